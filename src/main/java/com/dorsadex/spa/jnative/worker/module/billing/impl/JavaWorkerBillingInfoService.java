/*
 * Publishes billing records to a RabbitMQ exchange and blocks until the broker confirms them,
 * doing nothing when billing is switched off. Both send paths run the publish and the confirm wait
 * inside one rabbitTemplate.invoke call so they share a channel, and both finish through
 * waitForConfirmsOrDie. send converts a BillingInfo with the template's JSON converter and reports
 * failure by throwing BillingInfoNotDeliveredException; the deprecated sendInfo publishes a raw
 * JSON string and reports failure by returning false. Waiting for confirms needs a channel in
 * confirm mode, which comes from the connection factory's settings.
 */
package com.dorsadex.spa.jnative.worker.module.billing.impl;

import com.dorsadex.spa.core.execution.amqp.MessageUtils;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfo;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoNotDeliveredException;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoService;
import com.dorsadex.spa.jnative.worker.module.billing.config.BillingConnectionProperties;
import com.dorsadex.spa.jnative.worker.module.event.EventLogger;
import com.rabbitmq.client.Channel;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.connection.ChannelProxy;
import org.springframework.amqp.rabbit.core.RabbitOperations;
import org.springframework.amqp.rabbit.core.RabbitTemplate;

class JavaWorkerBillingInfoService implements BillingInfoService {
    private static final Logger logger = LoggerFactory.getLogger(JavaWorkerBillingInfoService.class);
    private final BillingConnectionProperties billingConnectionProperties;
    private final RabbitTemplate rabbitTemplate;

    public JavaWorkerBillingInfoService(BillingConnectionProperties billingConnectionProperties,
                                        EventLogger eventLogger,
                                        RabbitTemplate rabbitTemplate) {
        this.billingConnectionProperties = billingConnectionProperties;
        this.rabbitTemplate = rabbitTemplate;
    }

    @Override
    public void send(BillingInfo billingInfo) {
        // Read before the enabled check so both the callback and the error messages below can name
        // the exchange.
        final String exchange = billingConnectionProperties.getExchange();
        // When disabled, the method returns normally without publishing anything.
        if (billingConnectionProperties.isEnabled()) {
            try {
                // invoke runs the publish and the wait on one channel proxy, and the wait checks
                // that the publish's own channel was not closed in the meantime.
                Boolean sendSuccess = rabbitTemplate.invoke(operations -> {
                    operations.convertAndSend(
                            exchange,
                            billingConnectionProperties.getRoutingKey(),
                            billingInfo
                    );
                    waitForConfirmsOrDie(operations);
                    return true;
                });

                // The callback returns true only after the confirm wait has passed, so any other
                // value is treated as unconfirmed.
                if (sendSuccess == null || !sendSuccess) {
                    String errorMessage = String.format(
                            "Failed to deliver billing info to exchange '%s' - no delivery confirmation.",
                            exchange
                    );
                    logger.error(errorMessage);
                    throw new BillingInfoNotDeliveredException(errorMessage);
                }
            } catch (BillingInfoNotDeliveredException e) {
                // Rethrown as is so the generic handler below does not wrap it a second time.
                throw e;
            } catch (Exception e) {
                // Any other failure, such as a conversion error, a nack or timeout from the
                // confirm wait, or the closed channel's reason, is wrapped with the exchange name
                // and the original message, keeping the cause.
                String errorMessage = String.format(
                        "Failed to deliver billing info to exchange '%s'. Error: %s",
                        exchange,
                        e.getMessage()
                );
                logger.error(errorMessage);
                throw new BillingInfoNotDeliveredException(errorMessage, e);
            }
        }
    }

    @Override
    @Deprecated
    public boolean sendInfo(String billingInfoJson) {
        // Disabled billing counts as success: true is returned without publishing.
        if (billingConnectionProperties.isEnabled()) {
            // The string is sent as its UTF-8 bytes unchanged, bypassing the template's converter,
            // with message properties built by MessageUtils from that body.
            byte[] body = billingInfoJson.getBytes(StandardCharsets.UTF_8);
            MessageProperties messageProperties = MessageUtils.createJsonMessageProperties(body);
            Message message = new Message(body, messageProperties);

            return sendAndWaitForConfirm(message);
        }

        return true;
    }

    private boolean sendAndWaitForConfirm(final Message message) {
        final String exchange = billingConnectionProperties.getExchange();

        try {
            // Returns true only when both publish and confirm succeed; any exception, including a
            // nack, a timeout or a closed channel, is logged and turned into false instead of
            // being thrown.
            return rabbitTemplate.invoke(operations -> {
                operations.send(exchange, billingConnectionProperties.getRoutingKey(), message);
                waitForConfirmsOrDie(operations);
                return true;
            });

        } catch (Exception e) {
            String errorMessage = String.format("No delivery confirmation for billing info send to exchange: %s. Error: %s",
                    exchange, e.getMessage());
            logger.error(errorMessage);

            return false;
        }
    }

    /**
     * Waits for the confirm of the publish just made on the operations' channel. When the broker
     * closed that channel first (a rejected publish), the cached channel proxy would wait on a new
     * channel and pass, so the closed channel's reason is thrown instead.
     */
    private void waitForConfirmsOrDie(RabbitOperations operations) {
        // Resolves the proxy to its real channel before waiting, so the check after the wait looks
        // at the channel the publish actually used.
        Channel channel = operations.execute(
                current -> current instanceof ChannelProxy proxy ? proxy.getTargetChannel() : current);
        // Throws if a confirm is a nack or if none arrives within the configured timeout, 5000 ms
        // by default.
        operations.waitForConfirmsOrDie(billingConnectionProperties.getConfirmationTimeoutMs());
        // Example: a publish to a missing exchange makes the broker close the channel; the wait
        // then passes on a fresh channel, but this one is closed, so its ShutdownSignalException
        // is thrown and becomes BillingInfoNotDeliveredException in send or false in sendInfo.
        if (!channel.isOpen()) {
            throw channel.getCloseReason();
        }
    }
}
