/*
 * Unchecked exception thrown when billing info cannot be delivered, optionally wrapping the
 * failure's underlying cause.
 */
package com.dorsadex.spa.jnative.worker.module.billing;

public class BillingInfoNotDeliveredException extends RuntimeException {
    public BillingInfoNotDeliveredException(String message) {
        super(message);
    }

    public BillingInfoNotDeliveredException(String message, Throwable cause) {
        super(message, cause);
    }
}
