/*
 * Wraps a native engine for the client. The constructor checks the engine's status code before it
 * stores the engine handle and starts the connectivity monitors. Most instance methods first call
 * throwIfObjectIsInvalid, then forward to one bridge call and often map the integer result onto an
 * enum by ordinal. The connectivity monitors call onConnectionStatusChanged, which passes the flag
 * to the engine through setEnabled. The static helpers convert HTTP transactions to and from a
 * JSON form whose body is base64.
 */
package com.melnerio.android.cpclient;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

class CPClientBase implements DiagnosticListener, ConnectionStatusListener {

    /**
     * Static, so all instances share one context: each construction overwrites it, and close and
     * the monitors use whichever was set last.
     */
    static Context appContext;
    private NativeClientBridge nativeEngine = new NativeClientBridge(this);
    /**
     * Process-wide flag: the constructor clears it, and close sets it before anything else, even
     * when the engine reference is already zero.
     */
    static AtomicBoolean closing = new AtomicBoolean(false);
    private List<ConnectivityMonitor> connectivityMonitors;
    static boolean sessionActive = false;
    CPHttpPreprocessor httpPreprocessor;
    CPClient.OnInitializeListener initializeListener;

    // Creating the loader runs its static initializer, which loads the native engine library.
    private NativeLibraryLoader libraryLoader = new NativeLibraryLoader();

    /**
     * Field initialisers run before this body, so the loader has already run when A1OLEhL and
     * getHandle are called. The handle from getHandle stays in a local and is stored only after
     * the status check passes, so a failed construction never stores it and never starts the
     * monitors.
     */
    CPClientBase(Context context, CPApplicationInterface cpai) {
        NativeClientBridge.A1OLEhL();
        appContext = context;
        closing.set(false);
        nativeEngine.setListener(cpai);
        // Creates or reuses the key store singleton and sends its failure reports to
        // onDiagnosticData.
        SecureKeyStore.getInstanceWithListener(this);

        JSONObject buildDeviceInfo = DeviceInfo.buildDeviceInfo(context);
        String dataDirectoryPath = context.getApplicationInfo().dataDir;
        NativeClientBridge nativeClientBridge = this.nativeEngine;
        long objectReference2 = nativeClientBridge.getHandle(nativeClientBridge.callBack, dataDirectoryPath, buildDeviceInfo.toString());
        String lastErrorMessage;
        CPError jniError;
        try {
            int errorCode = this.nativeEngine.getConnectionStatus();
            // The status is an ordinal into CPError; a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException, which the catch below does not intercept.
            jniError = CPError.values()[errorCode];
            lastErrorMessage = this.nativeEngine.getVersion();
            switch (jniError) {
                case ERROR_CRYPTO_DEVICE_BINDING_FAILED:
                case ERROR_CLIENT_INSTANCE_LOAD_FAILURE:
                    throw new CPConstructorClientInstanceLoadException("Loading of client instance data failed: " + String.valueOf(lastErrorMessage));
                default:
                    if (jniError != CPError.ERROR_NONE) {
                        // For an error named E and version text v, the message becomes "General
                        // exception: E-v".
                        lastErrorMessage = jniError.toString() + "-" + String.valueOf(lastErrorMessage);
                        throw new CPConstructorException("General exception: " + String.valueOf(lastErrorMessage));
                    }
                    break;
            }
        } catch (CPConstructorException e) {
            // Every CPConstructorException path calls setActive(false) before the exception leaves
            // the constructor.
            this.nativeEngine.setActive(false);
            throw e;
        }
        this.nativeEngine.setEngineObjectReference(objectReference2);
        initConnectivityMonitors();
    }

