/*
 * Gson fills listMeldungen from the JSON key of the same name, and toString turns that list into
 * one text with each message's text on its own line.
 */
package bratevex.model;

import app.renlarix.payment.ServerMessage;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The server's messages for one entry that failed; null when the entry succeeded.
 */
public class ErrorResponse implements Serializable {
    @SerializedName("listMeldungen")
    private List<ServerMessage> listMeldungen;

    public List<ServerMessage> getListMeldungen() {
        return listMeldungen;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (listMeldungen != null) {
            for (ServerMessage message : listMeldungen) {
                sb.append(message.getMessage()).append("\n");
            }
        }
        // trim drops the last newline, so messages "a" and "b" give "a\nb", and a null or empty
        // list gives an empty string.
        return sb.toString().trim();
    }
}
