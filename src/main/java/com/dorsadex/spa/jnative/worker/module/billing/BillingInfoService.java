package com.dorsadex.spa.jnative.worker.module.billing;

/**
 * Service for sending billing information.
 */
public interface BillingInfoService {

    /**
     * Sends billing info as JSON string.
     *
     * @param billingInfoJson JSON object as string with billing info
     * @return true if info is successfully sent, else it will return false
     * @deprecated use {@link #send(BillingInfo)} instead
     */
    @Deprecated
    boolean sendInfo(String billingInfoJson);

    /**
     * Sends billing info as BillingInfo object.
     *
     * @param billingInfo info with billing info
     * @throws BillingInfoNotDeliveredException if info is not delivered
     */
    void send(BillingInfo billingInfo) throws BillingInfoNotDeliveredException;
}
