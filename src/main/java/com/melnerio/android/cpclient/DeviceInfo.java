/*
 * Builds a JSON object describing the device. A serial entry is added only when a data file exists
 * in the app's data directory and the flag read through SettingsReader is not enabled. A key-data
 * entry is added whenever a key can be created and read from SecureKeyStore under the store alias.
 * Key names, the alias and the file name all come from StringDecoder.
 */
package com.melnerio.android.cpclient;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*package*/ class DeviceInfo {
    private static final String storeKey;
    private static final String flagKey;
    private static final String dataFileName;

    static {
        // These are resolved once at class load, so every call to buildDeviceInfo and getStoreKey
        // sees the same values.
        storeKey = StringDecoder.decodeStoreAlias();
        flagKey = StringDecoder.decodeFlagKey();
        dataFileName = StringDecoder.decodeDataFileName();
    }

    static String getStoreKey() { return storeKey; }

    @TargetApi(26)
    private static String getSerialNumber() {
        String retval = "";
        // Build.getSerial needs API 26, and the only caller limits use to levels 26 to 28. A
        // SecurityException is rethrown, and buildDeviceInfo catches only JSONException around
        // this call, so it reaches that method's caller. Any other failure leaves the empty
        // string.
        try {
            retval = Build.getSerial();
        } catch (SecurityException se) {
            throw se;
        } catch (Exception e) {
            // nothing for now, go on
        }
        return retval;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject deviceInfo = new JSONObject();

        try {
            String appDataDirPath = context.getApplicationInfo().dataDir;
            String dataFilePath =  appDataDirPath + StringDecoder.decodePathSeparator() + dataFileName;
            File dataFile = new File(dataFilePath);

            if (dataFile.exists() && !SettingsReader.isFlagEnabled(context, flagKey)) {
                String deviceInfoKey = StringDecoder.decodeSerialKey();

                // try to get the hardware serial number
                String zArg;
                String sn = Build.SERIAL;
                // An empty value or the literal "unknown" counts as no serial, so the entry is an
                // empty string unless the fallback finds one.
                if(sn.isEmpty() || sn.compareTo("unknown") == 0) {
                    zArg = "";
                } else {
                    zArg = sn;
                }

                // fall back to Build.getSerial() on API levels 26 to 28
                if(zArg.isEmpty() == true && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 29) {
                    zArg = getSerialNumber();
                }

                // The entry is written whenever the file check passes, even when its value is
                // empty.
                deviceInfo.put(deviceInfoKey,zArg);
            }
        }
        catch (JSONException ignored) { }

        // added whenever the key data can be loaded
        try {
            deviceInfo.put(StringDecoder.decodeKeyDataKey(), loadSecret(context));
        } catch (Exception loadException) {
            // leave the entry out on failure
        }
        return deviceInfo;
    }

    private static String loadSecret(Context context) throws Exception {
        SecureKeyStore keyStore = SecureKeyStore.getInstance();
        try {
            // The key is created under storeKey before its bytes are read and turned into text.
            // Any failure is rethrown with a decoded prefix plus the original exception's text,
            // and buildDeviceInfo then leaves the key-data entry out.
            keyStore.createKey(context, storeKey);
            return ByteDecoder.toText(keyStore.getKeyBytes(storeKey));
        } catch (Exception readException) {
            throw new Exception(StringDecoder.decodeErrorPrefix() + readException);
        }
    }
}
