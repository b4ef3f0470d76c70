/*
 * Holds an encrypted database password and its IV, and either may be null. hashCode combines the
 * arrays' content hashes as 31 * hash(password) + hash(iv), counting a null array as 0. For
 * example, a null password with iv {1} gives 0 * 31 + 32 = 32, since Arrays.hashCode({1}) is 32.
 * toString prints both arrays element by element.
 */
package de.evtavo.android.renlarix_module.login;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class CryptoParametersBio {
    private byte[] encryptedDatabasePassword;
    private byte[] iv;

    public CryptoParametersBio(byte[] encryptedDatabasePassword, byte[] iv) {
        this.encryptedDatabasePassword = encryptedDatabasePassword;
        this.iv = iv;
    }

    public final byte[] getEncryptedDatabasePassword() {
        return this.encryptedDatabasePassword;
    }

    public final byte[] getIv() {
        return this.iv;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CryptoParametersBio) {
                CryptoParametersBio cryptoParametersBio = (CryptoParametersBio) other;
                if (Intrinsics.areEqual(this.encryptedDatabasePassword, cryptoParametersBio.encryptedDatabasePassword) && Intrinsics.areEqual(this.iv, cryptoParametersBio.iv)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        byte[] bArr = this.encryptedDatabasePassword;
        int i2 = ((bArr != null ? Arrays.hashCode(bArr) : 0) * 31) + (this.iv != null ? Arrays.hashCode(this.iv) : 0);
        return i2;
    }

    public String toString() {
        return "CryptoParametersBio(encryptedDatabasePassword=" + Arrays.toString(this.encryptedDatabasePassword) + ", iv=" + Arrays.toString(this.iv) + ")";
    }
}
