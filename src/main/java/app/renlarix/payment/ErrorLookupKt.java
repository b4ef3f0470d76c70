/*
 * Maps a server error message id to an ErrorType, returning TECHNICAL_ERROR for any id it does not
 * know.
 */
package app.renlarix.payment;

public final class ErrorLookupKt {
    public static final ErrorType getErrorByErrorMessageId(String errorMessageId) {
        // The hash code narrows the candidate ids and equals confirms the match; for example "13"
        // hashes to 49*31+51=1570. A null id throws here.
        int hashCode = errorMessageId.hashCode();
        if (hashCode != 53) {
            if (hashCode != 1570) {
                if (hashCode != 1629) {
                    if (hashCode == 48627 && errorMessageId.equals("102")) {
                        return ErrorType.REMOTE_PAYMENT_TECHNICAL_ERROR;
                    }
                } else if (errorMessageId.equals("30")) {
                    return ErrorType.REMOTE_PAYMENT_DENIED_FORMAT;
                }
            } else if (errorMessageId.equals("13")) {
                return ErrorType.REMOTE_PAYMENT_DENIED_LIMIT;
            }
        } else if (errorMessageId.equals("5")) {
            return ErrorType.REMOTE_PAYMENT_DENIED_CARD_DENIED;
        }
        return ErrorType.TECHNICAL_ERROR;
    }
}
