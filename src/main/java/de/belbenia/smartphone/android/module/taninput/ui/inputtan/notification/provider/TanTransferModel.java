/*
 * Carries a user id, a package name, a TAN and a creation time between this app and the TAN
 * provider, either Java-serialized or as JSON through Gson. Two models are equal when their
 * package name and user id match. TAN and creation time play no part in equals or hashCode.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.notification.provider;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class TanTransferModel implements Serializable {

    private static final long serialVersionUID = 4340644743853572566L;

    private String benutzerkennung;
    private String packageName;
    private String tan;
    private long creationTime;

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public TanTransferModel() {
    }

    public TanTransferModel(String benutzerkennung, String packageName, String tan, long creationTime) {
        this.benutzerkennung = benutzerkennung;
        this.packageName = packageName;
        this.tan = tan;
        this.creationTime = creationTime;
    }

    public static TanTransferModel createDataTransferModel(String json) {
        return new GsonBuilder().create().fromJson(json, TanTransferModel.class);
    }

    /**
     * Gson leaves out null fields by default, so a model holding only a user id yields JSON with
     * that id and a creationTime of 0.
     */
    public static String generateJson(final TanTransferModel tanModel) {
        return new GsonBuilder().create().toJson(tanModel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a TanTransferModel.
        if (TanTransferModel.class != obj.getClass()) {
            return false;
        }
        TanTransferModel other = (TanTransferModel) obj;
        if (packageName == null) {
            if (other.packageName != null) {
                return false;
            }
        } else if (!packageName.equals(other.packageName)) {
            return false;
        }
        if (benutzerkennung == null) {
            if (other.benutzerkennung != null) {
                return false;
            }
        } else if (!benutzerkennung.equals(other.benutzerkennung)) {
            return false;
        }
        return true;
    }

    public String getBenutzerkennung() {
        return benutzerkennung;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTan() {
        return tan;
    }

    /**
     * Hashes the same two fields that equals compares, so equal models get equal hashes. With both
     * fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result
                + ((benutzerkennung == null) ? 0 : benutzerkennung.hashCode());
        return result;
    }

    /**
     * Unlike describe in TanProviderClient, this string includes the TAN.
     */
    @Override
    public String toString() {
        return "TANTransferModelSimple [benutzerkennung=" + benutzerkennung + ", packageName=" + packageName
                + ", tan=" + tan + ", creationTime=" + creationTime + "]";
    }
}
