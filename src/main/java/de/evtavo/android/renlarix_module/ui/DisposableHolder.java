/*
 * Holds at most one RxJava Disposable for a subclass; clearSubscription disposes it if it is still
 * active and then forgets it.
 */
package de.evtavo.android.renlarix_module.ui;

import io.reactivex.disposables.Disposable;

public abstract class DisposableHolder {

    private Disposable subscription;

    protected void clearSubscription() {
        if ((subscription != null) && (!subscription.isDisposed())) {
            subscription.dispose();
        }
        subscription = null;
    }

    /**
     * This only replaces the reference and does not dispose a previous one, so call
     * clearSubscription first to stop an earlier stream.
     */
    protected void setSubscription(Disposable subscription) {
        this.subscription = subscription;
    }

}
