/*
 * Checks the BillingInfo builder: each with-method fills its own component, build names any
 * missing required field in a NullPointerException, and the transaction count may not be negative.
 */
package com.dorsadex.spa.jnative.worker.module.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.ZonedDateTime;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class BillingInfoTest {
    /**
     * Shared by every test so built objects can be compared with the same expected values.
     */
    private static final UUID TRANSACTION_UUID = UUID.randomUUID();
    private static final UUID RUN_UUID = UUID.randomUUID();
    private static final ZonedDateTime DATE = ZonedDateTime.parse("2026-12-17T10:15:30Z");

    /**
     * Sets only the four fields build requires; every other field stays optional.
     */
    private static BillingInfo.Builder required() {
        return new BillingInfo.Builder()
                .withTransactionUuid(TRANSACTION_UUID)
                .withTransactionStatus("COMPLETED")
                .withRunUuid(RUN_UUID)
                .withLastModifiedDate(DATE);
    }

    @Test
    void everySetterFillsItsOwnComponent() {
        BillingInfo info = required().withBaseSku("sku").withTransactionCount(7).withType("type")
                .withUom("uom").withEnvironmentId("envId").withEnvironmentType("envType")
                .withDwName("dwName").withDwJob("dwJob").withDwSkill("dwSkill")
                .withVariationName("variation").withDeploymentCode("depCode")
                .withDeploymentDesc("depDesc").withFullName("fullName").withItemType("itemType")
                .withCustomerId("customer").build();

        // Arguments follow the constructor's component order, and equality compares every
        // component, so a setter writing the wrong field fails here.
        assertEquals(new BillingInfo("sku", TRANSACTION_UUID, "COMPLETED", 7, RUN_UUID, DATE, "type",
                "uom", "envId", "envType", "dwName", "dwJob", "dwSkill", "variation", "depCode",
                "depDesc", "fullName", "itemType", "customer"), info);
    }

    @Test
    void eachMissingRequiredFieldIsNamed() {
        assertMissing("transactionUuid", b -> b.withTransactionUuid(null));
        assertMissing("transactionStatus", b -> b.withTransactionStatus(null));
        assertMissing("runUuid", b -> b.withRunUuid(null));
        assertMissing("lastModifiedDate", b -> b.withLastModifiedDate(null));
    }

    /**
     * The limit sits at zero: -1 is rejected with IllegalArgumentException while 0 builds.
     */
    @Test
    void countMustNotBeNegative() {
        assertThrows(IllegalArgumentException.class, () -> required().withTransactionCount(-1).build());
        assertEquals(0, required().withTransactionCount(0).build().transactionCount());
    }

    /**
     * Starts from a complete required set and clears one field, so the exception can only come
     * from that field; its message must be the field name followed by " must not be null".
     */
    private static void assertMissing(String field, Consumer<BillingInfo.Builder> unset) {
        BillingInfo.Builder builder = required();
        unset.accept(builder);
        NullPointerException e = assertThrows(NullPointerException.class, builder::build);
        assertEquals(field + " must not be null", e.getMessage());
    }
}
