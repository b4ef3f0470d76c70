/*
 * Shows a short toast on the stored activity saying a feature is not yet available, with the given
 * e-mail address added after a blank line.
 */
package de.evtavo.android.renlarix_module.ui.card.presenter;

import android.widget.Toast;

public final class FeatureUnavailablePresenter {

    private androidx.appcompat.app.AppCompatActivity activity;

    public FeatureUnavailablePresenter(androidx.appcompat.app.AppCompatActivity _view) {
        this.activity = _view;
    }

    /**
     * @param email the e-mail address appended to the message.
     */
    public final void showUnavailableMessage(String email) {
        Toast.makeText(this.activity, "Funktion noch nicht verf\u00fcgbar!\n\nEmail: " + email, Toast.LENGTH_SHORT).show();
    }
}
