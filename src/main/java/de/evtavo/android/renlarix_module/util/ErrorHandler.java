/*
 * Turns failed network calls into user-facing string resource ids and log entries.
 * getHttpErrorResource parses a Retrofit HttpException's error body as JSON, takes the first
 * server message id and maps it through getErrorStringResource. handleError writes the call name,
 * exception message and body text to the debug log, crash reporter and support log. The two read
 * the body differently: string() consumes it, while handleError reads a copy of its buffer.
 */
package de.evtavo.android.renlarix_module.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.resources3.StringResourceIds;
import app.renlarix.payment.MessageListResponse;
import app.renlarix.payment.ServerMessage;

import okhttp3.ResponseBody;
import okio.Buffer;

import app.logging.CrashReporter;
import app.logging.DebugLog;

import de.evtavo.android.renlarix_module.util.support.SupportLogger;

import java.io.IOException;
import java.util.List;

public class ErrorHandler {
    private static final String LOG_TAG = "c";

    /**
     * Copies the bytes currently held in the source's buffer into a new body with the same content
     * type and length. Reading the copy leaves the original buffer's contents in place.
     */
    private static ResponseBody cloneWithHeaders(ResponseBody response) {
        Buffer buffer = response.source().buffer().clone();
        return ResponseBody.create(response.contentType(), response.contentLength(), buffer);
    }

    /**
     * "".contains(code) is true only for an empty code, so null and "" return the default before
     * the switch. KUO_2040 and KUO_2030 share one message, and unlisted codes get the default.
     */
    public static int getErrorStringResource(String errorCode) {
        int errorMessage = StringResourceIds.error_default;

        if (errorCode == null || "".contains(errorCode)) {
            return errorMessage;
        }

        switch (errorCode) {
            case "KUO_2040":
            case "KUO_2030":
                errorMessage = StringResourceIds.error_order_limit_reached;
                break;
            case "KUO_7020":
                errorMessage = StringResourceIds.error_order_registrationCode;
                break;
            case "KUO_7019":
                errorMessage = StringResourceIds.error_order_cloudID;
                break;
            case "KUO_7018":
                errorMessage = StringResourceIds.error_order_clientID;
                break;
            case "KUO_7032":
                errorMessage = StringResourceIds.error_order_function;
                break;
            case "KUO_9076":
                errorMessage = StringResourceIds.error_order_hce_server_not_reachable;
                break;
            case "KUO_9001":
                errorMessage = StringResourceIds.error_order_technical_error;
                break;
            case "KUO_2037":
                errorMessage = StringResourceIds.error_card_blocked;
                break;
            case "KUO_2013":
                errorMessage = StringResourceIds.error_order_account_terminated;
                break;
            case "KUO_2020":
                errorMessage = StringResourceIds.error_order_no_card;
                break;
            default:
                errorMessage = StringResourceIds.error_default;
                break;
        }

        return errorMessage;
    }

    /**
     * Returns -1 when no message can be derived: no body, unreadable or malformed JSON, a null
     * result or an empty list. A plain IOException maps to the network message; any other
     * throwable maps to -1.
     */
    public static int getHttpErrorResource(Throwable exception) {
        int errorMessageId = -1;
        if (exception instanceof HttpException) {
            HttpException httpException = (HttpException) exception;
            ResponseBody response = httpException.response().errorBody();

            if (response == null) {
                return errorMessageId;
            }

            MessageListResponse errorResponse;
            try {
                Gson gson = new Gson();
                // string() reads the body to the end and closes it, so this response's body can't
                // be read again.
                errorResponse = gson.fromJson(response.string(), MessageListResponse.class);
            } catch (IOException e) {
                DebugLog.errorWithThrowable(LOG_TAG, "Failed to parse error message.", e);
                return errorMessageId;
            } catch (JsonSyntaxException ex) {
                DebugLog.errorWithThrowable(LOG_TAG, "ErrorBody was not in the expected format for ErrorResponse.", ex);
                return errorMessageId;
            }

            if (errorResponse == null) return errorMessageId;

            List<ServerMessage> messages = errorResponse.getListMeldungen();
            if(messages==null || messages.size()<1)
                return errorMessageId;


           // Only the first server message decides the resource; any later ones are ignored.
           String messageId = messages.get(0).getMessageId();

            return ErrorHandler.getErrorStringResource(messageId);

        } else if(exception instanceof  IOException){
            return StringResourceIds.error_default_network;
        }
        return errorMessageId;
    }

    /**
     * An HTTP error appends the body text, is logged without the throwable and returns early.
     * Other failures pick one of two texts and are logged with the throwable. Every path reaches
     * the crash reporter and the support log.
     */
    public static void handleError(String call, Throwable throwable) {
        String errorText;

        if (throwable instanceof HttpException) {
            HttpException ex = (HttpException) throwable;
            ResponseBody response = cloneWithHeaders(ex.response().errorBody());

            errorText = "eBanking call '" + call + "' failed: \n" + ex.getMessage();

            try {
                errorText += "\n" + response.string();
            } catch (IOException e) {
                DebugLog.errorWithThrowable(LOG_TAG, "Failed to parse error message.", e);
            }

            DebugLog.error(LOG_TAG, errorText);
            CrashReporter.getInstance().recordError(errorText);

            SupportLogger.log("ErrorHandler: " + errorText);

            return;
        } else if (throwable instanceof IOException) {
            errorText = "eBanking call '" + call + "' failed: A network or conversion error happened -> " + throwable.getMessage();
        } else {
            errorText = "eBanking call '" + call + "' failed: \n" + throwable.getMessage();
        }

        DebugLog.errorWithThrowable(LOG_TAG, errorText, throwable);
        CrashReporter.getInstance().recordError(errorText);

        SupportLogger.log("ErrorHandler: " + errorText);
    }
}
