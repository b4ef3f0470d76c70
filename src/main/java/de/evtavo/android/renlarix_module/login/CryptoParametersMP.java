/*
 * Holds the encrypted database password, its IV and the user's salt. All three must be non-null at
 * construction, because the Intrinsics checks throw on null. hashCode folds the content hashes as
 * ((hash(password) * 31) + hash(iv)) * 31 + hash(salt), and toString prints all three arrays.
 */
package de.evtavo.android.renlarix_module.login;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class CryptoParametersMP {
    private byte[] encryptedDatabasePassword;
    private byte[] iv;
    private byte[] userSalt;

    public CryptoParametersMP(byte[] encryptedDatabasePassword, byte[] iv, byte[] userSalt) {
        // A null argument throws before any field is set.
        Intrinsics.checkNotNullParameter(encryptedDatabasePassword, "encryptedDatabasePassword");
        Intrinsics.checkNotNullParameter(iv, "iv");
        Intrinsics.checkNotNullParameter(userSalt, "userSalt");
        this.encryptedDatabasePassword = encryptedDatabasePassword;
        this.iv = iv;
        this.userSalt = userSalt;
    }

    public final byte[] getEncryptedDatabasePassword() {
        return this.encryptedDatabasePassword;
    }

    public final byte[] getIv() {
        return this.iv;
    }

    public final byte[] getUserSalt() {
        return this.userSalt;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CryptoParametersMP) {
                CryptoParametersMP cryptoParametersMP = (CryptoParametersMP) other;
                if (Intrinsics.areEqual(this.encryptedDatabasePassword, cryptoParametersMP.encryptedDatabasePassword) && Intrinsics.areEqual(this.iv, cryptoParametersMP.iv) && Intrinsics.areEqual(this.userSalt, cryptoParametersMP.userSalt)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Example: password {1}, empty IV and empty salt give ((32 * 31) + 1) * 31 + 1 = 30784, since
     * Arrays.hashCode of an empty array is 1.
     */
    public int hashCode() {
        byte[] bArr = this.encryptedDatabasePassword;
        int i = 0;
        int i2 = ((bArr != null ? Arrays.hashCode(bArr) : 0) * 31) + (this.iv != null ? Arrays.hashCode(this.iv) : 0);
        byte[] bArr2 = this.userSalt;
        int i3 = i2 * 31;
        if (bArr2 != null) {
            i = Arrays.hashCode(bArr2);
        }
        return i3 + i;
    }

    public String toString() {
        return "CryptoParametersMP(encryptedDatabasePassword=" + Arrays.toString(this.encryptedDatabasePassword) + ", iv=" + Arrays.toString(this.iv) + ", userSalt=" + Arrays.toString(this.userSalt) + ")";
    }
}
