/*
 * Sender registered when the mock property is true; it publishes nothing, sendInfo always returns
 * false and send always throws BillingInfoNotDeliveredException.
 */
package com.dorsadex.spa.jnative.worker.module.billing.impl;

import com.dorsadex.spa.jnative.worker.module.billing.BillingInfo;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoNotDeliveredException;
import com.dorsadex.spa.jnative.worker.module.billing.BillingInfoService;

class StubBillingInfoService implements BillingInfoService {

    @Override
    public boolean sendInfo(String jsonInfo) {
        return false;
    }

    @Override
    public void send(BillingInfo billingInfo) throws BillingInfoNotDeliveredException {
        // Throwing here means callers of send see every record as undelivered.
        throw new BillingInfoNotDeliveredException("Billing is not activated");
    }
}
