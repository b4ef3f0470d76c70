/*
 * Immutable pair of a vrnk and a pin, both required to be non-null at construction. equals
 * compares both strings by value, and toString prints both fields. hashCode is 31 * hash(vrnk) +
 * hash(pin); for example, vrnk "a" with an empty pin gives 31 * 97 + 0 = 3007.
 */
package de.evtavo.android.renlarix_module.login;

import kotlin.jvm.internal.Intrinsics;

public final class User {
    private final String pin;
    private final String vrnk;

    public User(String vrnk, String pin) {
        Intrinsics.checkNotNullParameter(vrnk, "vrnk");
        Intrinsics.checkNotNullParameter(pin, "pin");
        this.vrnk = vrnk;
        this.pin = pin;
    }

    public final String getPin() {
        return this.pin;
    }

    public final String getVrnk() {
        return this.vrnk;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof User) {
                User user = (User) other;
                if (Intrinsics.areEqual(this.vrnk, user.vrnk) && Intrinsics.areEqual(this.pin, user.pin)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        String str = this.vrnk;
        int i = 0;
        int i2 = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.pin;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return i2 + i;
    }

    public String toString() {
        return "User(vrnk=" + this.vrnk + ", pin=" + this.pin + ")";
    }
}
