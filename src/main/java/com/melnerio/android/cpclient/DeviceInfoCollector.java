/*
 * Gathers device, build and network facts into org.json objects. Each static builder creates a new
 * JSONObject and fills it from android.os.Build, Settings, TelephonyManager, and the Bluetooth and
 * NFC adapters, so no state is shared between calls. getDeviceInfo uses the private helpers
 * hasPermission and getDeviceImei to skip sources its permissions do not allow. JSON put failures
 * are swallowed, so a result may lack keys.
 */
package com.melnerio.android.cpclient;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.json.JSONObject;

class DeviceInfoCollector {
	private static final String TAG = "a";

	/**
	 * Builds JSON object contains build information which includes device
	 * manufacturer, device model and product
	 * 
	 * @return JSONObject
	 */
	static JSONObject getBuildInfo() {
		final JSONObject jsonObject = new JSONObject();
		try {
			// The keys come from StringDecoder. If a put throws, the keys added before it remain
			// and the rest are skipped.
			jsonObject.put(StringDecoder.decodeSecondA(), Build.MANUFACTURER);
			jsonObject.put(StringDecoder.decodeSecondB(), Build.MODEL);
			jsonObject.put(StringDecoder.decodeSecondC(), Build.PRODUCT);
		} catch (Exception e) {
			// Ignored.
		}
		return jsonObject;
	}

	static JSONObject getNetworkState(final Context ctx) {
		final JSONObject jsonObject = new JSONObject();
		// With a default of 1, a setting that is not found reads as enabled, both here and for
		// Wi-Fi and mobile data.
		final boolean airplaneModeEnabled = Settings.Global.getInt(
				ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1) == 1;
		final boolean wifiEnabled = Settings.Global.getInt(
				ctx.getContentResolver(), Settings.Global.WIFI_ON, 1) == 1;
		final TelephonyManager systemService = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		boolean simCardExists = systemService.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
		boolean mobileDataEnabled = false;
		// Mobile data is read only when the SIM state is not SIM_STATE_ABSENT; otherwise it is
		// reported as false.
		if(simCardExists)
			mobileDataEnabled = Settings.Global.getInt(ctx.getContentResolver(),"mobile_data", 1) == 1;

		try {
			jsonObject.put("airplaneMode", airplaneModeEnabled);
			jsonObject.put("wifiEnabled", wifiEnabled);
			jsonObject.put("simCardExists", simCardExists);
			jsonObject.put("mobileDataEnabled", mobileDataEnabled);
		} catch (Exception e) {
			// Ignored.
			e.getMessage();
		}
		return jsonObject;
	}

	/**
	 * Gets the IMEI associated with the device.
	 * 
	 * @param context
	 * @return imei String
	 */
	private static String getDeviceImei(final Context context) {
		// Returns the empty string when READ_PHONE_STATE is not granted or getDeviceId throws.
		String imei = "";
		if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			try {
				final TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
			} catch (Exception e) {
				// Ignored.
			}
		}
		return imei;
	}

	/**
	 * Builds JSON object that contains device information
	 * 
	 * @return JSONObject
	 */
	static JSONObject getDeviceInfo(Context context) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("cpsClientVersion", "2.5.3");
			jsonObject.put("osName", "Android");
			jsonObject.put("osVersion", Build.VERSION.RELEASE);

			String deviceName = null;
			// The device name falls back in order: the Bluetooth adapter name, then the secure
			// "bluetooth_name" setting, then "MANUFACTURER - BRAND - MODEL" built from Build
			// fields. The Bluetooth sources are tried only with the BLUETOOTH permission.
			if (hasPermission(context, "android.permission.BLUETOOTH")) {
				final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				try {
					deviceName = bluetoothAdapter != null ? bluetoothAdapter.getName() : null;
				} catch (SecurityException e) {
					// A SecurityException from getName is treated like a missing name, so the next
					// fallback runs.
					deviceName = null;
				}
				if ((deviceName == null) || deviceName.isEmpty()) {
					deviceName = android.provider.Settings.Secure.getString(
							context.getContentResolver(), "bluetooth_name");
				}
			}
			if ((deviceName == null) || deviceName.isEmpty()) {
				deviceName = Build.MANUFACTURER + " - " + Build.BRAND + " - "
						+ Build.MODEL;
			}
			jsonObject.put("deviceName", deviceName);
			final String deviceBrand = Build.BRAND;
			jsonObject.put("deviceBrand", deviceBrand);
			final String deviceModel = Build.MODEL;
			jsonObject.put("deviceModel", deviceModel);
			// Any device without the telephony system feature is labelled TABLET.
			final String deviceType = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY) ? "PHONE" : "TABLET";
			jsonObject.put("deviceType", deviceType);
			// NfcAdapter.getDefaultAdapter returns null when the device has no NFC hardware, so
			// this reports capability rather than whether NFC is switched on.
			final boolean isNFCCapable = NfcAdapter.getDefaultAdapter(context) != null;
			jsonObject.put("nfcCapable", isNFCCapable);
			jsonObject.put("language", Locale.getDefault().getLanguage());
			jsonObject.put("locale", Locale.getDefault().toString());
			jsonObject.put("imei", getDeviceImei(context));
		} catch (Exception e) {
			// Ignored.
		}
		return jsonObject;
	}

	private static boolean hasPermission(final Context context,
										 final String permission) {
		// checkCallingOrSelfPermission grants if either the calling process or this app holds the
		// permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
