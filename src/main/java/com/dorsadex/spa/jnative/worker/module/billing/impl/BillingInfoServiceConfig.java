/*
 * Registers the billing sender under the bean name javaWorkerBillingInfoService, choosing between
 * a RabbitMQ sender and a stub by the property jnw-module-service-mock-enabled. The RabbitMQ
 * sender gets its own RabbitTemplate on the shared ConnectionFactory, with a JSON converter built
 * from a dedicated ObjectMapper, so BillingInfo objects passed to send are serialised to JSON when
 * published.
 */
package com.dorsadex.spa.jnative.worker.module.billing.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoService;
import com.dorsadex.spa.jnative.worker.module.billing.config.BillingConnectionProperties;
import com.dorsadex.spa.jnative.worker.module.event.EventLogger;

import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
class BillingInfoServiceConfig {

    /**
     * Chosen when the mock property is "false" or missing; the stub below takes its place only
     * when the property is "true".
     */
    @ConditionalOnProperty(value = "jnw-module-service-mock-enabled", havingValue = "false", matchIfMissing = true)
    @Bean("javaWorkerBillingInfoService")
    public BillingInfoService javaWorkerBillingInfoService(BillingConnectionProperties billingConnectionProperties,
                                                    EventLogger eventLogger,
                                                    ConnectionFactory connectionFactory) {
        // A new template, so the converter set on it applies only to billing publishes and not to
        // other users of the connection factory.
        RabbitTemplate rabbitTemplate = new RabbitTemplate(connectionFactory);
        rabbitTemplate.setMessageConverter(createJackson2JsonMessageConverter());

        return new JavaWorkerBillingInfoService(billingConnectionProperties, eventLogger, rabbitTemplate);
    }

    @ConditionalOnProperty(value = "jnw-module-service-mock-enabled", havingValue = "true")
    @Bean("javaWorkerBillingInfoService")
    public BillingInfoService mockBillingInfoService() {
        return new StubBillingInfoService();
    }

    /**
     * The converter turns objects into JSON message bodies on send and back on receive, using the
     * mapper below.
     */
    Jackson2JsonMessageConverter createJackson2JsonMessageConverter() {
        return new Jackson2JsonMessageConverter(createObjectMapper());
    }

    private ObjectMapper createObjectMapper() {
        // Null fields are left out, so builder fields never set (e.g. dwSkill) do not appear in
        // the JSON; ZonedDateTime is written as an ISO-8601 string because timestamps are off and
        // JavaTimeModule is registered; unknown properties are ignored when reading.
        return new ObjectMapper()
                .setSerializationInclusion(JsonInclude.Include.NON_NULL)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
                .registerModule(new Jdk8Module())
                .registerModule(new JavaTimeModule());
    }
}
