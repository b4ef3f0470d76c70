/*
 * Challenge data for a reserved TAN in three forms: a flicker code with its text parts, a list of
 * photos, and plain text parts. It also carries a start code, receiver, time and version fields.
 * Only a private constructor exists, and no method assigns the fields. The two has-valid checks
 * tell a caller which form can be shown, and getSmartTanPhoto reads a photo only after the photo
 * check passes.
 */
package app.tan.network.model;

import java.io.Serializable;
import java.util.List;

public final class TanChallenge implements Serializable {
    private static final long serialVersionUID = 1;
    private String flickerChallenge;
    private String flickerTextBaustein1;
    private String flickerTextBaustein2;
    private String flickerTextBaustein3;
    private List<TanPhoto> fotos;
    private String gesamtText;
    private String startCode;
    private String strReceiver;
    private String text;
    private String textBaustein1;
    private String textBaustein2;
    private String textBaustein3;
    private String uhrzeit;
    private String zkaVersion;

    private TanChallenge() {
    }

    public String getFlickerChallenge() {
        return this.flickerChallenge;
    }

    public String getFlickerTextBaustein1() {
        return this.flickerTextBaustein1;
    }

    public String getFlickerTextBaustein2() {
        return this.flickerTextBaustein2;
    }

    public String getFlickerTextBaustein3() {
        return this.flickerTextBaustein3;
    }

    public List<TanPhoto> getFotos() {
        return this.fotos;
    }

    public String getGesamtText() {
        return this.gesamtText;
    }

    public String getStartCode() {
        return this.startCode;
    }

    public String getStrReceiver() {
        return this.strReceiver;
    }

    public String getText() {
        return this.text;
    }

    public String getTextBaustein1() {
        return this.textBaustein1;
    }

    public String getTextBaustein2() {
        return this.textBaustein2;
    }

    public String getTextBaustein3() {
        return this.textBaustein3;
    }

    public String getUhrzeit() {
        return this.uhrzeit;
    }

    public String getZkaVersion() {
        return this.zkaVersion;
    }

    /**
     * Valid means non-null and non-empty, so a whitespace-only code still counts as valid.
     */
    public boolean hasValidFlickerChallenge() {
        String str = this.flickerChallenge;
        return str != null && !str.isEmpty();
    }

    /**
     * True only for a non-null, non-empty photo list; getFotos reads the same field that was just
     * checked.
     */
    public boolean hasValidPhotoChallenge() {
        if (this.fotos == null || getFotos().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when there are no photos, but an out-of-range index still throws
     * IndexOutOfBoundsException. Example: with two photos, index 1 returns the second and index 2
     * throws.
     */
    public TanPhoto getSmartTanPhoto(int i) {
        if (hasValidPhotoChallenge()) {
            return (TanPhoto) getFotos().get(i);
        }
        return null;
    }
}
