/*
 * Turns a finished call's result into display text. For any kind other than EXCEPTION it reads the
 * OrderDocument carried as data and maps its status code and messages through ErrorMessages;
 * otherwise it returns the exception message the caller supplies.
 */
package app.payment.error;

import android.content.Context;

import app.error.ErrorMessages;
import app.service.callback.CallResult;

import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;

public class ErrorMessageResolver {
    private Context context;

    public ErrorMessageResolver(Context context) {
        this.context = context;
    }

    public String resolveMessage(CallResult result, String exceptionMessage) {

        if (CallResult.ErrorKind.EXCEPTION != result.getKind()) {
            OrderDocument errorData = result.getData();
            return ErrorMessages.getErrorMessage(context,
                    errorData.getStatusCode(),
                    errorData.getMessages());
        } else {
            return exceptionMessage;
        }
    }
}
