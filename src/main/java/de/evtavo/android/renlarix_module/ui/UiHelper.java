/*
 * Static helpers for the wallet screens: formatting card and account data, building an IBAN with
 * the mod-97 check, dialogs, login and banking-app launches, and NFC payment-service checks. The
 * show-methods build an AlertDialog through one of the create-methods. Most of them post show()
 * with runOnUiThread only while the activity is neither finishing nor destroyed. The NFC helpers
 * ask CardEmulation whether ApduService is the default payment service, set or clear it as the
 * foreground preference, or send the user to system settings. The login helpers choose between
 * master-password validation and first-time setup from AppPreferences.
 */
package de.evtavo.android.renlarix_module.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.evtavo.android.renlarix_module.login.SetupActivity;
import de.evtavo.android.renlarix_module.login.ValidateMasterpasswordActivity;
import de.evtavo.android.renlarix_module.service.ApduService;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.ui.dispatcher.view.DispatcherActivity;
import de.evtavo.android.renlarix_module.util.ConversionUtils;
import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import app.logging.DebugLog;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import app.resources3.ViewIds;
import app.taldelia.PreferenceStore;
import app.session.SessionHolder;

import java.math.BigInteger;

public class UiHelper {
    /**
     * An action run from a dialog button. createTwoButtonDialog and the alert and error builders
     * skip it when it is null.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Keeps the last four characters visible, turns every earlier character into '*' and groups
     * the result in fours. For example, a 16-digit number ending 3456 becomes "**** **** **** 3456
     * ", with the trailing space coming from groupInFours. A non-null value needs at least four
     * characters for the substrings; null yields a fixed placeholder text.
     */
    public static String maskNumber(String pan) {
        if (pan != null) {
            String lastFourDigits = pan.substring(pan.length() - 4);
            String maskedDigits = pan.substring(0, pan.length() - 4);
            // replaceAll takes a regex, so "." matches every character, not a literal dot.
            maskedDigits = maskedDigits.replaceAll(".", "*");
            return groupInFours(maskedDigits + lastFourDigits);
        } else {
            return "nicht verf\u00fcgbar";
        }
    }

    /**
     * Returns what follows the first occurrence of sub in origin; for example, ("id=", "x?id=7")
     * gives "7".
     */
    public static String substringAfter(String sub, String origin) {
        int index = origin.indexOf(sub) + sub.length();
        return origin.substring(index);
    }

    /**
     * Ensures ApduService handles NFC payments. If it is already the default, nothing changes. If
     * it is not, but the payment category allows a foreground preference, it becomes the preferred
     * service for this activity. If neither holds, a dialog offers to abort, which finishes the
     * activity, or to open settings. Unlike isDefaultPaymentService, nothing here catches
     * exceptions from the CardEmulation lookup.
     */
    public static void checkDefaultPaymentService(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        CardEmulation cardEmulation = CardEmulation.getInstance(adapter);

        boolean walletIsDefault = false;
        boolean hasPreferenceAbility = false;

        walletIsDefault = cardEmulation.isDefaultServiceForCategory(
                new ComponentName(activity, ApduService.class),
                CardEmulation.CATEGORY_PAYMENT);
        hasPreferenceAbility = cardEmulation.categoryAllowsForegroundPreference(CardEmulation.CATEGORY_PAYMENT);
        String infoText = "Is default payment service? - " + walletIsDefault + " - Allows foreground preference? - " + hasPreferenceAbility;
        DebugLog.debug(UiHelper.class.getSimpleName(), infoText);
        SupportLogger.log("UIHelper: setForegroundPaymentService(): " + infoText);

        if (walletIsDefault || hasPreferenceAbility) {
            // Inside this branch at least one flag is true, so only the case "not default but
            // preference allowed" needs action.
            if (!walletIsDefault && hasPreferenceAbility) {
                cardEmulation.setPreferredService(activity,
                        new ComponentName(activity, ApduService.class));
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_NFC_PAYMENT_SETTINGS);
            // When no activity handles the NFC payment settings action, resolveActivity returns
            // null and the general settings screen is used, so the button still opens a screen.
            Intent settingsIntent = intent.resolveActivity(activity.getPackageManager()) == null
                    ? new Intent(Settings.ACTION_SETTINGS) : intent;
            // BlockingAbility
            showTwoButtonDialogOnUi(activity,
                    activity.getString(StringResourceIds.hinweis),
                    activity.getString(StringResourceIds.error_android_blocks_wallet),
                    activity.getString(StringResourceIds.abort), () -> activity.finish(),
                    activity.getString(StringResourceIds.android_security_settings), () -> activity.startActivity(settingsIntent));
        }
    }

