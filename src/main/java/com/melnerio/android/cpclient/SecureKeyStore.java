/*
 * Process-wide singleton that creates, finds, removes and uses named keys through reflective
 * helper wrappers, taking algorithm names, parameters and messages from StringDecoder. getInstance
 * builds it lazily, and getInstanceWithListener also sets where failures are reported. Most
 * failure paths go through reportError, which hands a Throwable to the listener and keeps the
 * message for getLastError. encrypt writes the buffer header followed by the transformed payload,
 * and decrypt splits its input at headerLength to reverse that layout.
 */
package com.melnerio.android.cpclient;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@TargetApi(Build.VERSION_CODES.M)
class SecureKeyStore {
    private static final String TAG = "f";
    /**
     * Computed once, when the class initialises; only the API 23 branch of createKey uses it.
     */
    private static final Object keyHandle = new SessionHandle(StringDecoder.keyHandleValue()).value;
    /**
     * Slash-separated and needs at least three parts: part 0 goes to storeWithRetry, parts 1 and 2
     * go to ensureKey, and the whole string goes to encrypt and decrypt.
     */
    private static final String transformation = StringDecoder.transformationValue();
    private static SecureKeyStore instance = null;
    /**
     * Parsed when the singleton is constructed, so a non-numeric value fails construction;
     * ensureKey passes it as its integer argument.
     */
    private final int maxAttempts = Integer.parseInt(StringDecoder.maxAttemptsValue());
    /**
     * Number of leading bytes that decrypt treats as the header written by encrypt.
     */
    private final int headerLength = Integer.parseInt(StringDecoder.headerLengthValue());
    private MethodCatalog engine = null;

    private DiagnosticListener diagnosticListener = null;

    /**
     * Message of the latest reportError call; it is never cleared.
     */
    private String lastError = null;

