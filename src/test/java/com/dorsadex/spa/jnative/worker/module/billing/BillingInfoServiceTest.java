/*
 * Starts the billing service in a fresh Spring context for each test and checks, against the
 * RabbitMQ broker on localhost, what reaches a queue. Each test calls start with its own setting
 * overrides, optionally declares the exchange and a bound queue, calls send or sendInfo, then
 * reads the queue with a timeout. The context field is shared by the helpers and by the cleanup
 * method, so start must run first in every test. Tests cover normal delivery, a missing exchange,
 * raw JSON text, the disabled setting and mock mode.
 */
package com.dorsadex.spa.jnative.worker.module.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorsadex.spa.jnative.worker.BillingExample;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.util.UUID;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Runs the billing service against the real RabbitMQ broker on localhost, in a context started
 * as {@link BillingExample} starts it. Each test publishes to an exchange and queue of its own.
 */
class BillingInfoServiceTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own name, used as
     * exchange name, queue name and routing key alike.
     */
    private final String exchange = "billing-test-" + UUID.randomUUID();
    private ConfigurableApplicationContext context;

    /**
     * The exchange and routing-key overrides come before any extra settings; the context is kept
     * so the helpers and cleanup can reach its beans.
     */
    private BillingInfoService start(String... settings) {
        String[] args = Stream.concat(Stream.of(
                "--bep.worker.ct.rabbitmq.billing.exchange=" + exchange,
                "--bep.worker.ct.rabbitmq.billing.routing-key=" + exchange), Stream.of(settings))
                .toArray(String[]::new);
        context = SpringApplication.run(BillingExample.class, args);
        return context.getBean(BillingInfoService.class);
    }

    /** Declares the test's exchange and a queue bound to it under the routing key. */
    private void declareExchangeAndQueue() {
        AmqpAdmin admin = context.getBean(AmqpAdmin.class);
        // Non-durable, not auto-delete exchange and a non-durable queue; binding with the exchange
        // name as key matches the routing key passed in start, so a published record lands in this
        // queue.
        DirectExchange directExchange = new DirectExchange(exchange, false, false);
        Queue queue = new Queue(exchange, false);
        admin.declareExchange(directExchange);
        admin.declareQueue(queue);
        admin.declareBinding(BindingBuilder.bind(queue).to(directExchange).with(exchange));
    }

    /**
     * Reads the queue named like the exchange; a null result means nothing arrived within
     * timeoutMs.
     */
    private Message receive(long timeoutMs) {
        return context.getBean(RabbitTemplate.class).receive(exchange, timeoutMs);
    }

    /**
     * Runs after every test, including those that never declared the exchange or queue; the
     * deletes must use the context's admin before the context is closed.
     */
    @AfterEach
    void deleteExchangeAndQueue() {
        AmqpAdmin admin = context.getBean(AmqpAdmin.class);
        admin.deleteQueue(exchange);
        admin.deleteExchange(exchange);
        context.close();
    }

    /**
     * Fixed UUIDs and date let the JSON assertions compare exact strings; only seven fields are
     * set, so the rest stay unset.
     */
    private static BillingInfo billingInfo() {
        return new BillingInfo.Builder()
                .withTransactionUuid(UUID.fromString("00000000-0000-0000-0000-000000000001"))
                .withTransactionStatus("COMPLETED")
                .withTransactionCount(3)
                .withBaseSku("SKU-1")
                .withRunUuid(UUID.fromString("00000000-0000-0000-0000-000000000002"))
                .withLastModifiedDate(ZonedDateTime.parse("2026-12-17T10:15:30Z"))
                .withCustomerId("customer")
                .build();
    }

    /**
     * Expects snake_case keys and exactly seven of them, so a field left unset, such as full name,
     * must not appear.
     */
    @Test
    void sendDeliversRecordAsJson() throws Exception {
        BillingInfoService service = start();
        declareExchangeAndQueue();

        service.send(billingInfo());

        Message message = receive(5000);
        assertNotNull(message);
        JsonNode json = new ObjectMapper().readTree(message.getBody());
        assertEquals("SKU-1", json.get("base_sku").asText());
        assertEquals("00000000-0000-0000-0000-000000000001", json.get("transaction_uuid").asText());
        assertEquals("COMPLETED", json.get("transaction_status").asText());
        assertEquals(3, json.get("transaction_count").asLong());
        assertEquals("00000000-0000-0000-0000-000000000002", json.get("run_uuid").asText());
        // textValue is null for non-text nodes, so this also checks the date is written as an ISO
        // string rather than a number.
        assertEquals("2026-12-17T10:15:30Z", json.get("last_modified_date").textValue());
        assertEquals("customer", json.get("customer_id").asText());
        assertFalse(json.has("full_name"));
        assertEquals(7, json.size());
    }

    /**
     * No exchange is declared here, so publishing has no target and send must throw with an
     * underlying cause.
     */
    @Test
    void sendToMissingExchangeIsNotDelivered() {
        BillingInfoService service = start();

        BillingInfoNotDeliveredException e =
                assertThrows(BillingInfoNotDeliveredException.class, () -> service.send(billingInfo()));
        assertNotNull(e.getCause());
    }

    /**
     * The text, including its space, must arrive byte for byte, with the JSON content type.
     */
    @Test
    void sendInfoPublishesTextAsJsonAndReportsFailure() {
        BillingInfoService service = start();
        declareExchangeAndQueue();
        String billingInfoJson = "{\"base_sku\":\"SKU-2\", \"transaction_count\":1}";

        assertTrue(service.sendInfo(billingInfoJson));

        Message message = receive(5000);
        assertNotNull(message);
        assertEquals(billingInfoJson, new String(message.getBody(), StandardCharsets.UTF_8));
        assertEquals(MessageProperties.CONTENT_TYPE_JSON, message.getMessageProperties().getContentType());

        // Removing the exchange mid-test makes the second call fail, which sendInfo reports by
        // returning false instead of throwing.
        context.getBean(AmqpAdmin.class).deleteExchange(exchange);
        assertFalse(service.sendInfo(billingInfoJson));
    }

    @Test
    void disabledPublishesNothing() {
        // With billing disabled send returns normally and sendInfo reports true, yet the short
        // receive finds nothing.
        BillingInfoService service = start("--billing.events.rabbitmq.enabled=false");
        declareExchangeAndQueue();

        service.send(billingInfo());
        assertTrue(service.sendInfo("{}"));

        assertNull(receive(500));
    }

    @Test
    void mockModeNeverDelivers() {
        // Mock mode registers the service under this bean name and rejects every call with a fixed
        // message; no exchange is declared.
        BillingInfoService service = start("--jnw-module-service-mock-enabled=true");

        assertEquals(service, context.getBean("javaWorkerBillingInfoService"));
        BillingInfoNotDeliveredException e =
                assertThrows(BillingInfoNotDeliveredException.class, () -> service.send(billingInfo()));
        assertEquals("Billing is not activated", e.getMessage());
        assertFalse(service.sendInfo("{}"));
    }
}
