package com.dorsadex.spa.jnative.worker.module.billing;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.ZonedDateTime;
import java.util.Objects;
import java.util.UUID;

/**
 * Represents billing information.
 * 
 * @param environmentId the environment ID
 * @param environmentType the environment type
 * @param dwName the DW name
 * @param dwJob the DW job
 * @param dwSkill the DW skill
 * @param variationName the variation name
 * @param deploymentCode the deployment code
 * @param deploymentDesc the deployment description
 * @param transactionUuid the transaction UUID
 * @param transactionStatus the transaction status
 * @param transactionCount the transaction count
 * @param baseSku the base SKU
 * @param runUuid the run UUID
 * @param lastModifiedDate the last modified date
 * @param fullName the full name
 * @param itemType the item type
 * @param customerId the customer ID
 */
public record BillingInfo(
        @JsonProperty("base_sku")
        String baseSku,
        @JsonProperty("transaction_uuid")
        UUID transactionUuid,
        @JsonProperty("transaction_status")
        String transactionStatus,
        @JsonProperty("transaction_count")
        long transactionCount,
        @JsonProperty("run_uuid")
        UUID runUuid,
        @JsonProperty("last_modified_date")
        ZonedDateTime lastModifiedDate,
        String type,
        String uom,
        @JsonProperty("environment_id")
        String environmentId,
        @JsonProperty("environment_type")
        String environmentType,
        @JsonProperty("dw_name")
        String dwName,
        @JsonProperty("dw_job")
        String dwJob,
        @JsonProperty("dw_skill")
        String dwSkill,
        @JsonProperty("variation_name")
        String variationName,
        @JsonProperty("deployment_code")
        String deploymentCode,
        @JsonProperty("deployment_desc")
        String deploymentDesc,
        @JsonProperty("full_name")
        String fullName,
        @JsonProperty("item_type")
        String itemType,
        @JsonProperty("customer_id")
        String customerId
) {
    /**
     * Builder for BillingInfo objects.
     */
    public static class Builder {
        /**
         * Only transactionUuid, transactionStatus, runUuid and lastModifiedDate are required by
         * build(). The other reference fields may stay null, and the mapper in
         * BillingInfoServiceConfig leaves null fields out of the JSON.
         */
        private String baseSku;
        private UUID transactionUuid;
        private String transactionStatus;
        /**
         * A primitive that starts at 0, so a builder that never calls withTransactionCount still
         * builds a record with a count of 0.
         */
        private long transactionCount;
        private UUID runUuid;
        /**
         * With WRITE_DATES_AS_TIMESTAMPS disabled in the billing mapper, this value is written as
         * ISO-8601 text, not as a number.
         */
        private ZonedDateTime lastModifiedDate;
        private String type;
        private String uom;
        private String environmentId;
        private String environmentType;
        private String dwName;
        private String dwJob;
        private String dwSkill;
        private String variationName;
        private String deploymentCode;
        private String deploymentDesc;
        private String fullName;
        private String itemType;
        private String customerId;

        /**
         * Set the base SKU.
         *
         * @param baseSku the base SKU
         * @return the builder
         */
        public Builder withBaseSku(String baseSku) {
            // Setters do not validate. All checks wait until build(), and a second call to the
            // same setter replaces the earlier value.
            this.baseSku = baseSku;
            return this;
        }

        /**
         * Set the transaction UUID.
         *
         * @param transactionUuid the transaction UUID
         * @return the builder
         */
        public Builder withTransactionUuid(UUID transactionUuid) {
            this.transactionUuid = transactionUuid;
            return this;
        }

        /**
         * Set the transaction status.
         *
         * @param transactionStatus the transaction status
         * @return the builder
         */
        public Builder withTransactionStatus(String transactionStatus) {
            this.transactionStatus = transactionStatus;
            return this;
        }

        /**
         * Set the transaction count.
         *
         * @param transactionCount the transaction count
         * @return the builder
         */
        public Builder withTransactionCount(long transactionCount) {
            // A negative value is accepted here and rejected only when build() is called.
            this.transactionCount = transactionCount;
            return this;
        }

        /**
         * Set the run UUID.
         *
         * @param runUuid the run UUID
         * @return the builder
         */
        public Builder withRunUuid(UUID runUuid) {
            this.runUuid = runUuid;
            return this;
        }

        /**
         * Set the last modified date.
         *
         * @param lastModifiedDate the last modified date
         * @return the builder
         */
        public Builder withLastModifiedDate(ZonedDateTime lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
            return this;
        }

        /**
         * Set the type.
         *
         * @param type the type
         * @return the builder
         */
        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        /**
         * Set the unit of measure.
         *
         * @param uom the unit of measure
         * @return the builder
         */
        public Builder withUom(String uom) {
            this.uom = uom;
            return this;
        }

        /**
         * Set the environment ID.
         *
         * @param environmentId the environment ID
         * @return the builder
         */
        public Builder withEnvironmentId(String environmentId) {
            this.environmentId = environmentId;
            return this;
        }

        /**
         * Set the environment type.
         *
         * @param environmentType the environment type
         * @return the builder
         */
        public Builder withEnvironmentType(String environmentType) {
            this.environmentType = environmentType;
            return this;
        }

        /**
         * Set the DW name.
         *
         * @param dwName the DW name
         * @return the builder
         */
        public Builder withDwName(String dwName) {
            this.dwName = dwName;
            return this;
        }

        /**
         * Set the DW job.
         *
         * @param dwJob the DW job
         * @return the builder
         */
        public Builder withDwJob(String dwJob) {
            this.dwJob = dwJob;
            return this;
        }

        /**
         * Set the DW skill.
         *
         * @param dwSkill the DW skill
         * @return the builder
         */
        public Builder withDwSkill(String dwSkill) {
            this.dwSkill = dwSkill;
            return this;
        }

        /**
         * Set the variation name.
         *
         * @param variationName the variation name
         * @return the builder
         */
        public Builder withVariationName(String variationName) {
            this.variationName = variationName;
            return this;
        }

        /**
         * Set the deployment code.
         *
         * @param deploymentCode the deployment code
         * @return the builder
         */
        public Builder withDeploymentCode(String deploymentCode) {
            this.deploymentCode = deploymentCode;
            return this;
        }

        /**
         * Set the deployment description.
         *
         * @param deploymentDesc the deployment description
         * @return the builder
         */
        public Builder withDeploymentDesc(String deploymentDesc) {
            this.deploymentDesc = deploymentDesc;
            return this;
        }

        /**
         * Set the full name.
         *
         * @param fullName the full name
         * @return the builder
         */
        public Builder withFullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        /**
         * Set the item type.
         *
         * @param itemType the item type
         * @return the builder
         */
        public Builder withItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        /**
         * Set the customer ID.
         *
         * @param customerId the customer ID
         * @return the builder
         */
        public Builder withCustomerId(String customerId) {
            this.customerId = customerId;
            return this;
        }

        /**
         * Build the BillingInfo object.
         *
         * @return the built BillingInfo object
         * @throws NullPointerException     if required fields are null
         * @throws IllegalArgumentException if transactionCount is negative
         */
        public BillingInfo build() {
            // Checks run in this order and stop at the first failure, so the exception message
            // names only one missing field.
            Objects.requireNonNull(transactionUuid, "transactionUuid must not be null");
            Objects.requireNonNull(transactionStatus, "transactionStatus must not be null");
            Objects.requireNonNull(runUuid, "runUuid must not be null");
            Objects.requireNonNull(lastModifiedDate, "lastModifiedDate must not be null");
            // Zero passes this check. Only values below zero are rejected.
            if (transactionCount < 0) {
                throw new IllegalArgumentException("transactionCount must be non-negative");
            }
            // The arguments must follow the record's component order, not the @param order in the
            // Javadoc. Swapping two String arguments still compiles and silently mislabels fields
            // in the JSON.
            return new BillingInfo(
                    baseSku,
                    transactionUuid,
                    transactionStatus,
                    transactionCount,
                    runUuid,
                    lastModifiedDate,
                    type,
                    uom,
                    environmentId,
                    environmentType,
                    dwName,
                    dwJob,
                    dwSkill,
                    variationName,
                    deploymentCode,
                    deploymentDesc,
                    fullName,
                    itemType,
                    customerId
            );
        }
    }
}
