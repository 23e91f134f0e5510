package com.dorsadex.spa.jnative.worker;

import com.dorsadex.spa.jnative.worker.module.billing.BillingInfo;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoNotDeliveredException;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example start of the billing module. The worker's own Spring Boot application is not in this
 * repository: this class creates the context as the worker does and sends one billing record.
 * <p>
 * Arguments: {@code STATUS COUNT SKU} builds a record and calls send, a single {@code FILE.json}
 * passes the file's text to sendInfo. Any {@code --name=value} overrides a setting.
 */
@SpringBootApplication
public class BillingExample {

    public static void main(String[] args) throws IOException {
        try (ConfigurableApplicationContext context = SpringApplication.run(BillingExample.class, args)) {
            List<String> values = context.getBean(ApplicationArguments.class).getNonOptionArgs();
            BillingInfoService billingInfoService = context.getBean(BillingInfoService.class);
            if (values.size() == 1) {
                String billingInfoJson = Files.readString(Path.of(values.get(0)));
                System.out.println("sendInfo returned " + billingInfoService.sendInfo(billingInfoJson));
                return;
            }
            if (values.size() != 3) {
                System.out.println("Arguments: STATUS COUNT SKU, or FILE.json");
                return;
            }
            BillingInfo billingInfo = new BillingInfo.Builder()
                    .withTransactionUuid(UUID.randomUUID())
                    .withTransactionStatus(values.get(0))
                    .withTransactionCount(Long.parseLong(values.get(1)))
                    .withBaseSku(values.get(2))
                    .withRunUuid(UUID.randomUUID())
                    .withLastModifiedDate(ZonedDateTime.now())
                    .build();
            try {
                billingInfoService.send(billingInfo);
                System.out.println("Billing info delivered: " + billingInfo);
            } catch (BillingInfoNotDeliveredException e) {
                System.out.println("Billing info not delivered: " + e.getMessage());
            }
        }
    }
}
