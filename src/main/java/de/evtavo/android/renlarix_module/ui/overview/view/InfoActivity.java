/*
 * Help and info screen that opens the FAQ, usage hints, licenses and onboarding, sends the
 * encrypted log by email, and shows or shares a technical summary. onCreate calls
 * buildTechnicalInfo, which collects the app version, client version, client id, user id and the
 * cloud id from preferences into technicalInfo and cloudId. showTechnicalDialog and
 * sendTechnicalInformation read those fields, so they rely on onCreate having run. A long press
 * deletes the Firebase installation and messaging token.
 */
package de.evtavo.android.renlarix_module.ui.overview.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.google.firebase.messaging.FirebaseMessaging;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;

import app.logging.DebugLog;
import app.resources3.AppVersionInfo;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.taldelia.EncryptedLogger;

public class InfoActivity extends AppCompatActivity {
    /**
     * Full cloud id from AppPreferences; technicalInfo shows only a shortened form, while
     * sendTechnicalInformation appends this full value.
     */
    private String cloudId;
    private final String TAG = InfoActivity.class.getSimpleName();
    private String technicalInfo;

    private void buildTechnicalInfo() {
        CpApplicationController controller = CpApplicationController.getInstance();
        String clientId = controller.getRunningCpClient().getClientId();
        String currentUserId = controller.getCurrentUserId();
        // Loads the version data that getVersionName and getVersionCode read when technicalInfo is
        // built below.
        AppVersionInfo.loadVersionInfo(this);
        String cloudIdDisplay;
        this.cloudId = new AppPreferences(this).getCloudId();
        // An empty id shows a placeholder text. Otherwise only the first 20 characters plus "..."
        // are shown; for example, a 40-character id is cut to its first 20 characters followed by
        // the dots.
        if (this.cloudId.isEmpty()) {
            cloudIdDisplay = getString(StringResourceIds.technical_information_firebase_id_unavailable);
        } else {
            String str = this.cloudId;
            cloudIdDisplay = str.substring(0, 20) + "...";
        }
        // Labels from string resources are joined directly to the values, so any spacing or line
        // breaks between entries must be part of those strings.
        this.technicalInfo = getString(StringResourceIds.technical_information_wallet_version) + AppVersionInfo.getVersionName() + " (" + AppVersionInfo.getVersionCode() + ")" + getString(StringResourceIds.technical_information_cp_client_version) + controller.getClientVersion() + getString(StringResourceIds.technical_information_client_id) + clientId + getString(StringResourceIds.technical_information_user_id) + currentUserId + getString(StringResourceIds.technical_information_firebase_id) + cloudIdDisplay;
        // Unlike the displayed text, this debug line carries the full cloud id.
        DebugLog.debug(this.TAG, "show info: clientId=" + clientId + ", currentUserId=" + currentUserId + ", cloudId=" + this.cloudId);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, InfoActivity.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnLongClick
    void deleteFirebaseToken() {
        // Deletes both the Firebase installation and the messaging token; neither call is awaited
        // before the toast appears.
        com.google.firebase.installations.FirebaseInstallations.getInstance().delete();
        FirebaseMessaging.getInstance().deleteToken();
        Toast.makeText(this, "Firebase Instance deleted!", 0).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_info);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(StringResourceIds.action_help_and_info);
        buildTechnicalInfo();
    }

    @OnLongClick
    void sendTechnicalInformation() {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("text/plain");
        // The body holds the title, the technical summary and then the full cloud id after
        // "komplett:", so the recipient gets the id that the dialog shortens.
        emailIntent.putExtra("android.intent.extra.TEXT", getString(StringResourceIds.technical_information_title) + "\n\n" + this.technicalInfo + " \nkomplett: " + this.cloudId);
        emailIntent.putExtra("android.intent.extra.SUBJECT", getString(StringResourceIds.log_email_subject) + " - techn. Informationen");
        // createChooser lets the user pick the sending app instead of using a default one.
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @OnClick
    void showFaq() {
        // The FAQ and usage hints pages both open in WebViewActivity, with their title and URL
        // taken from string resources.
        startActivity(WebViewActivity.newIntent(this, getString(StringResourceIds.action_faq), getString(StringResourceIds.faq_url)));
    }

    @OnClick
    void showLicense() {
        startActivity(LicenseActivity.createIntent(this));
    }

    @OnClick
    void showOnboarding() {
        startActivity(OnBoardingActivity.createIntent(this, getString(StringResourceIds.title_digital_card_onbording), OnBoardingActivity.onboardingLayouts));
    }

    @OnClick
    void showSendProtocol() {
        // The dialog_send_log layout becomes the dialog's custom view below its message; it is
        // inflated with a null parent because the dialog supplies its own container.
        View protocolView = getLayoutInflater().inflate(LayoutIds.dialog_send_log, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringResourceIds.log_dialog));
        builder.setMessage(getString(StringResourceIds.log_dialog_text));
        builder.setView(protocolView);
        builder.setNegativeButton(getString(StringResourceIds.cancel), (dialogInterface, which) -> dialogInterface.dismiss());
        // OK hands this activity to EncryptedLogger.sendLogByEmail and cancel only dismisses.
        // setCancelable(false) blocks closing by back press or outside taps, so one of the two
        // buttons must be chosen.
        builder.setPositiveButton(getString(StringResourceIds.dialog_button_ok), (dialogInterface, which) -> EncryptedLogger.getInstance().sendLogByEmail(this));
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // runOnUiThread shows the dialog immediately when already on the main thread, as in a
        // click handler, and posts it otherwise.
        runOnUiThread(dialog::show);
    }

    @OnClick
    void showTechnicalDialog() {
        // Shows the text from buildTechnicalInfo, which contains the shortened cloud id.
        UiHelper.createMessageDialog(this, getString(StringResourceIds.technical_information_title), this.technicalInfo).show();
    }

    @OnClick
    void showUsageHints() {
        startActivity(WebViewActivity.newIntent(this, getString(StringResourceIds.info_usage_hints), getString(StringResourceIds.usage_hints_url)));
    }
}
