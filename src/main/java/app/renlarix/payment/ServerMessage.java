/*
 * One server message with its id and its error and hint flags; Gson reads the text and id from the
 * JSON keys message and messageID.
 */
package app.renlarix.payment;

import com.google.gson.annotations.SerializedName;

public class ServerMessage {
	@SerializedName("message")
	private String message;
	@SerializedName("messageID")
	private String messageId;
	private boolean isError;
	private boolean isHint;

	public ServerMessage() {
	}

	public String getMessage() {
		return message;
	}

	public String getMessageId() {
		return messageId;
	}

	public boolean isError() {
		return isError;
	}

	public boolean isHint() {
		return isHint;
	}
}
