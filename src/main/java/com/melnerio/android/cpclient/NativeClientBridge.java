/*
 * Connects the client core to a native library in both directions. The outer wrapper methods
 * mostly forward directly to a private native method, and setListener stores the application
 * listener they share with the callbacks. The inner CallBack object is what native code calls into
 * to reach the application listener, the secure key store, device information and the HTTP
 * preprocessor. Many callbacks first check the shared CPClientBase.closing flag and whether a
 * listener is set, and return a neutral value instead of calling the application. Enums cross the
 * native boundary as ordinals and are mapped back with values()[ordinal], so both sides must keep
 * the same declaration order.
 */
package com.melnerio.android.cpclient;

import android.content.Context;
import android.os.Handler;

import java.security.KeyStore;
import java.util.ArrayList;

import org.json.JSONObject;

class NativeClientBridge extends NativeObjectHandle {

    // Callbacks invoked from the native layer
    class CallBack
    {
        /**
         * Native code receives the AuthorizationResponse as its ordinal. While closing, or before
         * any listener is set, the answer is UNAUTHORIZED without the transaction data being
         * parsed.
         */
        int authorizeTransaction(String transactionData)
        {
            if(CPClientBase.closing.get())
                return CPApplicationInterface.AuthorizationResponse.UNAUTHORIZED.ordinal();

            if(appListener == null)
                return CPApplicationInterface.AuthorizationResponse.UNAUTHORIZED.ordinal();

            PaymentTransactionImpl transaction = PaymentTransactionImpl.getInstance(transactionData);
            CPApplicationInterface.AuthorizationResponse response = appListener.authorizePaymentTransaction(transaction);
            return response.ordinal();
        }

        /**
         * The event goes to the listener first. Only when a listener exists is CLIENT_DELETED also
         * turned into a close of CPClientImpl.
         */
        void notifyClientEvent(int eventOrdinal)
        {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null)
            {
                // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException back
                // into the caller; the same holds for every values()[ordinal] lookup below.
                CPApplicationInterface.ClientEvent event = CPApplicationInterface.ClientEvent.values()[eventOrdinal];
                appListener.onClientEvent(event);
                if(event == CPApplicationInterface.ClientEvent.CLIENT_DELETED)
                {
                    // The close is posted to the main looper instead of being run here, so it
                    // executes on the main thread rather than inside this native callback. With a
                    // null appContext no close is scheduled at all.
                    Runnable r = new Runnable() {
                        @Override
                        public final void run() {
                            CPClientImpl.getInstance().close();
                        }
                    };
                    Context context = CPClientBase.appContext;
                    if(context != null)
                        new Handler(context.getMainLooper()).post(r);
                }
            }
        }

