/*
 * Persists app state in one private SharedPreferences file. Flags, strings and timestamps are
 * stored directly, while the crypto parameter objects and the auth-mode list are serialized to
 * JSON with Gson. Every setter writes through apply(), so later getters see the change at once
 * while the disk write runs in the background. Getters fall back to a per-key default when nothing
 * was stored. The two card checks test a stored timestamp with DateTimeUtils.isSameDay.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.evtavo.android.renlarix_module.login.AuthMode;
import de.evtavo.android.renlarix_module.login.CryptoParametersBio;
import de.evtavo.android.renlarix_module.login.CryptoParametersMP;
import de.evtavo.android.renlarix_module.util.DateTimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Wrapper für die Shared Preferences der App
 * Keys:
 * - availableAuthModes (Liste an AuthModes)
 * - selectedAuthMode (aktuell ausgewählter AuthMode)
 * - ShowOnBoarding (Soll OnBoarding gezeigt werden?)
 * - cryptoParametersBio (CryptoParameters für Biometrische Anmeldung)
 * - cryptoParametersMP (CryptoParameters MP)
 * - isAuthorizedWithBankingLogin
 * - bankCode (BankCode)
 * - initialLoginDone (Ob der initiale Login erfolgt ist)
 * - ownerName (Name des Benutzers)
 * - showDialogOnResume (Dialog, der beim Fortsetzen gezeigt werden soll)
 * - ShowWhatsNewScreen (Ob ein Whats-New Screen angezeigt werden soll)
 * - lastPayment (Zeitpunkt der letzten Zahlung)
 * - appPaymentSyncNeeded (Ob ein Abgleich der App-Zahlungen nötig ist)
 * - lastCardExtension (Zeitpunkt der letzten Verlängerung von Karten)
 * - lastCardUpdate (Zeitpunkt der letzten Aktualisierung von Karten)
 * - showUpdateWalletHint (Karten Hinweis anzeigen)
 * - showHideCardsDialog (Soll der Hinweis-Dialog zu Karten angezeigt werden?)
 * - cloudId (Cloud-ID)
 * - biometricsAllowed (Ob die Anmeldung mit Biometrie angeboten werden darf)
 */

public class AppPreferences {

    /**
     * Every getter and setter uses this one store, so a getter and its setter must use the exact
     * same key string, including the capitalised ShowOnBoarding and ShowWhatsNewScreen keys.
     */
    private final SharedPreferences preferences;

    public AppPreferences(final Context context) {
        // MODE_PRIVATE restricts the file to this app; if the file name changes, previously stored
        // values are no longer found.
        this.preferences = context.getSharedPreferences("de.evtavo.android.renlarix_module.STORAGE_FILE_KEY", Context.MODE_PRIVATE);
    }

    public void setCryptoParametersBio(final CryptoParametersBio cryptoParameters) {
        final Gson gson = new Gson();
        // Stored as a JSON string that getCryptoParametersBio parses back with the same class, so
        // both must agree on the fields of CryptoParametersBio.
        preferences.edit().putString("cryptoParametersBio", gson.toJson(cryptoParameters)).apply();
    }

    public void setCryptoParametersMP(final CryptoParametersMP cryptoParameters) {
        final Gson gson = new Gson();
        preferences.edit().putString("cryptoParametersMP", gson.toJson(cryptoParameters)).apply();
    }

    public void setInitialLoginDone(final boolean done) {
        preferences.edit().putBoolean("initialLoginDone", done).apply();
    }

    /**
     * Only false is ever written here. getShowOnBoarding returns true only while the key is
     * absent, so once hidden, onboarding stays hidden.
     */
    public void hideOnBoarding() {
        preferences.edit().putBoolean("ShowOnBoarding", false).apply();
    }

    public void setOwnerName(String OwnerName) {
        preferences.edit().putString("ownerName", OwnerName).apply();
    }


    public void setSelectedAuthMode(final String selectedAuthMode) {
        preferences.edit().putString("selectedAuthMode", selectedAuthMode).apply();
    }

    public void setShowDialogOnResume(final String showDialogOnResume) {
        preferences.edit().putString("showDialogOnResume", showDialogOnResume).apply();
    }

    /**
     * Like hideOnBoarding, this only writes false; getShowHideCardsDialog returns true until this
     * has been called.
     */
    public void hideCardsDialog() {
        preferences.edit().putBoolean("showHideCardsDialog", false).apply();
    }

    public void setShowUpdateWalletHint(final boolean shouldShow) {
        preferences.edit().putBoolean("showUpdateWalletHint", shouldShow).apply();
    }

    public void setLastPayment(final long timestamp) {
        preferences.edit().putLong("lastPayment", timestamp).apply();
    }

    public void setShowWhatsNewScreen(boolean showWhatsNewScreen) {
        preferences.edit().putBoolean("ShowWhatsNewScreen", showWhatsNewScreen).apply();
    }

    /**
     * Stores the current time; isLastCardUpdateValid then reports false for as long as isSameDay
     * holds for this timestamp.
     */
    public void updateLastCardUpdate() {
        final long now = DateTimeUtils.currentTimeMillis();
        preferences.edit().putLong("lastCardUpdate", now).apply();
    }

