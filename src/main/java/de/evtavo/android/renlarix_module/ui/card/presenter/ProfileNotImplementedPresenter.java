/*
 * Shows a long "Not yet implemented!" toast, using the ProfileActivity given at construction as
 * the context.
 */
package de.evtavo.android.renlarix_module.ui.card.presenter;

import android.widget.Toast;

import de.evtavo.android.renlarix_module.ui.remotePayment.view.ProfileActivity;

public final class ProfileNotImplementedPresenter {

    private final ProfileActivity view;

    public ProfileNotImplementedPresenter(ProfileActivity view) {
        this.view = view;
    }

    public final void showNotImplemented() {
        Toast.makeText(view, "Not yet implemented!", Toast.LENGTH_LONG).show();
    }
}