    /**
     * Offers to open this app's details page in system settings through a "package:" URI. The
     * abort button has no callback and only dismisses the dialog.
     */
    public static void showBackgroundRestrictionDialog(Activity context) {
        showTwoButtonDialogOnUi(context, context.getString(StringResourceIds.alert_dialog_title),
                context.getString(StringResourceIds.dialog_background_restriction), context.getString(StringResourceIds.abort),null,
                context.getString(StringResourceIds.android_security_settings),
                () -> startActivityWithData(context,
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse(
                                "package:" + context.getPackageName())));
    }

    /**
     * Both buttons store the hide-cards flag only when the checkbox is ticked, then set zombie
     * mode (false for cancel, true for hide) and run onHidePositive. The callback therefore runs
     * on either choice and must not be null. setCancelable(false) forces one of the two buttons.
     */
    public static void showDontShowAgainDialog(Activity activity, ActionCallback onHidePositive) {
        AppPreferences appPreferences = new AppPreferences(activity);
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        View dontShowAgainLayout = activity.getLayoutInflater().inflate(LayoutIds.dialog_dont_show_again, null);
        CheckBox cb = dontShowAgainLayout.findViewById(ViewIds.checkbox_dont_show_again);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(StringResourceIds.dialog_title_hide_not_activated_cards));
        builder.setNegativeButton(activity.getString(StringResourceIds.cancel), (dialog, which) -> {
            if (cb.isChecked()) {
                appPreferences.hideCardsDialog();
            }
            preferenceStore.setZombieMode(false);
            onHidePositive.onAction();
        });
        builder.setPositiveButton(activity.getString(StringResourceIds.dialog_hide), (dialog, which) -> {
            if (cb.isChecked()) {
                appPreferences.hideCardsDialog();
            }
            preferenceStore.setZombieMode(true);
            onHidePositive.onAction();
        });
        builder.setView(dontShowAgainLayout);
        builder.setCancelable(false);
        AlertDialog hideZombieCardsDialog = builder.create();
        // Only show() is posted to the UI thread; inflating and building the dialog happen on the
        // calling thread.
        activity.runOnUiThread(() -> hideZombieCardsDialog.show());
    }

    /**
     * Asks the system to make ApduService the default payment service. The result comes back with
     * request code 1001, the same value as RequestCode.REQUEST_CODE_DEFAULT_PAYMENT.
     */
    public static void requestDefaultPaymentService(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT,
                new ComponentName(activity, ApduService.class));
        intent.putExtra(CardEmulation.EXTRA_CATEGORY,
                CardEmulation.CATEGORY_PAYMENT);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * okCallback belongs to button1 (negative) and cancelCallback to button2 (positive), whatever
     * the labels say. The dialog is created and shown on the UI thread.
     */
    public static void showTwoButtonDialogOnUi(Activity activity,
                                               String title,
                                               String message,
                                               String textButton1,
                                               ActionCallback okCallback,
                                               String textButton2,
                                               ActionCallback cancelCallback) {
        // A finishing or destroyed activity has no usable window for a dialog, so the request is
        // silently dropped then.
        if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
            activity.runOnUiThread(() -> {
                AlertDialog twoButtonDialog =
                        createTwoButtonDialog(activity, title, message,
                                textButton1, okCallback,
                                textButton2, cancelCallback);
                twoButtonDialog.show();
            });
        }
    }

    public static void showErrorResource(int resId, boolean closeActivity, Activity activity) {
        String msg = activity.getString(resId);
        showError(msg, closeActivity, activity,null);
    }

    /**
     * The account number is left-padded to ten digits and appended to the bank code. The country
     * letters (A=10 … Z=35) plus "00" follow, and the check digits are 98 minus that number mod
     * 97. For "DE" the appended suffix is "131400". Bank code and account number must be digits,
     * or BigInteger throws NumberFormatException.
     */
    public static String buildIban(String countryCode, String bankCode, String accountNumber) {
        String bban = bankCode + padWithZeros(accountNumber);
        String checkDigits = convertLettersToDigits(countryCode);
        BigInteger numericValue = new BigInteger(bban + checkDigits);
        String checksum = new BigInteger("98")
                .subtract(numericValue.mod(new BigInteger("97")))
                .toString();
        // A remainder above 88 gives a single digit, for example 98 - 91 = 7, which becomes "07"
        // so the check digits always take two characters.
        if (checksum.length() == 1) {
            checksum = "0" + checksum;
        }
        return countryCode + checksum + bban;
    }
    /**
     * Same as showErrorResource, but the callback runs when OK is pressed, before the optional
     * finish.
     */
    public static void showErrorResourceWithCallback(int resId, boolean closeActivity, Activity activity, ActionCallback callback) {
        String msg = activity.getString(resId);
        showError(msg, closeActivity, activity,callback);
    }

    /**
     * Tolerates null and acts only on a dialog that is currently showing.
     */
    public static void dismissDialog(AlertDialog dialog) {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }
    /**
     * On OK the error dialog runs the callback, then finishes the activity when closeActivity is
     * set.
     */
    public static void showError(String message, boolean closeActivity, Activity activity, ActionCallback callback) {
        if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
            activity.runOnUiThread(() -> {
                AlertDialog dialog = createErrorDialogWithCallback(activity, message, closeActivity, callback);
                dialog.show();
            });
        }
    }
    /**
     * Joins the two parts with one slash at the seam. ("a/", "/p"), ("a", "p") and ("a", "/p") all
     * give "a/p". The result is null if either part is null or empty. When baseUrl ends with '/',
     * only a single leading slash of path is dropped, so "//p" still leaves one.
     */
    public static String joinPath(String baseUrl, String path) {
        String ret = null;
        if ((path != null) && (!path.isEmpty()) && (baseUrl != null) && (!baseUrl.isEmpty())) {
            boolean endsWithSlash = baseUrl.endsWith("/");
            if (endsWithSlash) {
                if (path.startsWith("/")) {
                    // replaceFirst takes a regex, but "/" has no special meaning, so just the
                    // leading slash is removed.
                    path = path.replaceFirst("/", "");
                }
                ret = baseUrl.concat(path);
            } else {
                if (path.startsWith("/")) {
                    ret = baseUrl.concat(path);
                } else  {
                    ret = baseUrl.concat("/").concat(path);
                }
            }
        }
        return ret;
    }

    /**
     * Alert from a string resource; OK runs okCallback, then finishes the activity if
     * closeActivity is set.
     */
    public static void showAlertResource(int resId, boolean closeActivity, Activity activity, ActionCallback okCallback) {
        String message = activity.getString(resId);
        showAlert(message, closeActivity, activity,okCallback);
    }

    /**
     * Maps each letter to its alphabet position plus ten after upper-casing and appends "00" as
     * placeholder check digits. For example, "de" gives 13, 14 and then "00", i.e. "131400".
     */
    private static String convertLettersToDigits(String countryCode) {
        StringBuilder digitBuilder = new StringBuilder();
        String uCaseCc = countryCode.toUpperCase();
        for (int i = 0; i <  uCaseCc.length(); i++) {
            char letter = uCaseCc.charAt(i);
            int letterValue = (letter - 'A') + 10;
            digitBuilder.append(letterValue);
        }
        digitBuilder.append("00");
        return digitBuilder.toString();
    }

    /**
     * Left-pads to ten characters with '0'; for example, "12345" becomes "0000012345". Values of
     * ten or more characters stay unchanged.
     */
    private static String padWithZeros(String bankCode) {
        if (bankCode.length() < 10) {
            int required = 10 - bankCode.length();
            char[] array = new char[required];

            // new char[n] is filled with '\0', which replace turns into n '0' digits.
            String padding = new String(array).replace('\0', '0');
            bankCode = padding + bankCode;
        }
        return bankCode;
    }

    public static void showAlert(String message, boolean closeActivity, Activity activity, ActionCallback okCallback) {
        if ((!activity.isFinishing()) && (!activity.isDestroyed())) {
            activity.runOnUiThread(() -> {
                AlertDialog dialog = createAlertDialogWithCallback(activity, message, closeActivity, okCallback);
                dialog.show();
            });
        }
    }

    /**
     * A null title falls back to the generic alert title. OK runs okCallback first, then finishes
     * the activity when closeActivity is set, then dismisses. setCancelable(false) leaves OK as
     * the only way to close the dialog.
     */
    public static AlertDialog createAlertDialogWithTitle(Activity activity, String title, String message, boolean closeActivity, ActionCallback okCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title == null) {
            title = activity.getString(StringResourceIds.alert_dialog_title);
        }
        AlertDialog.Builder conifguredBuilder = builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (okCallback != null) {
                        okCallback.onAction();
                    }
                    if (closeActivity) {
                        activity.finish();
                    }
                    dialog.dismiss();
                });
        conifguredBuilder.setCancelable(false);
        return conifguredBuilder.create();
    }

    /**
     * Cancel only dismisses; Login starts master-password validation or setup through
     * startLoginFlow.
     */
    public static void showLoginDialog(Activity context, String message) {
        showTwoButtonDialogOnUi(context,
                context.getString(StringResourceIds.dialog_title_login),
                message,
                context.getString(StringResourceIds.cancel), null,
                context.getString(StringResourceIds.login), () -> startLoginFlow(context));
    }

    public static AlertDialog createSimpleAlertDialog(Activity activity, String message, boolean closeActivity) {
        return createAlertDialogWithCallback(activity, message, closeActivity, null);
    }

    /**
     * Like showLoginDialog, but onCancelCallback runs when the cancel button is pressed.
     */
    public static void showLoginDialogWithCallback(Activity context, String message,
                                                   ActionCallback onCancelCallback) {
        showTwoButtonDialogOnUi(context,
                context.getString(StringResourceIds.dialog_title_login),
                message,
                context.getString(StringResourceIds.cancel),
                onCancelCallback,
                context.getString(StringResourceIds.login), () -> startLoginFlow(context));
    }

    public static AlertDialog createAlertDialogWithCallback(Activity activity, String message, boolean closeActivity, ActionCallback okCallback) {
        return createAlertDialogWithTitle(activity, null, message, closeActivity, okCallback);
    }

    /**
     * The login button uses startActivityForResult with the given request code, so the caller
     * receives the login outcome.
     */
    public static void showLoginDialogForResult(Activity context, String message, int loginActivityRequestCode) {
        showTwoButtonDialogOnUi(context,
                context.getString(StringResourceIds.dialog_title_login),
                message,
                context.getString(StringResourceIds.cancel), null,
                context.getString(StringResourceIds.login), () -> startLoginForResult(context, loginActivityRequestCode));
    }

    /**
     * Each button listener runs its callback, if any, and then dismisses. Cancelling with back
     * finishes the activity, so context must be an Activity. Outside touches are ignored by
     * setCanceledOnTouchOutside(false).
     */
    public static AlertDialog createTwoButtonDialog(Context context,
                                          String title,
                                          String message,
                                          String textButton1,
                                          ActionCallback callback1,
                                          String textButton2,
                                          ActionCallback callback2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(textButton1, createConliftingClickListener(callback1))
                .setPositiveButton(textButton2, createConliftingClickListener(callback2))
                .setOnCancelListener(dialog -> ((Activity) context).finish());
        AlertDialog twoButtonDialog = builder.create();
        twoButtonDialog.setCanceledOnTouchOutside(false);
        return twoButtonDialog;
    }

        /**
         * Builds the dialog on the caller's thread, shows it on the UI thread and returns it so
         * the caller can dismiss it later. Quit finishes the activity; the second button opens the
         * general settings screen.
         */
        public static AlertDialog showLockscreenRequiredDialog (Activity activity){
            String title = activity.getString(StringResourceIds.secure_lockscreen_required_title);
            String message = activity.getString(StringResourceIds.secure_lockscreen_required);
            String text2 = activity.getString(StringResourceIds.android_security_settings);

            AlertDialog abortDialog = createTwoButtonDialog(activity, title, message,
                    activity.getString(StringResourceIds.dialog_quit), activity::finish,
                    text2,
                    () -> startActivityForAction(activity, Settings.ACTION_SETTINGS));

            activity.runOnUiThread(abortDialog::show);
            return abortDialog;
        }


    /**
     * Returns an unshown error dialog whose OK button only dismisses it or finishes the activity.
     */
    public static AlertDialog createErrorDialog(Activity activity, String message, boolean closeActivity) {
        return createErrorDialogWithCallback(activity, message, closeActivity, null);
    }

    /**
     * Starts the banking app with the fixed function code 8002 in the FunctionToStart extra.
     */
    public static void openBankingApp(Activity activity) {
        launchBankingApp(8002, activity);
    }

    /**
     * The title comes from the error_dialog_title resource. OK runs the callback, then the
     * optional finish, then dismiss, and the dialog is not cancelable.
     */
    public static AlertDialog createErrorDialogWithCallback(Activity activity, String message, boolean closeActivity, ActionCallback actionCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(StringResourceIds.error_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (actionCallback != null) {
                        actionCallback.onAction();
                    }
                    if (closeActivity) {
                        activity.finish();
                    }
                    dialog.dismiss();
                });
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * In the private-banking variant, the target must be the single installed app among the known
     * packages; zero or several matches give the error dialog. Otherwise the package name comes
     * from a string resource. A null launch intent, for example when the app is missing or has no
     * launcher activity, shows the same error.
     */
    private static void launchBankingApp(int functionToStart, Activity activity) {
        PackageManager manager = activity.getPackageManager();
        String bankingPackage = null;
        if (SessionHolder.getInstance().isPrivateBankingVariant()) {
            BankingAppLookup lookup = findInstalledBankingApps(manager, activity);
            if (lookup.getAppCount() == 1) {
                bankingPackage = lookup.getPackageName();
            }
        } else {
            bankingPackage = activity.getString(StringResourceIds.package_name_banking);
        }
        if ((bankingPackage == null) || (bankingPackage.isEmpty())) {
            UiHelper.showErrorResource(StringResourceIds.error_no_banking_package, false, activity);
        } else {
            Intent intent = manager.getLaunchIntentForPackage(bankingPackage);
            if (intent == null) {
                UiHelper.showErrorResource(StringResourceIds.error_no_banking_package, false, activity);
            } else {
                intent.putExtra("FunctionToStart", functionToStart);
                // setFlags replaces any flags the launch intent carried. NEW_TASK with CLEAR_TASK
                // starts the banking app in a fresh task cleared of its earlier activities.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Message dialog with the generic alert title and an OK button that only dismisses.
     */
    public static AlertDialog createInfoDialog (Activity activity, String message){
        return createMessageDialog(activity, activity.getString(StringResourceIds.alert_dialog_title), message);
    }

    /**
     * Users who completed initial login go to master-password validation, all others to setup. No
     * result is requested.
     */
    public static void startLoginFlow (Activity activity){
        AppPreferences preferences = new AppPreferences(activity);
        Intent intent = preferences.getInitialLoginDone()
                ? ValidateMasterpasswordActivity.createIntent(activity)
                : SetupActivity.createIntent(activity);
        activity.startActivity(intent);
    }

    /**
     * Non-cancelable dialog whose single OK button dismisses it.
     */
    public static AlertDialog createMessageDialog (Activity activity, String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        return builder.create();
    }

    /**
     * Makes the same choice as startLoginFlow but reports the result under
     * loginActivityRequestCode.
     */
    public static void startLoginForResult (Activity activity,int loginActivityRequestCode){
        AppPreferences preferences = new AppPreferences(activity);
        Intent intent = preferences.getInitialLoginDone()
                ? ValidateMasterpasswordActivity.createIntent(activity)
                : SetupActivity.createIntent(activity);
        activity.startActivityForResult(intent, loginActivityRequestCode);
    }

    /**
     * Probes each known package through PackageManager and counts the installed ones. The returned
     * package is the last match in array order, so it identifies an app only when the count is 1,
     * which launchBankingApp checks.
     */
    private static BankingAppLookup findInstalledBankingApps(PackageManager manager, Activity activity) {
        String[] packageNames = new String[]{
                activity.getString(StringResourceIds.package_name_bb),
                activity.getString(StringResourceIds.package_name_eb),
                activity.getString(StringResourceIds.package_name_genobroker),
                activity.getString(StringResourceIds.package_name_mlp),
                activity.getString(StringResourceIds.package_name_nibc),
                activity.getString(StringResourceIds.package_name_psd),
                activity.getString(StringResourceIds.package_name_sparda),
                activity.getString(StringResourceIds.package_name_spardab),
                activity.getString(StringResourceIds.package_name_wl)
        };

        String installedPackage = "";
        int count = 0;
        StringBuilder builder = new StringBuilder();
        for (String packageName : packageNames) {
            if (isPackageInstalled(packageName, manager)) {
                count++;
                installedPackage = packageName;
                builder.append(packageName).append(" ");
            }
        }
        // Logs the count and every matching package name, separated by spaces.
        SupportLogger.log("UIHelper: " + count + " private banking apps found! " + builder.toString());

        return new BankingAppLookup(installedPackage, count);
    }

    /**
     * Starts whatever activity handles the given action string, such as Settings.ACTION_SETTINGS.
     */
    public static void startActivityForAction(Activity activity, String setting) {
        Intent intent = new Intent(setting);
        activity.startActivity(intent);
    }

    /**
     * Same as startActivityForAction, with a data URI such as the "package:" URI of the app
     * details page.
     */
    public static void startActivityWithData(Activity activity, String action, Uri uri) {
        Intent intent = new Intent(action);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * The NFC lookup may throw NullPointerException or UnsupportedOperationException; both are
     * caught, so a device without a usable adapter or card emulation reports false.
     */
    public static boolean isDefaultPaymentService(Context activity) {
        CardEmulation cardEmulation;
        boolean isDefault = false;
        try {
            cardEmulation = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(activity));
            isDefault = cardEmulation.isDefaultServiceForCategory(
                    new ComponentName(activity, ApduService.class),
                    CardEmulation.CATEGORY_PAYMENT);
        } catch (NullPointerException | UnsupportedOperationException ex) {
            DebugLog.error(UiHelper.class.getSimpleName(), ex.getMessage());
        }
        return isDefault;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app; flags 0 request no extra details.
     */
    private static boolean isPackageInstalled(String packageName, PackageManager manager) {
        try {
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Removes the foreground preference that checkDefaultPaymentService may have set, but only
     * when ApduService is not the system default.
     */
    public static void clearDefaultPaymentService(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        CardEmulation cardEmulation = CardEmulation.getInstance(adapter);
        boolean isDefault = cardEmulation.isDefaultServiceForCategory(
                new ComponentName(activity, ApduService.class),
                CardEmulation.CATEGORY_PAYMENT);
        if (!isDefault) {
            cardEmulation.unsetPreferredService(activity);
        }

    }

    /**
     * Shows the holder name (at most two lines of 23), a blank line, then the account number in
     * groups of four followed by four spaces and the bank-code segment. After wrapLines, a name
     * over 23 characters contains the inserted line break, so four text lines are allowed instead
     * of three.
     */
    public static void setCardDetails(TextView cardDetailsView, String cardHolderName, String accountNumber, String bankCode) {
        cardHolderName = UiHelper.wrapLines(cardHolderName);
        accountNumber = UiHelper.formatAccountNumber(accountNumber);
        String trailingBankCode = ConversionUtils.getTrailingSegment(bankCode, false);
        String cardDetails = cardHolderName
                + "\n\n"
                + accountNumber
                + "    "
                + trailingBankCode;
        if (cardHolderName.length() > 23) {
            cardDetailsView.setMaxLines(4);
        } else {
            cardDetailsView.setMaxLines(3);
        }
        cardDetailsView.setText(cardDetails);
    }

    /**
     * A null callback yields a listener that only dismisses; otherwise the callback runs and then
     * the dialog is dismissed.
     */
    private static DialogInterface.OnClickListener createConliftingClickListener(ActionCallback callback) {
        if (callback == null) {
            return (dialog, which) -> dialog.dismiss();
        } else {
            return (dialog, which) -> {
                callback.onAction();
                dialog.dismiss();
            };
        }
    }

    /**
     * Fits a name into at most two lines of 23 characters. After trimming, embedded line breaks
     * are removed if the text has spaces, or turned into spaces if it has none. A longer result
     * gets its first space turned into the break, and each line is cut to 23. With no space, the
     * single line is cut to 23. For example, "ABCDEFGHIJ KLMNOPQRSTUVWXYZ1234" (31 characters)
     * becomes "ABCDEFGHIJ" over "KLMNOPQRSTUVWXYZ1234". Null gives an empty string.
     */
    public static String wrapLines(String stringToWrap) {

        String wrappedString = "";
        if(stringToWrap != null) {
            wrappedString = stringToWrap.trim();
            if(wrappedString.contains("\n") || wrappedString.contains(System.lineSeparator()) || wrappedString.contains("\r")){
                if(wrappedString.contains(" ")) {
                    wrappedString = wrappedString.replaceAll("\r\n", "")
                            .replaceAll(System.lineSeparator(), "")
                            .replaceAll("\n", "")
                            .replaceAll("\r", "");
                } else {
                    // "\r\n" is replaced first, so a two-character break becomes one space rather
                    // than two.
                    wrappedString = wrappedString.replaceAll("\r\n", " ")
                            .replaceAll(System.lineSeparator(), " ")
                            .replaceAll("\n", " ")
                            .replaceAll("\r", " ");
                }

            }
            int maxLineLength = 23;
            if (wrappedString.length() > maxLineLength) {
                wrappedString = wrappedString.replaceFirst(" ", "\n");
                // All earlier line breaks were removed and only one was inserted, so the split
                // yields at most two parts.
                String[] separatedStrings = wrappedString.split("\n");
                wrappedString = "";
                for (int i = 0; i < separatedStrings.length; i++) {
                    if (separatedStrings[i].length() > maxLineLength) {
                        separatedStrings[i] = separatedStrings[i].substring(0, maxLineLength);
                    }
                    wrappedString = wrappedString + separatedStrings[i];
                    // Only the first part gets a trailing break, which keeps the output to two
                    // lines.
                    if (i == 0 && separatedStrings.length > 1) {
                        wrappedString = wrappedString + "\n";
                    }
                }
            }
        }
        return wrappedString;
    }

    public static String formatAccountNumber(String s){
        return groupInFours(s);
    }
    /**
     * The regex adds a space after each complete group of four, so "12345678" becomes "1234 5678 "
     * and "123456" becomes "1234 56". The input must not be null.
     */
    public static String groupInFours(String s) {
        return s.replaceAll("(.{4})", "$0 ");
    }

    /**
     * Builds an immutable PendingIntent that opens DispatcherActivity the way a launcher tap does.
     * With extras, the activity starts in a new, cleared task that carries them. The request code
     * is the current time cut to an int, so calls in different milliseconds get separate
     * PendingIntents instead of FLAG_UPDATE_CURRENT overwriting the extras of an earlier one.
     */
    public static PendingIntent createLauncherPendingIntent(Context context, Bundle extras) {
        Intent launchIntent = new Intent(context, DispatcherActivity.class);
        launchIntent.setAction("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        if (extras != null) {
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            launchIntent.addFlags(flags);
            launchIntent.putExtras(extras);
        }
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A non-null value needs at least eleven characters; null yields the same placeholder text as
     * maskNumber.
     */
    public static String lastElevenCharacters(String s){
        if (s != null) {
        String result = s.substring(s.length() - 11);
        return result;
    } else {
            return "nicht verf\u00fcgbar";
        }
    }


    /**
     * Result of findInstalledBankingApps: the last matching package name and how many packages
     * matched.
     */
    private static class BankingAppLookup {
        private String packageName;
        private int appCount;

        BankingAppLookup(String packageName, int appCount) {
            this.packageName = packageName;
            this.appCount = appCount;
        }

        public int getAppCount() {
            return appCount;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
