/*
 * Screen where the user types a TAN code for a reserved transaction. It reads the transaction id
 * and reservation from its launching intent and builds its views. It then hands both to an
 * InputCodePresenter, which drives the screen through the InputCodeView callbacks. Taps on Next go
 * to the presenter for validation and submission. Back, Up and Abort all ask the presenter for a
 * cancel confirmation instead of closing directly. A successful submission ends the screen with
 * the entered code and transaction id as its result.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputsmscode;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.IdResources;
import app.common.base.lib.tan.module.LayoutResources;
import app.resources2.StringResources;
import app.common.base.lib.tan.module.StyleResources;
import app.tan.launch.TanLauncher;
import app.tan.network.model.KeyValuePair;
import app.tan.network.model.ReservationResponse;

import java.util.List;

public class InputCodeActivity extends AppCompatActivity implements InputCodeView {

    /**
     * Holds the dialog shown by the latest showProgress call, so that a later showProgress or
     * hideProgress can dismiss it.
     */
    private ProgressDialog progressDialog;
    private String gvKennung;
    InputCodePresenter presenter;

    //Controls
    private TextView descriptionView;
    private TextView codeInput;
    private TextView headline;
    private RecyclerView dataList;
    private Button abortButton;
    private Button nextButton;

    private ReservationResponse reservierungResponse;

    /**
     * Builds the launching intent; the extra keys must match those read back in
     * readIntentParameters. The instruction argument is stored under the BENUTZER key.
     */
    public static Intent createIntent(final Context context, final String taninstruktion, final String kennung, final ReservationResponse reservierungResponse) {
        final Intent intent = new Intent(context, InputCodeActivity.class);
        intent.putExtra("TAN_PARAMETER_GVKENNUNG", kennung);
        intent.putExtra("TAN_PARAMETER_BENUTZER", taninstruktion);
        intent.putExtra("TAN_PARAMETER_RESERVIERENRESPONSE", reservierungResponse);

        return intent;
    }

    private void readIntentParameters() {
        // Reads each extra with getSerializableExtra and a cast, so a missing extra becomes null
        // and is passed on to the presenter as null.
        gvKennung = (String) getIntent().getSerializableExtra("TAN_PARAMETER_GVKENNUNG");
        reservierungResponse = (ReservationResponse) getIntent().getSerializableExtra("TAN_PARAMETER_RESERVIERENRESPONSE");
        String benutzer = (String) getIntent().getSerializableExtra("TAN_PARAMETER_BENUTZER");
    }

    private void initViews() {
        // Enables the Up arrow, whose press goes through onSupportNavigateUp into the same cancel
        // flow as Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        descriptionView = (TextView) findViewById(IdResources.lblMtaninputdesc);
        codeInput = (TextView) findViewById(IdResources.edit_mtancode);
        headline = (TextView) findViewById(IdResources.headline);

        dataList = (RecyclerView) findViewById(IdResources.gv_data_list);
        // Fixed size tells RecyclerView that changes to its items don't change its own size, so it
        // can skip relayout of itself.
        dataList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        dataList.setLayoutManager(llm);

        abortButton = (Button) findViewById(IdResources.btnAbort);
        nextButton = (Button) findViewById(IdResources.btnNext);
        abortButton.setOnClickListener(new AbortClickListener());
        nextButton.setOnClickListener(new NextClickListener());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes Up through onBackPressed so the presenter's cancel confirmation appears instead
        // of the screen closing.
        onBackPressed();
        return true;
    }

    @Override
    public void showGvData(final String ueberschrift, final List<KeyValuePair> gvDaten) {
        // Posts the update to the UI thread, so callers on other threads are handled; each call
        // replaces the list contents with a new adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headline.setText(ueberschrift);
                dataList.setAdapter(new KeyValueAdapter(gvDaten));
            }
        });
    }

    @Override
    public void showDescription(final String description) {
        descriptionView.setText(getString(StringResources.mtan_input_desc, description));
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void finishWithResult(final String input, final String gvKennung) {
        final Intent result = new Intent();
        result.putExtra("TAN_RESULT_GVKENNUNG", gvKennung);
        result.putExtra("TAN_RESULT_TANINPUT", input);
        // Returns result code -5 with the transaction id and entered code as extras, then closes
        // the screen.
        setResult(-5, result);
        finish();
    }

    @Override
    public void showCancelDialog(final int message) {
        new AlertDialog.Builder(this, StyleResources.Theme_Default_AlertDialog).setTitle(StringResources.hinweis_title).setMessage(message)
                .setPositiveButton(StringResources.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Yes makes the presenter close the screen through cancel; No only lets
                        // the dialog close.
                        presenter.confirmCancel(true);
                    }
                }).setNegativeButton(StringResources.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                presenter.confirmCancel(false);
            }
        }).show();
    }

    @Override
    public void showErrorDialog(final String message) {
        // The OK button has no listener, so it only closes the dialog and the user stays on the
        // input screen.
        new AlertDialog.Builder(this, StyleResources.Theme_Default_AlertDialog).setTitle(StringResources.hinweis_title).setMessage(message)
                .setPositiveButton(StringResources.ok, null).show();
    }

    @Override
    public void showProgress(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Dismisses a dialog left from an earlier call, so at most one progress dialog is
                // shown at a time.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(InputCodeActivity.this);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                // Back and outside touches can't dismiss it while the TAN is being executed; only
                // hideProgress or a later showProgress removes it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });

    }

    @Override
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly: the presenter shows a confirmation and the screen finishes
        // only on yes.
        presenter.requestCancel();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Init UI
        setContentView(LayoutResources.activity_input_code);
        setTitle(getString(StringResources.input_code));
        // Views must exist before presenter.start, because start immediately calls showDescription
        // and showGvData on them.
        initViews();

        //Get Data
        readIntentParameters();

        //Init Service
        presenter = new InputCodePresenter(getApplicationContext(), this, TanLauncher.getConfig());

        //Load Data
        presenter.start(gvKennung, reservierungResponse);

    }

    private class AbortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
           onBackPressed();
        }
    }

    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes the text unchanged; validation happens in the presenter.
            String input = codeInput.getText().toString();
            presenter.validateAndSubmit(input);
        }
    }
}
