/*
 * Two callbacks for a user's confirm or cancel choice.
 */
package de.evtavo.android.renlarix_module.ui;

public interface ViewCallbacks {

    void onConfirmed();

    void onCancelled();

}
