/*
 * Runs the TAN entry screen as the passive side of a presenter pair: it implements InputTanView so
 * InputTanPresenter can fill the RecyclerView and options menu, show dialogs and progress, and end
 * the screen. onCreate reads the launch extras and hands them to the presenter, which builds the
 * first list and menu straight away. A TAN entered in a list row goes to the presenter, which
 * validates and submits it and then calls returnWithResult. Back and up navigation both ask the
 * presenter, which shows a yes/no dialog whose answer ends the screen through cancel.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.IdResources;
import app.banking.shared.tan.input.core.LayoutResources;
import app.resources2.StringResources;
import app.banking.shared.tan.input.core.StyleResources;
import app.tan.launch.TanCredentials;
import app.tan.launch.TanLauncher;
import app.tan.network.model.ReservationResponse;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.menu.TanMenu;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.TanNotifier;

import java.util.ArrayList;
import java.util.List;

public class InputTanActivity extends AppCompatActivity implements InputTanView, InputTanAdapter.OnTanSelectedListener {

    private ReservationResponse reservation;
    private String gvKennung;
    private String sendButtonText;
    private TanMenu menuHelper;
    private String userName;
    private String authMode;
    private List<TanMode> menuItems;
    private ProgressDialog progressDialog;
    private InputTanPresenter presenter;
    private InputTanAdapter adapter;
    private TanNotifier resultHandler;
    /**
     * TAN from the TAN_PARAMETER_TAN extra, which returnWithTan adds on top of createIntent's
     * extras; the presenter puts it on the confirm button item.
     */
    private String tan;

    /**
     * The extra keys written here must match the ones readIntentExtras reads back. returnWithTan
     * also reuses this method to rebuild the screen's own intent.
     */
    public static Intent createIntent(Context context, String benutzer, String gvKennung, String authMode, ReservationResponse reservierenResponse, String sendButtonText) {
        Intent intent = new Intent(context, InputTanActivity.class);
        intent.putExtra("TAN_PARAMETER_GVKENNUNG", gvKennung);
        intent.putExtra("TAN_PARAMETER_AUTHMODE", authMode);
        intent.putExtra("TAN_PARAMETER_SENDBUTTONTEXT", sendButtonText);
        intent.putExtra("TAN_PARAMETER_RESERVIERENRESPONSE", reservierenResponse);
        intent.putExtra("TAN_PARAMETER_BENUTZER", benutzer);
        return intent;
    }

    /**
     * Must run before presenter.initialize in onCreate, because that call receives these fields;
     * an extra that is absent leaves its field null.
     */
    private void readIntentExtras() {
        this.authMode = (String)this.getIntent().getSerializableExtra("TAN_PARAMETER_AUTHMODE");
        this.gvKennung = (String)this.getIntent().getSerializableExtra("TAN_PARAMETER_GVKENNUNG");
        this.reservation = (ReservationResponse)this.getIntent().getSerializableExtra("TAN_PARAMETER_RESERVIERENRESPONSE");
        this.sendButtonText = (String)this.getIntent().getSerializableExtra("TAN_PARAMETER_SENDBUTTONTEXT");
        this.tan = (String)this.getIntent().getSerializableExtra("TAN_PARAMETER_TAN");
        this.userName = (String)this.getIntent().getSerializableExtra("TAN_PARAMETER_BENUTZER");
    }

    /**
     * Reads what returnWithResult stored under the same keys. A null intent, such as after cancel
     * finishes with no result data, gives null rather than credentials.
     */
    public static TanCredentials parseResult(Intent data) {
        if(data == null) {
            return null;
        } else {
            String tanInput = (String)data.getSerializableExtra("TAN_RESULT_TANINPUT");
            String gvKennung = (String)data.getSerializableExtra("TAN_RESULT_GVKENNUNG");
            return new TanCredentials(tanInput, gvKennung);
        }
    }

    @Override
    public void onTanSelected(String tan) {
        // The presenter checks the input before any request is sent.
        this.presenter.validateTanInput(tan);
    }

    @Override
    public void returnWithTan(String tan) {
        Intent intent = createIntent(this, this.userName, this.gvKennung, this.authMode, this.reservation, this.sendButtonText);
        intent.putExtra("TAN_PARAMETER_TAN", tan);
        // Up to API 28 the rebuilt intent is also started directly, bringing the screen to the
        // front.
        if(Build.VERSION.SDK_INT <= 28) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.setFlags(131072);
            this.startActivity(intent);
        }

        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
        intent.setFlags(805306368);
        this.resultHandler.showNotification(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar up arrow through the same cancel confirmation as the back key.
        this.onBackPressed();
        return true;
    }

    @Override
    public void cancel() {
        // Finishes without setResult, so the caller gets a cancelled result with no data, and
        // parseResult then returns null.
        this.finish();
    }

    @Override
    public void returnWithResult(String tan, String gvKennung) {
        Intent result = new Intent();
        result.putExtra("TAN_RESULT_GVKENNUNG", gvKennung);
        result.putExtra("TAN_RESULT_TANINPUT", tan);
        // Result code -5 together with both extras is what the caller reads through parseResult.
        this.setResult(-5, result);
        this.finish();
    }

    @Override
    public void showCancelDialog(int message) {
        (new AlertDialog.Builder(this, StyleResources.Theme_Default_AlertDialog)).setTitle(StringResources.hinweis_title).setMessage(message).setPositiveButton(StringResources.yes, new ConfirmCancelListener()).setNegativeButton(StringResources.no, new DeclineCancelListener()).show();
    }

    @Override
    public void showErrorDialog(String error) {
        (new AlertDialog.Builder(this, StyleResources.Theme_Default_AlertDialog)).setTitle(StringResources.hinweis_title).setMessage(error).setPositiveButton(StringResources.ok, null).show();
    }

    @Override
    public void showProgress(final String message) {
        // Runs on the UI thread, so presenter callbacks can call it from any thread. A dialog that
        // is still showing is dismissed before being replaced, so only one is ever visible.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                progressDialog = new ProgressDialog(InputTanActivity.this);
                progressDialog.setMessage(message);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    @Override
    public void showItems(List<Model> items) {
        this.adapter.setItems(items);
        // Rebinds every row, because the presenter always sends a fully rebuilt list.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgress() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Defers to the presenter, which shows a confirmation instead of finishing at once.
        this.presenter.confirmCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutResources.activity_input_tan);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.readIntentExtras();
        RecyclerView view = (RecyclerView)this.findViewById(IdResources.recyler_view);
        view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before presenter.initialize, because that call already reaches
        // showItems.
        view.setAdapter(this.adapter = new InputTanAdapter(this, this));
        this.menuHelper = new TanMenu();
        this.presenter = new InputTanPresenter(this.getApplicationContext(), this, TanLauncher.getConfig());
        this.presenter.initialize(this.userName, this.authMode, this.gvKennung, this.sendButtonText, this.reservation, this.tan);
        // Created last; only returnWithTan and onResume use it, and both run after onCreate.
        this.resultHandler = new TanNotifier(this);
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter reset its TAN input presenter before the activity is torn down.
        this.presenter.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids that are not TAN modes, such as home, fall through to the default handling.
        TanMode match = this.menuHelper.findMode(item.getItemId());
        if(match != null) {
            this.presenter.performMenuAction(match);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menuItems stays null until the presenter first calls showMenuItems.
        this.menuHelper.populate(menu, this.menuItems);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        this.resultHandler.cancelNotification();
        super.onResume();
    }

    @Override
    public void showMenuItems(List<TanMode> items) {
        // Keeps a private copy, then invalidates the menu so onPrepareOptionsMenu repopulates it
        // from that copy.
        this.menuItems = new ArrayList<>(items);
        this.invalidateOptionsMenu();
    }

    private class DeclineCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // A "no" answer only closes the dialog; the presenter ignores false.
            presenter.handleCancelAnswer(false);
        }
    }

    private class ConfirmCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            presenter.handleCancelAnswer(true);
        }
    }
}
