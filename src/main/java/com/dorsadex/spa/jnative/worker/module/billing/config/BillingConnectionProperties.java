/*
 * Holds the billing publishing settings, read from Spring properties once at construction: an
 * on/off switch, the RabbitMQ exchange and routing key, and the publish-confirm timeout in
 * milliseconds. The values are final and exposed only through getters.
 */
package com.dorsadex.spa.jnative.worker.module.billing.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BillingConnectionProperties {
    private final boolean enabled;
    private final String exchange;
    private final String routingKey;
    private final long confirmationTimeoutMs;

    /**
     * Publishing is off (enabled false) and the timeout is 5000 ms when those properties are
     * unset; exchange and routing key carry no default in their placeholders, so they must be
     * configured.
     */
    public BillingConnectionProperties(@Value("${billing.events.rabbitmq.enabled:false}") boolean enabled,
                                       @Value("${bep.worker.ct.rabbitmq.billing.exchange}") String exchange,
                                       @Value("${bep.worker.ct.rabbitmq.billing.routing-key}") String routingKey,
                                       @Value("${bep.worker.ct.rabbitmq.billing.confirmation-timeout:5000}") long confirmationTimeoutMs
    ) {
        this.enabled = enabled;
        this.exchange = exchange;
        this.routingKey = routingKey;
        this.confirmationTimeoutMs = confirmationTimeoutMs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getExchange() {
        return exchange;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    public long getConfirmationTimeoutMs() {
        return confirmationTimeoutMs;
    }
}
