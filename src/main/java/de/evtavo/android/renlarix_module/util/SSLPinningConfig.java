package de.evtavo.android.renlarix_module.util;

import android.content.Context;
import android.content.res.Resources;

import app.payment.session.SecureStorage;

import de.evtavo.android.renlarix_module.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's one SecureStorage: the certificate pins (okhttp CertificatePinner form, "sha256/...")
 * of the servers, by host pattern. Loaded once from the app's settings (string arrays
 * ssl_pinning_hosts and ssl_pinning_keys); every host pattern accepts every listed pin.
 * TlsConfigurer pins the clients with it while isAvailable().
 */
public class SSLPinningConfig implements SecureStorage {

    private static SSLPinningConfig instance;

    private final List<String> names;
    private final String[] pins;

    private SSLPinningConfig(List<String> names, String[] pins) {
        this.names = Collections.unmodifiableList(names);
        this.pins = pins;
    }

    public static void load(Context context) {
        Resources resources = context.getResources();
        instance = new SSLPinningConfig(Arrays.asList(resources.getStringArray(R.array.ssl_pinning_hosts)),
                resources.getStringArray(R.array.ssl_pinning_keys));
    }

    public static SSLPinningConfig getInstance() {
        return instance;
    }

    @Override
    public boolean isAvailable() {
        return !names.isEmpty() && pins.length > 0;
    }

    @Override
    public String[] lookup(String alias) {
        return names.contains(alias) ? pins.clone() : new String[0];
    }

    @Override
    public List<String> getNames() {
        return names;
    }
}
