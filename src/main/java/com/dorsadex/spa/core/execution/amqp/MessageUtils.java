package com.dorsadex.spa.core.execution.amqp;

import java.nio.charset.StandardCharsets;

import org.springframework.amqp.core.MessageProperties;

/**
 * Helpers for building AMQP messages.
 */
public final class MessageUtils {

    private MessageUtils() {
    }

    /**
     * Creates the properties of a message whose body is JSON text.
     *
     * @param body the JSON body, encoded as UTF-8
     * @return properties with content type application/json, encoding UTF-8 and the body's length
     */
    public static MessageProperties createJsonMessageProperties(byte[] body) {
        MessageProperties messageProperties = new MessageProperties();
        messageProperties.setContentType(MessageProperties.CONTENT_TYPE_JSON);
        messageProperties.setContentEncoding(StandardCharsets.UTF_8.name());
        messageProperties.setContentLength(body.length);
        return messageProperties;
    }
}
