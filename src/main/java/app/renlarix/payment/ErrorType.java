/*
 * Lists the error screens with their title, text, icon and button resources plus two flags:
 * whether the cards overview is shown and whether a retry is offered. A null title means the entry
 * has none. ErrorLookupKt picks from these by server message id and falls back to TECHNICAL_ERROR.
 */
package app.renlarix.payment;

import app.renlarix.R;

public enum ErrorType {

    /**
     * Fallback for unknown server error ids; it neither shows the cards overview nor offers a
     * retry.
     */
    TECHNICAL_ERROR(R.string.error_technical_error_title, R.string.error_technical_error_text, R.drawable.error_image, R.string.dialog_button_ok, false, false),
    /**
     * Entries with hasRetry true pair it with the try-again button text, while entries that show
     * the cards overview use the OK button.
     */
    REMOTE_PAYMENT_CARD_NOT_SUPPORTED(null, R.string.error_remote_payment_card_not_supported_text, R.drawable.ic_puzzle, R.string.error_button_try_again, false, true),
    REMOTE_PAYMENT_BRATEVEX_CHECK_FAILED(null, R.string.error_remote_payment_bratevex_check_failed_text, R.drawable.ic_puzzle, R.string.error_button_try_again, false, true),
    REMOTE_PAYMENT_REGISTERING_FAILED_MISSING_DATA(null, R.string.error_remote_payment_registering_bratevex_failed_missing_data_text, R.drawable.error_image, R.string.error_button_try_again, false, true),

    /**
     * These three are what ErrorLookupKt returns for ids 30, 5 and 13, in that order.
     */
    REMOTE_PAYMENT_DENIED_FORMAT(null, R.string.error_remote_payment_denied_format, R.drawable.ic_puzzle, R.string.dialog_button_ok, true, false),
    REMOTE_PAYMENT_DENIED_CARD_DENIED(null, R.string.error_remote_payment_denied_card_denied, R.drawable.ic_puzzle, R.string.dialog_button_ok, true, false),
    REMOTE_PAYMENT_DENIED_LIMIT(null, R.string.error_remote_payment_denied_limit, R.drawable.ic_puzzle, R.string.dialog_button_ok, true, false),

    REMOTE_PAYMENT_ANSWER_NOT_SENT_TO_SERVER(R.string.error_remote_payment_answer_not_sent_title, R.string.error_remote_payment_answer_not_sent_text, R.drawable.error_image, R.string.error_button_try_again, false, true),
    /**
     * Uses the four-argument constructor, so both flags are false.
     */
    REMOTE_PAYMENT_CANCELATION_NOT_SENT_TO_SERVER(null, R.string.error_remote_payment_cancelation_not_sent_text, R.drawable.error_image, R.string.dialog_button_ok),

    REMOTE_PAYMENT_EXPIRED(R.string.error_remote_payment_expired_title, R.string.error_remote_payment_expired_text, R.drawable.error_image, R.string.dialog_button_ok, true, false),
    REMOTE_PAYMENT_CANCELLED(R.string.error_remote_payment_cancelled_title, R.string.error_remote_payment_cancelled_text, R.drawable.error_image, R.string.dialog_button_ok, true, false),
    /**
     * Returned by ErrorLookupKt for id 102, and kept apart from the generic TECHNICAL_ERROR.
     */
    REMOTE_PAYMENT_TECHNICAL_ERROR(R.string.error_remote_payment_technical_error_title, R.string.error_remote_payment_technical_error_text, R.drawable.error_image, R.string.dialog_button_ok, true, false);

    /**
     * Title and icon are final, while text, button and both flags have setters; a change through a
     * setter alters the shared enum constant for every later user in the process.
     */
    private final Integer titleResId;
    private int textResId;
    private final int iconResId;
    private int buttonTextResId;
    private boolean showCardsOverview;
    private boolean hasRetry;

    ErrorType(Integer titleResId, int textResId, int iconResId, int buttonTextResId, boolean showCardsOverview, boolean hasRetry) {
        this.titleResId = titleResId;
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.buttonTextResId = buttonTextResId;
        this.showCardsOverview = showCardsOverview;
        this.hasRetry = hasRetry;
    }

    /**
     * Defaults showCardsOverview and hasRetry to false.
     */
    ErrorType(Integer titleResId, int textResId, int iconResId, int buttonTextResId) {
        this(titleResId, textResId, iconResId, buttonTextResId, false, false);
    }

    public final int getButtonTextResId() {
        return buttonTextResId;
    }

    public final boolean getHasRetry() {
        return hasRetry;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final boolean getShowCardsOverview() {
        return showCardsOverview;
    }

    public final int getTextResId() {
        return textResId;
    }

    /**
     * Returns null for entries declared without a title.
     */
    public final Integer getTitleResId() {
        return titleResId;
    }

    public final void setButtonTextResId(int buttonTextResId) {
        this.buttonTextResId = buttonTextResId;
    }

    public final void setHasRetry(boolean hasRetry) {
        this.hasRetry = hasRetry;
    }

    public final void setShowCardsOverview(boolean showCardsOverview) {
        this.showCardsOverview = showCardsOverview;
    }

    public final void setTextResId(int textResId) {
        this.textResId = textResId;
    }
}
