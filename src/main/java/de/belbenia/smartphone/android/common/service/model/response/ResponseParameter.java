package de.belbenia.smartphone.android.common.service.model.response;

import de.belbenia.smartphone.android.common.service.response.message.AppMessage;

/**
 * A parameter of the response header: its name is the message category, its value the text.
 */
public class ResponseParameter extends AppMessage {
    private static final long serialVersionUID = 1;

    public ResponseParameter(String name, String value) {
        super(name, value);
    }
}
