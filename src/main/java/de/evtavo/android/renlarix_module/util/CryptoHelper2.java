/*
 * Generates random byte arrays with SecureRandom and derives a key from a password with PBKDF2.
 * The methods share no state: each call builds its own SecureRandom or key factory. The 32-byte
 * methods hide checked exceptions through sneakyThrow, while the 16-byte ones declare
 * NoSuchAlgorithmException to the caller.
 */
package de.evtavo.android.renlarix_module.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class CryptoHelper2 {


    /**
     * Runs PBKDF2 with HMAC-SHA1 for 22000 iterations and asks for 256 bits, so the encoded key
     * returned is 32 bytes. A failure such as an unknown algorithm surfaces unchanged as the
     * original checked exception.
     */
    public byte[] deriveKey(char[] password, byte[] salt) {
        try {
            final PBEKeySpec pbeKeySpec = new PBEKeySpec(password, salt, 22000, 256);
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey secretKey = secretKeyFactory.generateSecret(pbeKeySpec);
            return secretKey.getEncoded();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns 16 fresh random bytes. randomSalt and randomNonce work the same way, and randomKey,
     * randomSecret and randomToken do the same with 32 bytes.
     */
    public byte[] randomIv() throws NoSuchAlgorithmException {
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        final byte[] iv = new byte[16];
        sr.nextBytes(iv);
        return iv;
    }

    public byte[] randomKey() {
        try {
            final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            final byte[] key = new byte[32];
            sr.nextBytes(key);
            return key;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] randomSalt() throws NoSuchAlgorithmException {
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        final byte[] salt = new byte[16];
        sr.nextBytes(salt);
        return salt;
    }

    public byte[] randomSecret() {
        try {
            final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            final byte[] secret = new byte[32];
            sr.nextBytes(secret);
            return secret;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public byte[] randomNonce() throws NoSuchAlgorithmException {
        final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        final byte[] nonce = new byte[16];
        sr.nextBytes(nonce);
        return nonce;
    }

    public byte[] randomToken() {
        try {
            final SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            final byte[] token = new byte[32];
            sr.nextBytes(token);
            return token;
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // wirft geprüfte Ausnahmen unverändert weiter, ohne sie zu deklarieren
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so any Throwable is rethrown as it is. Callers write
        // throw sneakyThrow(t) only to satisfy the compiler, since nothing is ever returned.
        throw (T) t;
    }

}