    /**
     * The catalog is assigned only after the getMethod call with a single null argument succeeds.
     * On failure the RuntimeException leaves instance null, so the next getInstance call tries
     * again.
     */
    private SecureKeyStore() {
        try {
            MethodCatalog catalog = MethodCatalog.fingerprint(StringDecoder.factoryParamValue());
            catalog.invoke(MethodCatalog.getMethod, new Object[]{null});
            engine = catalog;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.initErrorMessage(), e);
        }
    }

    /**
     * The singleton is shared, so each call replaces the listener for every caller, and the last
     * caller wins.
     */
    static synchronized SecureKeyStore getInstanceWithListener(DiagnosticListener diagnosticListener) {
        SecureKeyStore instance = getInstance();
        instance.diagnosticListener = diagnosticListener;
        return instance;
    }

    /**
     * Any exception counts as absent, which lets createKey go ahead and try to create the key.
     */
    private boolean containsKey(String keyAlias) {
        try {
            return (Boolean) engine.invoke(MethodCatalog.containsMethod, keyAlias);
        } catch (Exception e) {
            return false;
        }
    }

    final String getLastError() {
        return lastError;
    }

    /**
     * Returns true whenever it returns; a key that survives five delete attempts makes
     * deleteWithRetry throw instead. A missing key, or one whose lookup fails, is skipped.
     */
    final boolean removeKey(String keyAlias) {
        Object keyObject = getKeyObject(keyAlias, false);
        if (keyObject != null) {
            deleteWithRetry(keyAlias, 5);
        }
        return true;
    }

    final byte[] getKeyBytes(String aliasName) throws Exception {

        Object keyObject = null;
        try {
            MethodSet methodSet = new MethodSet();
            // Below API 28 the key object is reached through find and then entryKeyMethod on the
            // result; from API 28 on it comes straight from keyLookupMethod.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                keyObject = engine.find(aliasName);

                ObjectWrapper wrapper = new ObjectWrapper();

                wrapper.target = keyObject;
                ValueHolder container = new ValueHolder();
                container.value = wrapper.invokeInstance(ObjectWrapper.entryKeyMethod);
                keyObject = container.getValue();
            } else {
                Object keyStoreObj = engine.invoke(MethodCatalog.keyLookupMethod, aliasName);
                ValueHolder container = new ValueHolder();
                container.value = keyStoreObj;
                keyObject = container.getValue();
            }
            methodSet.target = keyObject;

            final byte[] methodResult = (byte[]) methodSet.invokeInstance(MethodSet.getBytesMethod);

            return methodResult;
        } catch (Exception e) {
            String errorMessage = StringDecoder.keyBytesErrorMessage();
            reportError(errorMessage + stackTraceOf(e), e);
            throw new Exception(errorMessage + aliasName);
        }
    }

    /**
     * Deletes an existing key and then has ensureKey create it again, so the result is ensureKey's
     * check of the new key.
     */
    final boolean resetKey(String aliasName) {
        String errorMessage;
        Object keyObject = getKeyObject(aliasName, false);
        if (keyObject != null) {
            try {
                deleteWithRetry(aliasName, 5);
            } catch (Exception e) {
                errorMessage = StringDecoder.resetErrorMessage();
                reportError(errorMessage + stackTraceOf(e) , e);
                throw new RuntimeException(StringDecoder.deleteErrorMessage(), e);
            }
        }

        return ensureKey(aliasName);
    }

    static synchronized SecureKeyStore getInstance() {
        if (instance == null) {
            instance = new SecureKeyStore();
        }
        return instance;
    }

    /**
     * A missing key is reported only when printAlert is true; a lookup exception is always
     * reported, and it returns null.
     */
    private Object getKeyObject(String keyAlias, boolean printAlert) {
        Object keyObject;
        try {
            keyObject = engine.lookup(keyAlias);
            if (printAlert && (keyObject == null)) {
                reportError(StringDecoder.missingKeyMessage(), null);
            }
        } catch (Exception e) {
            reportError(StringDecoder.lookupErrorMessage() + stackTraceOf(e), e);
            return null;
        }
        return keyObject;
    }

    final byte[] decrypt(byte[] data, String keyAlias) {

        Object keyObject = getKeyObject(keyAlias, /*printAlert=*/true);

        // A missing key returns an empty array, with no exception.
        if (keyObject == null) {
            return new byte[0];
        }

        try {
            // With headerLength 4 and a 10-byte input, bytes 0-3 become the header and bytes 4-9
            // the payload. An input shorter than headerLength makes the second copyOfRange throw
            // IllegalArgumentException, which is reported and rethrown.
            byte[] iv = Arrays.copyOfRange(data, 0, headerLength);
            byte[] payload = Arrays.copyOfRange(data, headerLength, data.length);
            DataBuffer buffer = DataBuffer.fingerprint(transformation);
            BytesHolder holder = new BytesHolder(iv);
            buffer.invokeInstance(DataBuffer.initWithHeaderMethod, Integer.valueOf(2), keyObject, holder.value);
            return buffer.transformBytes(payload);
        } catch (Exception e) {
            String errorMessage = StringDecoder.decryptErrorMessage();
            reportError(errorMessage + stackTraceOf(e), e);
            throw new RuntimeException(errorMessage, e);
        }

    }

    /**
     * Without a listener only lastError changes; with one, a null throwable is replaced by a new
     * Throwable that carries the message.
     */
    private void reportError(String errorMessage, Throwable e) {
        if (diagnosticListener != null) {
            if (e == null) {
                e = new Throwable(errorMessage);
            }
            diagnosticListener.onDiagnosticData(e);
        }
        lastError = errorMessage;
    }

    /**
     * The post-decrement loop tries exactly `attempts` times. For example, with 5 attempts that
     * all fail, the counter ends at -1, so the message ends " R:-1". Each failure is reported, and
     * the result is true or an exception.
     */
    private boolean storeWithRetry(Object commandData, int attempts) {
        boolean success = false;
        Exception lastException = null;
        while (attempts-- > 0) {
            try {
                ReflectionBridge bridge = ValuePair.wrapPair(transformation.split("/")[0], StringDecoder.factoryParamValue());
                bridge.invokeInstance(ValuePair.initMethod, commandData);
                bridge.invokeInstance(ValuePair.generateMethod);

                success = true;
                break;
            } catch (Exception e) {
                lastException = e;
                reportError(StringDecoder.storeErrorMessage() + stackTraceOf(e), e);
            }
        }
        if (!success) {
            String errorMessage = StringDecoder.storeErrorMessage();
            throw new RuntimeException(errorMessage + " R:" + attempts, lastException);
        }
        return success;
    }

    /**
     * An existing key returns true at once and is not reported.
     */
    final boolean ensureKey(String keyAlias) {
        if (getKeyObject(keyAlias, /*printAlert=*/false) != null) {
            return true;
        } else {

            String[] transformations = transformation.split("/");
            CommandBuilder builder = new CommandBuilder(keyAlias).appendArgs(transformations[1]).prependArgs(transformations[2]);
            Object obj = builder.invokeInstance(CommandBuilder.intOpMethod, Integer.valueOf(this.maxAttempts));
            // If the call returned the builder's own target, the chain continues on it; otherwise
            // the returned object is wrapped in a fresh builder. createKey repeats this check
            // after each chained call.
            if (builder.target.equals(obj)) {
            } else {
                builder = new CommandBuilder();
                builder.target = obj;
            }

            Object keySpec = builder.getValue();

            storeWithRetry(keySpec, 5);

        }
        // Looks the key up again with reporting on, so a store that appeared to succeed but left
        // no key is reported and returns false.
        return (getKeyObject(keyAlias, /*printAlert=*/true) != null);
    }

    /**
     * A missing key returns an empty array. The output is the buffer's header followed by the
     * transformed bytes, the layout decrypt expects.
     */
    final byte[] encrypt(byte[] payload, String keyAlias) {

        Object keyObject = getKeyObject(keyAlias, /*printAlert=*/true);

        if (keyObject == null) {
            return new byte[0];
        }

        DataBuffer buffer;
        try {
            buffer = DataBuffer.fingerprint(transformation);
            buffer.setItem(1, keyObject);
            byte[] encryptedData = buffer.transformBytes(payload);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Object header = buffer.invokeInstance(DataBuffer.headerMethod);
            outputStream.write((byte[]) header);
            outputStream.write(encryptedData);
            return outputStream.toByteArray();
        } catch (Exception e) {
            String errorMessage = StringDecoder.encryptErrorMessage();
            reportError(errorMessage + stackTraceOf(e), e);
            throw new RuntimeException(errorMessage, e);
        }
    }

    /**
     * Same retry counting as storeWithRetry, but failures are not passed to reportError here.
     */
    private void deleteWithRetry(String commandName, int attempts) {
        boolean success = false;
        Exception lastException = null;
        while (attempts-- > 0) {
            try {
                engine.remove(commandName);

                success = true;
                break;
            } catch (Exception e) {
                lastException = e;
                e.getMessage();
            }
        }
        if (!success) {
            String errorMessage = StringDecoder.deleteErrorMessage();
            throw new RuntimeException(errorMessage + " R:" + attempts, lastException);
        }
    }

    /**
     * Returns false when the alias already exists and true after creating it; a containsKey
     * failure counts as absent. From API 23 failures are reported and rethrown as
     * RuntimeException; the older branch has no catch.
     */
    final boolean createKey(Context context, String keyAlias) {
        if (containsKey(keyAlias)) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String[] kParams = StringDecoder.keyParamsValue().split(",");

                    ValueAccessor accessor = ValueAccessor.create(kParams[0], StringDecoder.factoryParamValue());
                    ReflectionBridge keyGenParamSpecBuilder = new KeyParamsBuilder(keyHandle);

                    CommandBuilder specBuilder = new CommandBuilder(keyAlias);
                    Object arg = keyGenParamSpecBuilder.target;

                    Object paramsResult = specBuilder.invokeInstance(CommandBuilder.paramsMethod, arg);

                    if (specBuilder.target.equals(paramsResult)) {

                    } else {
                        specBuilder = new CommandBuilder();
                        specBuilder.target = paramsResult;
                    }

                    CommandBuilder argsBuilder = specBuilder.appendArgs(kParams[1]).prependArgs(kParams[2]);

                    String[] methodSpec = StringDecoder.arrayParamsValue().split(",");

                    Object arrayResult = argsBuilder.invokeInstance(CommandBuilder.arrayOpMethod, (Object) methodSpec);

                    if (argsBuilder.target.equals(arrayResult)) {
                    } else {
                        argsBuilder = new CommandBuilder();
                        argsBuilder.target = arrayResult;
                    }
                    accessor.setValue(argsBuilder.getValue());
                    accessor.getValue();
                } catch (Exception e) {
                    String errorMessage = StringDecoder.createKeyErrorMessage();
                    reportError(errorMessage + stackTraceOf(e), e);
                    throw new RuntimeException(e);
                }
            } else {

                Calendar startDate = new GregorianCalendar();
                Calendar endDate = new GregorianCalendar();
                // The validity runs from now until the same moment 30 years later.
                endDate.add(Calendar.YEAR, 30);

                ReflectionBridge keyPairGeneratorSpec = new KeyPairSpecBuilder(context);

                Object aliasResult = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.aliasMethod, keyAlias);

                if (keyPairGeneratorSpec.target.equals(aliasResult)) {

                } else {
                    keyPairGeneratorSpec = new KeyPairSpecBuilder();
                    keyPairGeneratorSpec.target = aliasResult;
                }

                // For alias "a" the subject is "CN=a".
                Object subject = new StringWrapper("CN=".concat(String.valueOf(keyAlias))).target;

                Object result = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.subjectMethod, subject);

                if (keyPairGeneratorSpec.target.equals(result)) {

                } else {
                    keyPairGeneratorSpec = new KeyPairSpecBuilder();
                    keyPairGeneratorSpec.target = result;
                }

                // For alias "a", hashCode is 97, so the serial is 97. An alias whose hashCode is
                // Integer.MIN_VALUE stays negative, because Math.abs cannot negate that value.
                Object serial = SessionHandle.wrap(Integer.valueOf(Math.abs(keyAlias.hashCode()))).value;

                result = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.serialMethod, serial);
                if (keyPairGeneratorSpec.target.equals(result)) {

                } else {
                    keyPairGeneratorSpec = new KeyPairSpecBuilder();
                    keyPairGeneratorSpec.target = result;
                }
                Date arg = startDate.getTime();
                result = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.startDateMethod, arg);
                if (keyPairGeneratorSpec.target.equals(result)) {

                } else {
                    keyPairGeneratorSpec = new KeyPairSpecBuilder();
                    keyPairGeneratorSpec.target = result;
                }
                arg = endDate.getTime();
                result = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.endDateMethod, arg);
                if (keyPairGeneratorSpec.target.equals(result)) {

                } else {
                    keyPairGeneratorSpec = new KeyPairSpecBuilder();
                    keyPairGeneratorSpec.target = result;
                }
                result = keyPairGeneratorSpec.invokeInstance(KeyPairSpecBuilder.buildMethod);
                String[] kParams_2 = StringDecoder.keyParamsValue().split(",");
                ValueAccessor accessor = ValueAccessor.create(kParams_2[0], StringDecoder.factoryParamValue());

                accessor.setValue(result);
                accessor.getValue();

            }

            return true;
        }
    }

    /**
     * The full trace text is appended to each reported message.
     */
    private static String stackTraceOf(
            Exception e) {
        StringWriter errorWriter = new StringWriter();
        e.printStackTrace(new PrintWriter(errorWriter));
        String stackTrace = errorWriter.toString();
        return stackTrace;
    }

    /**
     * Picks the key object the same way as getKeyBytes, by API level, but uses its own
     * transformation string from StringDecoder. It has no catch, so lookup or transform failures
     * propagate unreported.
     */
    final byte[] wrapData(String aliasName, byte[] data) {
        byte[] methodResult = null;
        Object keyObject = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            keyObject = engine.find(aliasName);
            keyObject = ObjectWrapper.wrap(keyObject).invokeInstance(ObjectWrapper.entryKeyMethod);
        }
        else {
            keyObject = engine.lookup(aliasName);
        }
        DataBuffer buffer = DataBuffer.fingerprint(StringDecoder.wrapTransformationValue());
        buffer.setItem(2, keyObject);
        methodResult = buffer.transformBytes(data);

        return methodResult;
    }

}
