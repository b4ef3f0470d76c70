/*
 * Shows a loading layout while a TAN reservation is requested, then hands over to the next TAN
 * screen or to an error dialog. createIntent packs four strings into extras, onCreate reads them
 * back and passes them to a fresh TanLoadPresenter, and the presenter answers through the
 * LoadTanView methods implemented here. Both success paths start the next activity with the result
 * forwarded and finish this one, so the caller gets its result from the later screen. The error
 * path ends with RESULT_CANCELED.
 */
package de.belbenia.smartphone.android.module.taninput.ui.loadtan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.belbenia.smartphone.android.module.taninput.ui.inputsmscode.InputCodeActivity;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.InputTanActivity;

import lib.banking.android.common.module.taninput.R;
import app.tan.launch.TanLauncher;
import app.tan.network.model.ReservationResponse;

public class LoadTanActivtiy extends AppCompatActivity implements LoadTanView {

    /**
     * These four fields are filled only by readExtras, and each is null if the starting intent
     * lacks its extra.
     */
    private String benutzer;
    private String gvKennung;
    private String authMode;
    private String sendButtonText;

    /**
     * The extra keys are the same literals that readExtras reads back, so renaming a key on one
     * side alone leaves the matching field null.
     */
    public static Intent createIntent(final Context context, String benutzer, final String gvKennung, final String authMode, final String sendButtonText) {
        final Intent intent;
        intent = new Intent(context, LoadTanActivtiy.class);
        intent.putExtra("TAN_PARAMETER_GVKENNUNG", gvKennung);
        intent.putExtra("TAN_PARAMETER_AUTHMODE", authMode);
        intent.putExtra("TAN_PARAMETER_SENDBUTTONTEXT", sendButtonText);
        intent.putExtra("TAN_PARAMETER_BENUTZER", benutzer);
        return intent;
    }

    private void readExtras() {
        // Each value was put as a String, which is Serializable, so getSerializableExtra returns
        // it and the cast holds.
        this.authMode = (String) getIntent().getSerializableExtra("TAN_PARAMETER_AUTHMODE");
        this.gvKennung = (String) getIntent().getSerializableExtra("TAN_PARAMETER_GVKENNUNG");
        this.sendButtonText = (String) getIntent().getSerializableExtra("TAN_PARAMETER_SENDBUTTONTEXT");
        this.benutzer = (String) getIntent().getSerializableExtra("TAN_PARAMETER_BENUTZER");
    }

    @Override
    public void openSmsCodeScreen(final String benutzer, final String authMode, final String gvKennung, final ReservationResponse reservation) {
        Intent intent = InputCodeActivity.createIntent(getApplicationContext(), benutzer, gvKennung, reservation);
        // setFlags replaces any flags already on the intent. Forwarding the result lets whoever
        // started this screen receive the result that InputCodeActivity sets, and finish takes the
        // loading screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(final String message) {
        new AlertDialog.Builder(this, R.style.Theme_Default_AlertDialog)
                .setTitle(R.string.hinweis_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int which) {
                                // This runs only when the user taps OK, so the cancel result and
                                // the closing wait for the dialog.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                )
                .show();
    }

    @Override
    public void openTanInputScreen(final String benutzer, final String authMode, final String gvKennung, final String sendButtonText, final ReservationResponse reservation) {
        Intent intent = InputTanActivity.createIntent(getApplicationContext(), benutzer, gvKennung, authMode, reservation, sendButtonText);
        // This is the same hand-over as the SMS path: the result target passes to InputTanActivity
        // and this screen is closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_tan);
        readExtras();
        // A new presenter is built every time the activity is created, so each creation sends a
        // new reservation request; the manifest keeps configuration changes from creating it again.
        TanLoadPresenter presenter = new TanLoadPresenter(getApplicationContext(), this, TanLauncher.getConfig());
        presenter.loadTan(benutzer, authMode, gvKennung, sendButtonText);
    }

}