    public boolean getShowHideCardsDialog() {
        return preferences.getBoolean("showHideCardsDialog", true);
    }

    public boolean getShowOnBoarding() {
        return preferences.getBoolean("ShowOnBoarding", true);
    }

    public boolean getShowUpdateWalletHint() {
        return preferences.getBoolean("showUpdateWalletHint", false);
    }

    public boolean getShowWhatsNewScreen() {
        return preferences.getBoolean("ShowWhatsNewScreen", true);
    }

    /**
     * Defaults to true, so biometrics are offered unless false has been stored.
     */
    public boolean isBiometricsAllowed() {
        return preferences.getBoolean("biometricsAllowed", true);
    }

    public String getCloudId() {
        return preferences.getString("cloudId", "");
    }

    public void updateLastCardExtension() {
        final long now = DateTimeUtils.currentTimeMillis();
        preferences.edit().putLong("lastCardExtension", now).apply();
    }

    /**
     * Removing the key makes getShowDialogOnResume return null again, the same as if it had never
     * been set.
     */
    public void clearShowDialogOnResume() {
        preferences.edit().remove("showDialogOnResume").apply();
    }

    /**
     * Defaults to true, so a sync is requested until setAppPaymentSyncNeeded(false) has been
     * stored.
     */
    public boolean getAppPaymentSyncNeeded() {
        return preferences.getBoolean("appPaymentSyncNeeded", true);
    }

    /**
     * Defaults to true when nothing has been stored yet.
     */
    public boolean getAuthorizedWithBankingLogin() {
        return preferences.getBoolean("isAuthorizedWithBankingLogin", true);
    }

    public List<AuthMode> getAvailableAuthModes() {
        final Gson gson = new Gson();
        // TypeToken keeps the generic element type at runtime, so Gson builds AuthMode items
        // instead of generic maps.
        Type authModeType = new TypeToken<ArrayList<AuthMode>>() {}.getType();
        // Gson returns null for a null string, so before setAvailableAuthModes is first called
        // this yields null, not an empty list.
        return gson.fromJson(preferences.getString("availableAuthModes", null), authModeType);
    }

    public String getBankCode() {
        return preferences.getString("bankCode", null);
    }

    public CryptoParametersBio getCryptoParametersBio() {
        final Gson gson = new Gson();
        // Returns null as long as setCryptoParametersBio has never been called.
        return gson.fromJson(preferences.getString("cryptoParametersBio", null), CryptoParametersBio.class);
    }

    public CryptoParametersMP getCryptoParametersMP() {
        final Gson gson = new Gson();
        return gson.fromJson(preferences.getString("cryptoParametersMP", null), CryptoParametersMP.class);
    }

    public boolean getInitialLoginDone() {
        return preferences.getBoolean("initialLoginDone", false);
    }

    public String getOwnerName() {
        return preferences.getString("ownerName", null);
    }

    public String getSelectedAuthMode() {
        return preferences.getString("selectedAuthMode", null);
    }

    public String getShowDialogOnResume() {
        return preferences.getString("showDialogOnResume", null);
    }

    public long getLastPayment() {
        // Returns 0 when no payment has been recorded.
        return preferences.getLong("lastPayment", 0);
    }

    public boolean isLastCardExtensionValid() {
        // A missing key reads as 0 millis (the epoch), which goes through dateFromMillis like any
        // stored time.
        long lastExtension = preferences.getLong("lastCardExtension", 0L);
        // The check is valid when isSameDay is false for the stored time. For example, right after
        // updateLastCardExtension this returns false for as long as isSameDay holds for that
        // timestamp.
        return !DateTimeUtils.isSameDay(DateTimeUtils.dateFromMillis(lastExtension));
    }

    public boolean isLastCardUpdateValid() {
        long lastUpdate = preferences.getLong("lastCardUpdate", 0L);
        return !DateTimeUtils.isSameDay(DateTimeUtils.dateFromMillis(lastUpdate));
    }

    /**
     * Overrides the default of true that getAppPaymentSyncNeeded returns.
     */
    public void setAppPaymentSyncNeeded(boolean needed) {
        preferences.edit().putBoolean("appPaymentSyncNeeded", needed).apply();
    }

    public void setAuthorizedWithBankingLogin(boolean isAuthorized) {
        preferences.edit().putBoolean("isAuthorizedWithBankingLogin", isAuthorized).apply();
    }

    /**
     * Written as a JSON array. A null list is written as the JSON text null, which
     * getAvailableAuthModes reads back as null.
     */
    public void setAvailableAuthModes(List<AuthMode> availableAuthModes) {
        final Gson gson = new Gson();
        preferences.edit().putString("availableAuthModes", gson.toJson(availableAuthModes)).apply();
    }

    public void setBankCode(String bankCode) {
        preferences.edit().putString("bankCode", bankCode).apply();
    }

    public void setCloudId(String cloudId) {
        preferences.edit().putString("cloudId", cloudId).apply();
    }
}
