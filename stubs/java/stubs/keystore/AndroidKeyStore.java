package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.UserNotAuthenticatedException;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's Android key store, which Robolectric lacks: a JCA provider named
 * "AndroidKeyStore" with what the app calls (KeyStore load/getKey/containsAlias/deleteEntry,
 * KeyGenerator "AES" with a KeyGenParameterSpec, Cipher AES/GCM/NoPadding and AES/CBC/PKCS7Padding
 * over its keys). Keys live in memory for the device's life (from install() on); like the device's
 * keys they never show their bytes. Keys that require the user's authentication work as on the
 * device, with what the host reports through userAuthenticated() (a successful biometric prompt):
 * a key with a validity window is refused at the cipher's init with UserNotAuthenticatedException
 * unless the user authenticated within it; a key bound to each use finishes its operation only
 * when the user authenticated after the cipher's init (the prompt it was shown with).
 */
public final class AndroidKeyStore extends Provider {

    private static final Map<String, StoredKey> KEYS = new ConcurrentHashMap<>();
    private static volatile long authenticatedAt;
    private static final AtomicInteger AUTHENTICATIONS = new AtomicInteger();

    /** Installs the provider with an empty key store, as on a new device. */
    public static void install() {
        KEYS.clear();
        authenticatedAt = 0;
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new AndroidKeyStore());
        Security.removeProvider("AndroidKeyStoreBCWorkaround");
        Security.insertProviderAt(new FirstCiphers(), 1);
    }

    /**
     * As on the device ("AndroidKeyStoreBCWorkaround"), the store's ciphers also stand first among
     * the providers, for its keys only: a Cipher.getInstance without a provider then takes them,
     * not Bouncy Castle's, which would take any key.
     */
    public static final class FirstCiphers extends Provider {
        public FirstCiphers() {
            super("AndroidKeyStoreBCWorkaround", "1.0", "The Android key store's ciphers, first for its keys");
            putCiphers(this);
        }
    }

    /** The store's ciphers, for its keys only. */
    private static void putCiphers(Provider provider) {
        provider.put("Cipher.AES/GCM/NoPadding", Gcm.class.getName());
        provider.put("Cipher.AES/GCM/NoPadding SupportedKeyClasses", StoredKey.class.getName());
        provider.put("Cipher.AES/CBC/PKCS7Padding", Cbc.class.getName());
        provider.put("Cipher.AES/CBC/PKCS7Padding SupportedKeyClasses", StoredKey.class.getName());
    }

    /** The user has just authenticated, as the device's key store learns from the prompt's token. */
    public static void userAuthenticated() {
        authenticatedAt = System.currentTimeMillis();
        AUTHENTICATIONS.incrementAndGet();
    }

    public AndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "Stand-in for the device's Android key store");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
        putCiphers(this);
    }

    /** A key of the store: its bytes stay inside, as the device's keys stay in its hardware. */
    public static final class StoredKey implements SecretKey {
        private final byte[] bytes;
        private final boolean authenticationRequired;
        private final int validitySeconds;

        StoredKey(byte[] bytes, KeyGenParameterSpec spec) {
            this.bytes = bytes;
            this.authenticationRequired = spec.isUserAuthenticationRequired();
            this.validitySeconds = spec.getUserAuthenticationValidityDurationSeconds();
        }

        @Override public String getAlgorithm() { return "AES"; }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) { return null; }
        @Override public Date engineGetCreationDate(String alias) { return KEYS.containsKey(alias) ? new Date() : null; }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key store's KeyGenerator");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no certificates in the stand-in");
        }
        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(java.io.OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the device's key store is not stored to a stream");
        }
        @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
    }

    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;
        private SecureRandom random = new SecureRandom();

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is required");
            }
            spec = (KeyGenParameterSpec) params;
            if (random != null) {
                this.random = random;
            }
        }

        @Override protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override protected void engineInit(int keySize, SecureRandom random) {
            throw new IllegalStateException("a KeyGenParameterSpec is required");
        }

        @Override protected SecretKey engineGenerateKey() {
            byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
            random.nextBytes(bytes);
            StoredKey key = new StoredKey(bytes, spec);
            KEYS.put(spec.getKeystoreAlias(), key);
            return key;
        }
    }

    /** The cipher runs the platform's AES over the key's bytes, after the key store's checks. */
    abstract static class StoreCipher extends CipherSpi {
        private final String transformation;
        private Cipher cipher;
        private boolean eachUse;
        private int authenticationsAtInit;

        StoreCipher(String transformation) {
            this.transformation = transformation;
        }

        private void open(Key key) throws InvalidKeyException {
            if (!(key instanceof StoredKey)) {
                throw new InvalidKeyException("not a key of the Android key store");
            }
            StoredKey stored = (StoredKey) key;
            if (stored.authenticationRequired && stored.validitySeconds > 0
                    && System.currentTimeMillis() - authenticatedAt > stored.validitySeconds * 1000L) {
                throw new UserNotAuthenticatedException("User not authenticated");
            }
            eachUse = stored.authenticationRequired && stored.validitySeconds <= 0;
            authenticationsAtInit = AUTHENTICATIONS.get();
            try {
                cipher = Cipher.getInstance(transformation, "SunJCE");
            } catch (Exception e) {
                throw new InvalidKeyException(e);
            }
        }

        private static Key raw(Key key) {
            return new SecretKeySpec(((StoredKey) key).bytes, "AES");
        }

        @Override protected void engineSetMode(String mode) throws NoSuchAlgorithmException { }
        @Override protected void engineSetPadding(String padding) throws NoSuchPaddingException { }
        @Override protected int engineGetBlockSize() { return 16; }
        @Override protected int engineGetOutputSize(int inputLen) { return cipher.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return cipher == null ? null : cipher.getIV(); }
        @Override protected AlgorithmParameters engineGetParameters() { return cipher == null ? null : cipher.getParameters(); }

        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            open(key);
            cipher.init(opmode, raw(key), random);
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            open(key);
            cipher.init(opmode, raw(key), params, random);
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            open(key);
            cipher.init(opmode, raw(key), params, random);
        }

        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) {
            return cipher.update(input, offset, len);
        }

        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException {
            return cipher.update(input, offset, len, output, outputOffset);
        }

        private void authorized() throws IllegalBlockSizeException {
            if (eachUse && AUTHENTICATIONS.get() == authenticationsAtInit) {
                throw new IllegalBlockSizeException("Key user not authenticated");
            }
        }

        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws IllegalBlockSizeException, BadPaddingException {
            authorized();
            return cipher.doFinal(input, offset, len);
        }

        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            authorized();
            return cipher.doFinal(input, offset, len, output, outputOffset);
        }
    }

    public static final class Gcm extends StoreCipher {
        public Gcm() { super("AES/GCM/NoPadding"); }
    }

    /** PKCS7 padding of AES blocks is what the platform names PKCS5Padding. */
    public static final class Cbc extends StoreCipher {
        public Cbc() { super("AES/CBC/PKCS5Padding"); }
    }
}
