/*
 * Shows an update hint while waiting for a version check result that arrives as a local broadcast
 * with action app_updated. The receiver is registered in onCreate and unregistered in onDestroy,
 * and it reads version_check_state. An updated state opens the cards overview and finishes. An
 * outdated or missing state shows the info text. An error also offers a retry, which enqueues
 * VersionCheckWorker again and shows progress. The download button stays invisible until a
 * broadcast arrives and then opens the store page.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.R;
import de.evtavo.android.renlarix_module.service.VersionCheckWorker;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.MenuNavigator;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.MenuIds;
import app.resources3.StringResourceIds;

public class UpdateAppActivty extends AppCompatActivity {

    private static final String TAG = UpdateAppActivty.class.getSimpleName();

    @BindView(R.id.btn_download)
    protected Button btnDownload;
    @BindView(R.id.txt_info)
    protected TextView txtInfo;
    @BindView(R.id.progress_layout)
    protected LinearLayout progressLayout;

    /**
     * Each state value is compared separately. An unknown value changes nothing except the
     * download button, which becomes visible after any broadcast, including the updated case.
     */
    private BroadcastReceiver versionCheckReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.debug(TAG, "Received Broadcast to: app_updated");
            if (intent.hasExtra("version_check_state")) {
                if (intent.getStringExtra("version_check_state").equals("version_check_app_updated")) {
                    startActivity(CardsOverviewActivity.createIntent(UpdateAppActivty.this, true));
                    finish();
                }
                if (intent.getStringExtra("version_check_state").equals("version_check_app_outdated")) {
                    progressLayout.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.VISIBLE);
                }
                if (intent.getStringExtra("version_check_state").equals("version_check_error")) {
                    progressLayout.setVisibility(View.GONE);
                    txtInfo.setVisibility(View.VISIBLE);
                    String title = UpdateAppActivty.this.getString(StringResourceIds.dialog_title_error);
                    String message = getString(StringResourceIds.error_default_network);
                    String btnCancel = getString(StringResourceIds.cancel);
                    // Cancel closes this screen. Try again reruns the check, which hides the
                    // button and info and shows progress until the next broadcast.
                    UiHelper.ActionCallback actionCallback1 = () -> UpdateAppActivty.this.finish();
                    String btnConfirm = getString(StringResourceIds.dialog_try_again);
                    UiHelper.ActionCallback actionCallback2 = () -> enqueueVersionCheck();
                    UiHelper.showTwoButtonDialogOnUi(UpdateAppActivty.this, title, message, btnCancel, actionCallback1, btnConfirm, actionCallback2);
                }
            } else {
                progressLayout.setVisibility(View.GONE);
                txtInfo.setVisibility(View.VISIBLE);
            }
            btnDownload.setVisibility(View.VISIBLE);
        }
    };

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, UpdateAppActivty.class);
        return intent;
    }

    /**
     * Enqueues one run of VersionCheckWorker, whose result comes back later through the receiver.
     * The views switch to the loading state straight away.
     */
    private void enqueueVersionCheck() {
        OneTimeWorkRequest checkWork = (OneTimeWorkRequest) new OneTimeWorkRequest.Builder(VersionCheckWorker.class).build();
        WorkManager.getInstance(this).beginWith(checkWork).enqueue();

        btnDownload.setVisibility(View.INVISIBLE);
        txtInfo.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the market link string in a viewer, and falls back to the Play Store link string when
     * no activity can handle the first one.
     */
    @OnClick
    void close() {
        try {
            String url = getString(StringResourceIds.wallet_market_link);

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app handles the market link, fall back to the Play Store link
            String url =getString(StringResourceIds.wallet_playstore_link);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_update_hint);
        ButterKnife.bind(this);

        // Through LocalBroadcastManager only in-process broadcasts arrive; the receiver stays
        // registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter("app_updated");
        LocalBroadcastManager.getInstance(this).registerReceiver(versionCheckReceiver, intentFilter);

        // Kept hidden until a version check result arrives.
        btnDownload.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates the imprint menu; onOptionsItemSelected passes its items to MenuNavigator.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(MenuIds.menu_impressum, menu);
        return true;
    }

    /**
     * Removes the receiver registered in onCreate so broadcasts no longer reach a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionCheckReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuNavigator.handleMenuItem(this, item);
    }
}
