package com.melnerio.android.cpclient;

/**
 * Listener of a card provisioning request's events and errors.
 */
public interface CPCardProvisionRequestListener {

    void onCardProvisionEvent(CPCardProvisionRequest.Event event, CPCardProvisionRequest request);

    void onCardProvisionError(CPError error, String errorMessage, CPCardProvisionRequest request);
}