        void notifyPaymentCardEvent(int eventOrdinal, String cardData, int code, String description)
        {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null) {
                // -1 is the marker for no error code: code -1 gives a null error, while code 5
                // gives Integer 5. A null or empty description likewise reaches the listener as
                // null.
                Integer error = code == -1 ? null : Integer.valueOf(code);
                String errorDesc = description == null || description.isEmpty() ? null : description;
                appListener.onPaymentCardEvent(CPApplicationInterface.PaymentCardEvent.values()[eventOrdinal], PaymentCardImpl.getInstance(cardData), error, errorDesc);
            }
        }

        void notifyPaymentCardError(int errorOrdinal, String cardData, String description)
        {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null)
                appListener.onPaymentCardError(CPError.values()[errorOrdinal], PaymentCardImpl.getInstance(cardData), description);
        }

        /**
         * Unlike most callbacks, this one and notifyPaymentTransactionEvent never read the closing
         * flag. They only skip delivery when no listener is set.
         */
        void notifyPaymentTransactionError(int errorOrdinal, String info, String transactionData, String description)
        {
            if(appListener == null)
                return;

            PaymentTransactionImpl transaction = PaymentTransactionImpl.getInstance(transactionData);
            appListener.onPaymentTransactionError(CPError.values()[errorOrdinal], transaction, description);
        }

        void notifyPaymentTransactionEvent(int eventOrdinal, String info, String transactionData)
        {
            // The ordinal is resolved before the listener check, so a bad ordinal throws even when
            // no listener is set.
            CPApplicationInterface.PaymentTransactionEvent event = CPApplicationInterface.PaymentTransactionEvent.values()[eventOrdinal];
            if(appListener == null)
                return;

            PaymentTransactionImpl transaction = null;
            // For TRANSACTION_DELETED the listener gets a null transaction and transactionData is
            // not parsed.
            if(event != CPApplicationInterface.PaymentTransactionEvent.TRANSACTION_DELETED)
                transaction = PaymentTransactionImpl.getInstance(transactionData);
            appListener.onPaymentTransactionEvent(event, transaction);
        }

        void notifyDiagnosticData(String message)
        {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null) {
                // The message is wrapped in a new Throwable so it fits onOptionalDiagnosticData;
                // its stack trace is that of this callback, not of the native source.
                Throwable t = new Throwable(message);
                appListener.onOptionalDiagnosticData(t);
            }
        }

        void notifyInitializeCompleted(int errorOrdinal, String message)
        {
            if(CPClientBase.closing.get())
                return;

            CPError error = CPError.values()[errorOrdinal];
            // Initialization results go to the client's initializeListener rather than
            // appListener; nothing happens if either the client or that listener is null.
            if(client != null && client.initializeListener != null)
                client.initializeListener.onInitializeCompleted(error, message);
        }

        void notifyOperationEvent(int eventOrdinal)
        {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null) {
                CPApplicationInterface.OperationEvent event = CPApplicationInterface.OperationEvent.values()[eventOrdinal];
                appListener.onOperationEvent(event);
            }
        }

        void notifyOperationError(int errorValue, String description) {
            if(CPClientBase.closing.get())
                return;

            if(appListener != null) {
                // Operation errors are mapped by numeric value through getByValue, not by ordinal,
                // so their enum order does not matter here.
                CPOperationError error = CPOperationError.getByValue(errorValue);
                String errorDescr = description;
                appListener.onOperationError(error, errorDescr);
            }
        }

        /**
         * Wraps data with the DeviceInfo store key. Any Exception, or a NoClassDefFoundError when
         * the store class cannot load, yields null to native code. The other key-store callbacks
         * follow the same pattern with their own neutral results: false, or an empty array.
         */
        byte[] signData(byte[] data)
        {
            try {
                SecureKeyStore store = SecureKeyStore.getInstance();
                byte[] wrappedBytes = store.wrapData(DeviceInfo.getStoreKey(), data);
                return wrappedBytes;
            }
            catch(NoClassDefFoundError e) {
            }
            catch (Exception e) {
            }
            return null;
        }

        String getUniqueId()
        {
            // Check if closed...
            if(CPClientBase.closing.get())
                return "";

            // Returns the collected device information serialized as a JSON string; while closing,
            // native code gets an empty string instead.
            JSONObject deviceInfo = DeviceInfoCollector.getDeviceInfo(CPClientBase.appContext);
            return deviceInfo.toString();
        }
        String getHardwareId()
        {
            // Check if closed...
            if(CPClientBase.closing.get())
                return "";

            // Same shape as getUniqueId, but sends the network-state JSON.
            JSONObject deviceInfo = DeviceInfoCollector.getNetworkState(CPClientBase.appContext);
            return deviceInfo.toString();
        }

        /**
         * Reports the store's resetKey result, or false on any failure.
         */
        boolean checkPin(String value)
        {
            try {
                SecureKeyStore store = SecureKeyStore.getInstance();
                return store.resetKey(value);
            }
            catch(NoClassDefFoundError e) {
            }
            catch (Exception e) {
            }
            return false;
        }
        /**
         * Reports the store's removeKey result, or false on any failure.
         */
        boolean validateKey(String value)
        {
            try {
                SecureKeyStore store = SecureKeyStore.getInstance();
                return store.removeKey(value);
            }
            catch(NoClassDefFoundError e) {
            }
            catch (Exception e) {
            }
            return false;
        }

        /**
         * Failure gives an empty array rather than null, so native code can always read a length.
         */
        byte[] decryptData(byte[] data, String key) {
            try {
                SecureKeyStore store = SecureKeyStore.getInstance();
                byte[] decryptedBytes = store.decrypt(data, key);
                return decryptedBytes;
            }
            catch(NoClassDefFoundError e) {
            }
            catch (Exception e) {
            }
            return new byte[0];
        }

        byte[] encryptData(byte[] data, String key)
        {
            try {
                SecureKeyStore store = SecureKeyStore.getInstance();
                byte[] encryptedBytes = store.encrypt(data, key);
                return encryptedBytes;
            }
            catch(NoClassDefFoundError e) {
            }
            catch (Exception e) {
            }
            return new byte[0];
        }

        /**
         * Initializing the factory with a null KeyStore makes it use the platform's default trust
         * store. The DER encoding of each accepted issuer of every X509TrustManager is collected.
         */
        byte[][] getTrustedCertificates()
        {
            ArrayList list = new ArrayList();
            try
            {
                javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore)null);
                javax.net.ssl.TrustManager[] trustManagers = tmf.getTrustManagers();
                for (javax.net.ssl.TrustManager currentTm : trustManagers)
                {
                    if (!(currentTm instanceof javax.net.ssl.X509TrustManager))
                        continue;
                    javax.net.ssl.X509TrustManager tm = (javax.net.ssl.X509TrustManager)currentTm;

                    java.security.cert.X509Certificate[] certs = tm.getAcceptedIssuers();
                    for (java.security.cert.X509Certificate cert : certs)
                        list.add(cert.getEncoded());
                }
                byte[][] result = new byte[list.size()][];

                return (byte[][])list.toArray(result);
            }
            catch (Exception e) {
            }
            // Reached only after an exception, and returns whatever was gathered before it. For
            // example, if encoding the third certificate throws, the first two are still returned.
            return (byte[][])list.toArray(new byte[list.size()][]);
        }

        String getDeviceId()
        {
            // Check if closed...
            if(CPClientBase.closing.get())
                return "";

            // Build information needs no Context, unlike the other device-info callbacks.
            JSONObject deviceInfo = DeviceInfoCollector.getBuildInfo();
            return deviceInfo.toString();
        }

		/**
		 * Catches Throwable, which is broader than the other store callbacks, so even Errors
		 * become false.
		 */
		boolean checkCertificate(String paramCertificate) {
			try {
				SecureKeyStore store = SecureKeyStore.getInstance();
                return store.ensureKey(paramCertificate);   
			}
			catch (Throwable e) {
			}
			return false;
		}

        boolean isConnected()
        {
            // No closing or null check here, so client must already be set by the constructor.
            return client.checkIfConnected();
        }

        String getSecurityVersion()
        {
            // Not wrapped in try, so a store failure propagates to the native caller instead of
            // becoming a neutral value.
            SecureKeyStore store = SecureKeyStore.getInstance();
            return store.getLastError();
        }

        String getPushRegistrationId()
        {
            // Unlike the other string callbacks, the listener is checked before the closing flag;
            // both cases return an empty string.
            if(appListener == null)
                return "";

            // Check if closed...
            if(CPClientBase.closing.get())
                return "";

            return appListener.getPushNotificationRegistrationId();
        }

        String processHttpRequest(String transaction) {
            // Parses the text into an HttpTransactionImpl and lets the client's httpPreprocessor
            // change that object. The same object is then serialized back for native code.
            // httpPreprocessor must be non-null.
            HttpTransactionImpl result = CPClientBase.parseHttpTransaction(transaction);
            client.httpPreprocessor.preprocessHttpRequest(result);
            return CPClientBase.serializeTransaction(result);
        }

        String processHttpResponse(String transaction) {
            HttpTransactionImpl result = CPClientBase.parseHttpTransaction(transaction);
            client.httpPreprocessor.preprocessHttpResponse(result);
            return CPClientBase.serializeTransaction(result);
        }
    }

    /**
     * One CallBack per bridge; its methods read this bridge's client and appListener.
     */
    CallBack callBack = new CallBack();
    CPClientBase client;
    /**
     * Null until setListener is called, and setting null again disables every listener-dependent
     * callback.
     */
    private CPApplicationInterface appListener = null;

    NativeClientBridge(CPClientBase clientCore) {
        client = clientCore;
    }

    final String getVersion() {
        return dWw6OKH();
    }

    final void shutdown() {
        gipJC0L();
    }

    final String getClientId() {
        return uNmDGuj();
    }

    final boolean isInitialized() {
        return Rke6Bm7();
    }

    final int getState() {
        return DCvLrRd();
    }

    final String getStatusMessage() {
        return jALbAMJ();
    }

    final String getSerialNumber() {
        return PJ4QoYk();
    }

    final void reset() {
        ZTGOdU1();
    }

    final int getErrorCode() {
        return ILdyEVs();
    }

    final String getLastError() {
        return yjxWuFD();
    }

    final int getEventCount() {
        return GCEq67k();
    }

    final void stop() {
        dMPhwHU();
    }

    final void start() {
        NZ1GYmC();
    }

    final int getMaxRetries() {
        return XVbDQbh();
    }

    final void setListener(CPApplicationInterface cpApplicationInterface) {
        appListener = cpApplicationInterface;
    }

    final boolean validate(String value) {
        return NgzLirw(value);
    }

    final boolean isSupported(String value) {
        return lpKJbs8(value);
    }

    final byte[] loadData(String value) {
        return xGGSHsN(value);
    }

    final int getConnectionStatus() {
        return XvYLXFb();
    }

    final void setDebugMode(boolean enabled) {
        sBrDO1q(enabled);
    }

    final void setEnabled(boolean enabled) {
        ZfLaLFl(enabled);
    }

    final void setUserAgent(String value) {
        eiHmswp(value);
    }

    final void sendData(byte[] data) {
        TqrQ8BX(data);
    }

    final byte[] encrypt(byte[] data) {
        return HhTA8zZ(data);
    }

    final long getHandle(Object target, String first, String second) {
        return UcgVZMO(target, first, second);
    }

    final void setActive(boolean active) {
        BJ4TALm(active);
    }

    final int parseResponseCode(byte[] data) {
        return r4AAhie(data);
    }

    final boolean verifyHash(String first, byte[] data, String second) {
        return Vs39NwF(first, data, second);
    }

    final byte[] buildMessage(String first, String second) {
        return LTpVFac(first, second);
    }

    /**
     * The authentication state is passed to native code as its ordinal, so it relies on the same
     * enum ordering rule as the callbacks.
     */
    final int authenticateUser(CPClient.CPEndUserAuthenticationState state) {
        return Rq4VQWL(state.ordinal());
    }

    static native String[] GtrhKuE(boolean flag);

    private native int Rq4VQWL(int state);

    private native byte[] LTpVFac(String first, String second);

    private native byte[] HhTA8zZ(byte[] data);

    private native long UcgVZMO(Object target, String first, String second);

    private native boolean Vs39NwF(String first, byte[] data, String second);

    private native void BJ4TALm(boolean active);

    private native boolean NgzLirw(String value);

    private native boolean lpKJbs8(String value);

    private native byte[] xGGSHsN(String value);

    private native boolean Rke6Bm7();

    private native void sBrDO1q(boolean enabled);

    private native int XVbDQbh();

    private native int XvYLXFb();

    private native int ILdyEVs();

    private native String yjxWuFD();

    private native void NZ1GYmC();

    private native void dMPhwHU();

    private native int GCEq67k();

    private native void ZTGOdU1();

    private native String dWw6OKH();

    private native int DCvLrRd();

    private native String jALbAMJ();

    private native void ZfLaLFl(boolean enabled);

    private native void gipJC0L();

    private native void TqrQ8BX(byte[] data);

    private native void eiHmswp(String value);

    private native int r4AAhie(byte[] data);

    private native String uNmDGuj();

    private native String PJ4QoYk();

    static native int A1OLEhL();

}