    /**
     * From API 21 both monitors are added and started, because 21 also passes the API 15 check;
     * below 15 the list stays empty and the engine gets false. The starting flag is true if any
     * monitor reports a connection; after one does, the later monitors are still started but not
     * asked.
     */
    private void initConnectivityMonitors() {
        connectivityMonitors = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 21) {
            connectivityMonitors.add(new NetworkCallbackMonitor(appContext, this));
        }
        if (Build.VERSION.SDK_INT >= 15) {
            connectivityMonitors.add(new BroadcastConnectivityMonitor(appContext, this));
        }
        boolean connected = false;
        for (ConnectivityMonitor monitor : connectivityMonitors) {
            monitor.startMonitoring();
            if (!connected) {
                connected = monitor.isConnected();
            }
        }
        this.nativeEngine.setEnabled(connected);
    }

    /**
     * Stores the listener and then tells the engine to shut down, without calling
     * throwIfObjectIsInvalid first.
     */
    final void setInitializeListener(CPClient.OnInitializeListener onInitializeCallback) {
        this.initializeListener = onInitializeCallback;
        this.nativeEngine.shutdown();
    }

    final CPError getError() {
        this.nativeEngine.throwIfObjectIsInvalid();
        return CPError.values()[this.nativeEngine.getState()];
    }

    final String getLastErrorMessage() {
        return this.nativeEngine.getStatusMessage();
    }

    /**
     * Returns true at the first monitor that reports a connection, and false when the list is
     * empty.
     */
    public boolean checkIfConnected() {
        boolean isConnected = false;
        for (ConnectivityMonitor monitor : connectivityMonitors) {
            isConnected = monitor.isConnected();
            if (isConnected) {
                break;
            }
        }
        return isConnected;
    }

    /**
     * Only a call made while the handle is non-zero stops the monitors, zeroes the handle and
     * clears sessionActive; a repeat call only sets closing. When z is true it also removes the
     * flag entry from the shared preference file.
     */
    protected void close(boolean z) {
        closing.set(true);
        if (this.nativeEngine.getEngineObjectRef() != 0) {
            for (ConnectivityMonitor monitor : connectivityMonitors) {
                monitor.stopMonitoring();
            }
            this.nativeEngine.setEngineObjectReference(0);
            this.nativeEngine.setActive(z);
            if (z) {
                ClientStorageCleaner.removeSharedPreference(appContext, appContext.getString(R.string.shared_preference_imei_flag_key));
            }
            sessionActive = false;
        }
    }

    /**
     * Returns null if the engine's string cannot be parsed as a JSON object, since any exception
     * is swallowed.
     */
    final JSONObject getClientInfo() {
        JSONObject clientInfo = null;
        try {
            JSONObject myjson = new JSONObject(this.nativeEngine.getSerialNumber());
            clientInfo = myjson;
        } catch (Exception e) {
        }
        return clientInfo;
    }

    final CPClient.ClientState getClientState() {
        this.nativeEngine.throwIfObjectIsInvalid();
        int errorCode = this.nativeEngine.getErrorCode();
        return CPClient.ClientState.values()[errorCode];
    }

    public void enableHttpPreprocessingJNI(boolean enable) {
        this.nativeEngine.throwIfObjectIsInvalid();

        // Enabling requires a preprocessor set earlier through setHttpPreprocessorJNI, while
        // disabling is always allowed: enable=true with a null preprocessor throws, enable=false
        // never does.
        if (!(!enable || httpPreprocessor != null)) {
            throw new CPRuntimeException("HttpPreprocessor not set!");
        }

        this.nativeEngine.setDebugMode(enable);
    }

    final boolean isActivated() {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.isInitialized();
    }

    final void resetEngine() {
        this.nativeEngine.throwIfObjectIsInvalid();
        this.nativeEngine.reset();
    }

    public CPPaymentCard getDefaultPaymentCardJNI() {
        this.nativeEngine.throwIfObjectIsInvalid();
        final String defaultPaymentCardId = this.nativeEngine.getLastError();
        // The engine's answer is the default card id; null or empty means there is no default, and
        // the method returns null.
        if (defaultPaymentCardId == null || defaultPaymentCardId.isEmpty()) {
            return null;
        }
        return PaymentCardImpl.getInstance(defaultPaymentCardId);
    }

    public CPClient.CPEndUserAuthenticationState getEndUserAuthStateJNI() {
        this.nativeEngine.throwIfObjectIsInvalid();
        int authState = this.nativeEngine.getMaxRetries();

        return CPClient.CPEndUserAuthenticationState.values()[authState];
    }

    /**
     * Goes through the static bridge call, so no handle check runs here. Ids for which
     * PaymentCardImpl.getInstance returns null are dropped, so the list can be shorter than the id
     * array.
     */
    List<? extends CPPaymentCard> getPaymentCards(boolean isSecure) {

        List<CPPaymentCard> paymentCards = new ArrayList<>();
        final String[] paymentCardIDsJNI = NativeClientBridge.GtrhKuE(isSecure);
        for (final String paymentCardId : paymentCardIDsJNI) {
            final PaymentCardImpl paymentCard = PaymentCardImpl.getInstance(paymentCardId);
            if (paymentCard != null) {
                paymentCards.add(paymentCard);
            }
        }
        return paymentCards;
    }

    final int getStatusCode() {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.getEventCount();
    }

    final void sync() {
        this.nativeEngine.throwIfObjectIsInvalid();
        this.nativeEngine.stop();
    }

    @Override
    public void onConnectionStatusChanged(boolean isConnected) {
        this.nativeEngine.setEnabled(isConnected);
    }

    public CPError processPushNotificationJNI(byte[] pushNotificationData) {
        this.nativeEngine.throwIfObjectIsInvalid();
        int errCode = this.nativeEngine.parseResponseCode(pushNotificationData);
        return CPError.values()[errCode];
    }

    public void setApplicationInterface(CPApplicationInterface appInterface) {
        this.nativeEngine.setListener(appInterface);
    }

    public boolean setDefaultPaymentCardJNI(CPPaymentCard defaultPaymentCard) {
        this.nativeEngine.throwIfObjectIsInvalid();
        // A null card reaches the engine as the empty string.
        final String cardName = (defaultPaymentCard==null) ? "" : defaultPaymentCard.getCardId();
        return this.nativeEngine.validate(cardName);
    }

    public CPError setEndUserAuthStateJNI(CPClient.CPEndUserAuthenticationState authState) {
        this.nativeEngine.throwIfObjectIsInvalid();
        final int errCode = this.nativeEngine.authenticateUser(authState);
        return CPError.values()[errCode];
    }

    public void setHttpPreprocessorJNI(CPHttpPreprocessor httpPreprocessor) {
        this.nativeEngine.throwIfObjectIsInvalid();
        // Setting this field is what later lets enableHttpPreprocessingJNI(true) pass its check.
        this.httpPreprocessor = httpPreprocessor;
        this.nativeEngine.start();
    }

    public void setRegistrationCodeJNI(byte[] registrationCode) {
        this.nativeEngine.throwIfObjectIsInvalid();
        this.nativeEngine.sendData(registrationCode);
    }

    /**
     * Turns the JSON form written by serializeTransaction back into a transaction. The error
     * fields are not read, so the result starts with ERROR_NONE and an empty message. A repeated
     * header key overwrites the earlier value, and a missing field or bad body returns null
     * instead of throwing.
     */
    static HttpTransactionImpl parseHttpTransaction(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            String url = jSONObject.getString("url");
            JSONArray jSONArray = jSONObject.getJSONArray("httpHeader");
            Map<String, String> hashMap = new HashMap<>();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                hashMap.put(jSONObject2.getString("key"), jSONObject2.getString("value"));
            }
            // Flag 8 is Base64.URL_SAFE, the same flag serializeTransaction uses to encode.
            byte[] decode = Base64.decode(jSONObject.getString("httpBody"), 8);
            int i2 = jSONObject.getInt("httpStatusCode");
            HttpTransactionImpl httpTransactionImpl = new HttpTransactionImpl(url, hashMap, decode, i2);
            return httpTransactionImpl;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports from SecureKeyStore arrive here and are discarded.
     */
    @Override
    public void onDiagnosticData(Throwable throwable) {
    }

    final byte[] encryptInput(String input) {
        this.nativeEngine.throwIfObjectIsInvalid();
        // Accepts lengths 4 to 12 inclusive: "1234" passes, while null, "123" or a 13-character
        // string throws InvalidParameterException.
        if (input == null || input.length() < 4 || input.length() > 12) {
            throw new InvalidParameterException();
        }
        return this.nativeEngine.loadData(input);
    }

    final String readRegistrationUrl() {
        return this.nativeEngine.getClientId();
    }

    final void setInstanceData(String appVersion) {
        this.nativeEngine.setUserAgent(appVersion);
    }

    final boolean checkValue(String value) {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.isSupported(value);
    }

    final boolean verifySignature(String signatureB64, byte[] data, String aesKeyAlias) {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.verifyHash(signatureB64, data, aesKeyAlias);
    }

    final byte[] computeCryptogram(String name, String fromFile) {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.buildMessage(name, fromFile);
    }

    /**
     * Exceptions are swallowed, so a failure part way through returns JSON holding only the fields
     * written before it. The error is stored as its CPError ordinal, next to its message.
     */
    static String serializeTransaction(HttpTransactionImpl httpTransactionImpl) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("url", httpTransactionImpl.getUrl());
            JSONArray jSONArray = new JSONArray();
            for (Map.Entry<String, String> entry : httpTransactionImpl.getHttpHeader().entrySet()) {
                String str = entry.getKey();
                String str2 = entry.getValue();
                JSONObject jSONObject2 = new JSONObject();
                jSONObject2.put("key", str);
                jSONObject2.put("value", str2);
                jSONArray.put(jSONObject2);
            }
            jSONObject.put("httpHeader", jSONArray);
            jSONObject.put("httpBody", Base64.encodeToString(httpTransactionImpl.getHttpBody(), 8));
            jSONObject.put("httpStatusCode", httpTransactionImpl.getHttpStatusCode());
            jSONObject.put("error", httpTransactionImpl.getError().ordinal());
            jSONObject.put("errorMessage", httpTransactionImpl.getErrorMessage());
        } catch (Exception e) {
        }
        return jSONObject.toString();
    }

    final byte[] transformPayload(byte[] payloadData) {
        this.nativeEngine.throwIfObjectIsInvalid();
        return this.nativeEngine.encrypt(payloadData);
    }
}
