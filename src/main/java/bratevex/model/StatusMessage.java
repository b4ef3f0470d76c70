/*
 * Holds a status reply as a message text, a message ID and two nullable Boolean flags, error and
 * hint, each mapped to a JSON key by @SerializedName. Every field has a getter, a void setter and
 * a same-named method that sets it and returns this for chaining. equals, hashCode and toString
 * all walk the same four fields.
 */
package bratevex.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

public class StatusMessage {
    @SerializedName("message")
    private String message;
    /**
     * The annotation on message repeats this literal rather than reading the constant, so renaming
     * the JSON key means editing both.
     */
    public static final String SERIALIZED_NAME_MESSAGE = "message";

    @SerializedName("messageID")
    private String messageID;
    public static final String SERIALIZED_NAME_MESSAGE_I_D = "messageID";

    /**
     * A Boolean rather than a boolean, so an absent or null value stays null instead of becoming
     * false.
     */
    @SerializedName("error")
    private Boolean error;
    public static final String SERIALIZED_NAME_ERROR = "error";

    public StatusMessage error(Boolean error) {
        this.error = error;
        return this;
    }

    public Boolean getError() {
        return this.error;
    }

    public Boolean getHint() {
        return this.hint;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMessageID() {
        return this.messageID;
    }

    /**
     * The annotation reads SERIALIZED_NAME_HINT. Java allows this before the constant's
     * declaration because it is a compile-time constant, so changing that constant renames the
     * JSON key.
     */
    @SerializedName(SERIALIZED_NAME_HINT)
    private Boolean hint;

    public static final String SERIALIZED_NAME_HINT = "hint";

    public StatusMessage hint(Boolean hint) {
        this.hint = hint;
        return this;
    }

    public StatusMessage message(String message) {
        this.message = message;
        return this;
    }

    public StatusMessage messageID(String messageID) {
        this.messageID = messageID;
        return this;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public void setHint(Boolean hint) {
        this.hint = hint;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * A null value prints as the text null; otherwise every newline gains four spaces, so a
     * multi-line value lines up under its label.
     */
    private String toIndentedString(Object o) {
        return o == null?"null":o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;
        if(this != o) {
            if(o != null && StatusMessage.class == o.getClass()) {
                StatusMessage statusMessage = (StatusMessage)o;
                // Objects.equals treats two nulls as equal, but a null flag does not equal
                // Boolean.FALSE.
                if(!Objects.equals(this.message, statusMessage.message) || !Objects.equals(this.messageID, statusMessage.messageID) || !Objects.equals(this.error, statusMessage.error) || !Objects.equals(this.hint, statusMessage.hint)) {
                    flag = false;
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal messages hash alike. With every field null
        // the result is 923521, which is 31 to the fourth power. A message changed after being put
        // in a hash-based collection stays filed under its old hash.
        return Objects.hash(new Object[]{this.message, this.messageID, this.error, this.hint});
    }

    @Override
    public String toString() {
        return "class StatusMessage {\n    message: " + toIndentedString(this.message) + "\n    messageID: " + toIndentedString(this.messageID) + "\n    error: " + toIndentedString(this.error) + "\n    hint: " + toIndentedString(this.hint) + "\n}";
    }
}
