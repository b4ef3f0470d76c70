/*
 * One photo of a photo TAN challenge, with its content held as a string in bytes plus its MIME
 * type. The private no-argument constructor leaves both fields null.
 */
package app.tan.network.model;

import java.io.Serializable;

public final class TanPhoto implements Serializable {
    private String bytes;
    private String mimetype;

    private TanPhoto() {
    }

    public String getBytes() {
        return this.bytes;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public TanPhoto(String bytes, String mimetype) {
        this.bytes = bytes;
        this.mimetype = mimetype;
    }
}
