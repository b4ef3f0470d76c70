/*
 * Shows the result of a card payment for one PaymentCard, or a "pay now" screen while a payment is
 * waiting. The card comes from the "paymentcard" intent extra, and an int status picks the screen.
 * Status 3 shows the pay-now animation and starts a biometric prompt. Status 1 shows a check mark,
 * the amount and a notification, status 2 shows a PIN-required animation and a notification, and
 * any other value shows a cross. restoreState reads status, amount and date from the saved state
 * or the intent, and onSaveInstanceState writes them back. One countDownTimer field runs both the
 * delayed status animation and the close five seconds later, and each new timer cancels the one
 * before it.
 */
package de.evtavo.android.renlarix_module.ui.details.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CardImageLoader;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.ui.UiHelper;
import de.evtavo.android.renlarix_module.ui.ViewCallbacks;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.AppLogger;
import de.evtavo.android.renlarix_module.util.NotificationHelper;

import app.logging.DebugLog;
import app.resources3.DrawableIds;
import app.resources3.LayoutIds;
import app.resources3.StringResourceIds;
import lib.wallet.module.app.R2;
import app.taldelia.AuthenticationManager;
import app.taldelia.TaldeLiaManager;

import java.util.concurrent.Executor;

public class CardPayResponseActivity extends AppCompatActivity implements ViewCallbacks {

    private static final String TAG = CardPayResponseActivity.class.getSimpleName();

    /**
     * Current status code: 3 while the pay-now screen is shown, otherwise the value last passed to
     * showStatus; it is saved across recreation and read by the timers and the notification text.
     */
    private int status;
    private String statusMessage;
    private String transactionAmount;
    private String transactionDate;
    private PaymentCard paymentCard;
    private String cardId;
    /**
     * The single pending timer; cancelCountDownTimer stops it and sets it to null, so a finish
     * still pending from an earlier state cannot close the screen after the state changes.
     */
    private CountDownTimer countDownTimer;
    /**
     * Toggled on each repeat of the smartphone translation, so the phone and terminal images
     * switch between their paid and plain drawables.
     */
    private boolean showingPaidImages;
    /**
     * Bindings der Views
     */
    @BindView(R2.id.pay_response_included_active_card_layout)
    protected RelativeLayout cardLayout;
    @BindView(R2.id.card_image)
    protected ImageView cardView;
    @BindView(R2.id.giro_card_text_layout)
    protected LinearLayout brateVexTextLayout;
    @BindView(R2.id.giro_data)
    protected TextView giroData;
    @BindView(R2.id.credit_card_text_layout)
    protected ConstraintLayout creditCardTextLayout;
    @BindView(R2.id.credit_number)
    protected TextView creditNumber;
    @BindView(R2.id.pay_response_status)
    protected TextView statusTextView;
    @BindView(R2.id.progress_image_loader)
    protected ProgressBar progressImageLoader;
    @BindView(R2.id.pay_response_amount)
    protected TextView payAmountTextView;
    @BindView(R2.id.status_response_image)
    protected ImageView statusResponseImage;
    @BindView(R2.id.layout_express_payment)
    protected RelativeLayout expressPaymentLayout;
    @BindView(R2.id.response_instruction)
    protected TextView responseInstruction;
    @BindView(R2.id.animation_smartphone)
    protected ImageView smartphoneImageView;

    @BindView(R2.id.animation_terminal)
    protected ImageView terminalImageView;

    @BindView(R2.id.animation_pay_layout)
    protected LinearLayout animationPayLayout;

    @BindView(R2.id.animation_pin_required_layout)
    protected ConstraintLayout animationPinRequiredLayout;

    @BindView(R2.id.animation_pin_required_right_hand)
    protected ImageView animationPinRequiredRightHand;

    @BindView(R2.id.card_details_layout)
    protected ConstraintLayout cardDetailsLayout;

    /**
     * Set by authenticate and replaced on every call.
     */
    private Executor executor;
    private BiometricPrompt biometricPrompt;

    /**
     * Stellt Status, Betrag und Datum aus dem gespeicherten Zustand oder, falls keiner vorliegt,
     * aus dem Intent wieder her und zeigt den Status an.
     */
    private void restoreState(Bundle savedInstanceState) {
        // Saved state is used only when it holds a status other than 3; a null bundle, a missing
        // key or a saved 3 (the pay-now state) falls back to the intent.
        if (savedInstanceState == null || !savedInstanceState.containsKey("instance_state_status") || savedInstanceState.getInt("instance_state_status", 0) == 3) {
            Intent intent = getIntent();
            // An intent without a status or with status 3 shows no status here; the pay-now state
            // is started by onCreate and onNewIntent instead.
            if (intent.hasExtra("status") && intent.getIntExtra("status", 0) != 3) {
                if (intent.hasExtra("transaction_amount")) {
                    transactionAmount = intent.getStringExtra("transaction_amount");
                }
                if (getIntent().hasExtra("transaction_date")) {
                    transactionDate = getIntent().getStringExtra("transaction_date");
                }
                // Amount and date are stored before showStatus, which appends the amount to the
                // message and puts both into the notification text.
                showStatus(intent.getIntExtra("status", 0), intent.getStringExtra("status_message"));
            }
        } else {
            if (savedInstanceState.containsKey("transaction_amount")) {
                transactionAmount = savedInstanceState.getString("transaction_amount");
            }
            if (savedInstanceState.containsKey("transaction_date")) {
                transactionDate = savedInstanceState.getString("transaction_date");
            }
            // Only keys written by onSaveInstanceState are read; amount and date keep their
            // current values when they were null at save time.
            showStatus(savedInstanceState.getInt("instance_state_status"), savedInstanceState.getString("instance_state_status_message"));
        }
    }

    private void showPaymentNotification() {
        String notificationTitle = getString(StringResourceIds.payment);
        // Both notification texts take the date first and the amount second as format arguments.
        String notificationMessage = getString(StringResourceIds.push_see_terminal, transactionDate, transactionAmount);
        // Status 2 replaces the see-terminal text with the PIN-required text; only statuses 1 and
        // 2 reach this method.
        if (status == 2) {
            notificationMessage = getString(StringResourceIds.push_transaction_pin_required, transactionDate, transactionAmount);
        }
        NotificationHelper.showNotification(this, notificationTitle, notificationMessage, NotificationHelper.ChannelType.PAYMENTS);
    }

    /**
     * Carries only the card; without a "status" extra, onCreate opens the pay-now state.
     */
    public static Intent createIntent(Context context, PaymentCard paymentCard) {
        Intent intent = new Intent(context, CardPayResponseActivity.class);
        intent.putExtra("paymentcard", paymentCard);
        return intent;
    }

    /**
     * Adds status, message, amount and date under the same keys that restoreState reads, so the
     * receiving activity shows this result.
     */
    public static Intent createStatusIntent(Context context,
                                            PaymentCard paymentCard, int status, String statusMessage, String transactionAmount, String transactionDate) {
        Intent intent = createIntent(context, paymentCard);
        intent.putExtra("status", status);
        intent.putExtra("status_message", statusMessage);
        intent.putExtra("transaction_amount", transactionAmount);
        intent.putExtra("transaction_date", transactionDate);
        return intent;
    }

    /**
     * Undoes the visible parts of showPayNowState: stops the smartphone animation, hides the pay
     * animation and removes the up arrow, before a status from a new intent is shown.
     */
    private void stopAnimations() {
        smartphoneImageView.clearAnimation();
        animationPayLayout.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Waits 500 ms before starting the status drawable, then hands over to startFinishTimer. The
     * drawable must be Animatable; showStatus sets an animated vector just before calling this.
     */
    private void startStatusAnimationTimer() {
        cancelCountDownTimer();
        countDownTimer = new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Drawable drawable = statusResponseImage.getDrawable();
                ((Animatable) drawable).start();
                // For status 1 the amount appears only after the delay; for a failure it is shown
                // only inside the status text.
                if (transactionAmount != null && status == 1) {
                    payAmountTextView.setText(transactionAmount);
                    payAmountTextView.setVisibility(View.VISIBLE);
                }
                startFinishTimer();
            }
        };
        countDownTimer.start();
    }

    /**
     * Closes the screen 5000 ms after it starts; the one-second ticks do nothing. The PIN hand
     * animation is cleared before finishing.
     */
    private void startFinishTimer() {
        cancelCountDownTimer();
        countDownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // nothing
            }

            public void onFinish() {
                animationPinRequiredRightHand.clearAnimation();
                finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * Does nothing when no timer is pending, so every timer start and onDestroy can call it.
     */
    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows the card number from index 9 on; for a 16-character number that is its last 7
     * characters.
     */
    private void showCreditCardNumber(TextView view) {
        String creditCardNumber = paymentCard.getCardNumber();
        view.setText(creditCardNumber.substring(9));
        creditCardTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the owner name stored in AppPreferences when the card's own name is null or empty.
     */
    private void showBrateVexData() {
        String ownerName = paymentCard.getOwnerName();
        if (ownerName == null || ownerName.isEmpty()) {
            ownerName = new AppPreferences(getApplicationContext()).getOwnerName();
        }
        UiHelper.setCardDetails(giroData, ownerName, paymentCard.getIban(), paymentCard.getExpiryDate());
        brateVexTextLayout.setVisibility(View.VISIBLE);
    }

    private void loadPaymentCard() {
        // Leaves paymentCard null when the extra is missing; updateCardView checks for that.
        paymentCard = (PaymentCard) getIntent().getSerializableExtra("paymentcard");
    }

    /**
     * Loads the card image and shows either the credit card number or the account data. The
     * express-payment layout is visible only when the express card id matches this card's id;
     * INVISIBLE keeps its space in the layout.
     */
    private void updateCardView() {
        if (paymentCard != null) {
            CardImageLoader.getInstance(this).loadCardImage(cardView, progressImageLoader, paymentCard);
            if (paymentCard.isCreditCard()) {
                showCreditCardNumber(creditNumber);
            } else {
                showBrateVexData();
            }
        }
        if (cardId != null && paymentCard != null && cardId.equals(paymentCard.getCardId())) {
            expressPaymentLayout.setVisibility(View.VISIBLE);
        } else {
            expressPaymentLayout.setVisibility(View.INVISIBLE);
        }
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Combines a rotation of the phone from 0 to -90 degrees about its centre with a move up and
     * to the left, both lasting 2000 ms and repeating forever in reverse, after a 500 ms start
     * offset. On a 1080 x 2340 pixel display the move is -162 px horizontally and about -93.6 px
     * vertically.
     */
    private void startSmartphoneAnimation() {
        AnimationSet animSet = new AnimationSet(true);

        float px = 0.5F;
        RotateAnimation rotateAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, px);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);

        DisplayMetrics displayMetrics = getDisplayMetrics();
        double translateX = 0.15 * displayMetrics.widthPixels;
        double translateY = 0.04 * displayMetrics.heightPixels;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) (-translateX), 0, (float) (-translateY));
        translateAnimation.setDuration(2000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        animSet.addAnimation(rotateAnimation);
        animSet.addAnimation(translateAnimation);
        animSet.setStartOffset(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each repeat switches both images at once, so the paid pictures alternate with
                // the plain ones.
                if (!showingPaidImages) {
                    smartphoneImageView.setImageResource(DrawableIds.smartphone_paid);
                    terminalImageView.setImageResource(DrawableIds.terminal_paid);
                    showingPaidImages = true;
                } else {
                    smartphoneImageView.setImageResource(DrawableIds.smartphone);
                    terminalImageView.setImageResource(DrawableIds.terminal);
                    showingPaidImages = false;
                }
            }
        });
        smartphoneImageView.startAnimation(animSet);
    }

    /**
     * Cancelling the timer stops an earlier finish from closing the pay-now screen. Status 3 is
     * what gets saved on recreation, and restoreState treats a saved 3 as no saved status. Tapping
     * the card goes back.
     */
    private void showPayNowState() {
        cancelCountDownTimer();
        status = 3;
        responseInstruction.setText(getResources().getText(StringResourceIds.pay_now_instructions));
        animationPayLayout.setVisibility(View.VISIBLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cardView.setOnClickListener(v -> onBackPressed());
        startSmartphoneAnimation();
    }

    /**
     * Moves the PIN hand right by 5% of the screen width and back, 1500 ms each way; on a 1080 px
     * wide display that is 54 px. It runs until startFinishTimer clears it.
     */
    private void startPinRequiredAnimation() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        double translateX = displayMetrics.widthPixels * 0.05;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, (float) translateX, 0, 0);
        translateAnimation.setDuration(1500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        animationPinRequiredRightHand.startAnimation(translateAnimation);
    }

    /**
     * Opens the details screen that matches the card type; it is bound as the click on the card
     * details layout.
     */
    @OnClick(R2.id.card_details_layout)
    void openCardDetails() {
        Intent intent = paymentCard.isCreditCard() ? CreditCardDetailsActivity.createIntent(this, paymentCard) : BrateVexDetailsActivity.createIntent(this, paymentCard);
        startActivity(intent);
    }

    /**
     * ViewCallbacks confirmation: drops the default payment card and clears the default payment
     * service.
     */
    @Override
    public void onConfirmed() {
        CpApplicationController.getInstance().resetDefaultPaymentCard();
        DebugLog.warn(TAG, "resetPaymentCard()!");
        UiHelper.clearDefaultPaymentService(this);
    }

    /**
     * On cancel the shown card is made the default again; the default payment service is checked
     * only if setDefaultCard reports success, otherwise a warning is logged.
     */
    @Override
    public void onCancelled() {
        if (paymentCard != null && CpApplicationController.getInstance().setDefaultCard(paymentCard.getCardId())) {
            UiHelper.checkDefaultPaymentService(this);
        } else {
            DebugLog.warn(TAG, "providePaymentCard(): Keine PaymentCard für Zahlung gesetzt!");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Every finish, including the timer's and back navigation's, uses a fade transition to match
     * the fade on entry in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Cancels the pending timer so that no timer callback runs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        cancelCountDownTimer();
        super.onDestroy();
    }

    /**
     * Views are bound before the card is loaded and shown. Intent status 3 opens the pay-now state
     * and the biometric prompt; any status is then passed through restoreState, which prefers
     * saved state; an intent with no status extra opens the pay-now state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.debug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activity_card_pay_response);

        ButterKnife.bind(this);
        setTitle(getString(StringResourceIds.title_digital_card));
        TaldeLiaManager audosave = new TaldeLiaManager();
        loadPaymentCard();
        // The express card id must be set before updateCardView, which compares it with the card.
        cardId = audosave.getExpressCardId();
        updateCardView();
        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            if (intent.getIntExtra("status", 0) == 3) {
                showPayNowState();
                startBiometricAuthentication();
            }
            restoreState(savedInstanceState);
        } else {
            showPayNowState();
        }
    }

    /**
     * setIntent comes first so that restoreState and showStatus read the new extras through
     * getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.debug(TAG, "onNewIntent() " + intent.toString());
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("status") && intent.getIntExtra("status", 0) == 3) {
            showPayNowState();

            startBiometricAuthentication();
        } else {
            // A result intent may carry a different card, so the card is reloaded and redrawn and
            // the pay-now animation stopped; restoreState(null) forces the intent path over any
            // saved state.
            loadPaymentCard();
            updateCardView();
            stopAnimations();
            restoreState(null);
        }
    }

    /**
     * Only logs what BiometricManager reports; the prompt is shown whatever the result. Results
     * not listed in the switch are logged without a description.
     */
    private void checkBiometricAvailability() {
        String biometricAvailabilityMessage = "";
        int canAuthenticate = BiometricManager.from(this).canAuthenticate();
        switch (canAuthenticate) {
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                biometricAvailabilityMessage = "The user hasn't associated any biometric credentials with their account.";
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                biometricAvailabilityMessage = "Biometric features are currently unavailable. Try again later.";
                break;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                biometricAvailabilityMessage = "No biometric features available on this device.";
                break;
            case BiometricManager.BIOMETRIC_SUCCESS:
                biometricAvailabilityMessage = "App can authenticate using biometrics.";
                break;
        }
        DebugLog.debug(TAG, "BiometricManager says: " + biometricAvailabilityMessage);
        AppLogger.SupportLogger.log(TAG + ": " + "BiometricManager says: " + biometricAvailabilityMessage);
    }

    /**
     * Amount and date are written only when set, which matches the containsKey checks in
     * restoreState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("instance_state_status", status);
        outState.putString("instance_state_status_message", statusMessage);

        if (transactionAmount != null) {
            outState.putString("transaction_amount", transactionAmount);
        }
        if (transactionDate != null) {
            outState.putString("transaction_date", transactionDate);
        }
    }

    /**
     * Runs on the UI thread, so any thread can call it. It sets RESULT_OK with the current intent,
     * hides the card details and stores status and message for saving. The text is the message
     * plus a line with the amount; for a null message and amount "12.50" it becomes "\n 12.50".
     */
    public void showStatus(int status, String statusMessage) {
        runOnUiThread(() -> {
            String displayMessage = statusMessage;
            String message = "showStatus(): status = " + status + ", " + displayMessage;
            DebugLog.debug(TAG, message);
            AppLogger.SupportLogger.log(TAG + ": " + message);
            cardDetailsLayout.setVisibility(View.INVISIBLE);
            setResult(Activity.RESULT_OK, getIntent());
            this.status = status;
            this.statusMessage = statusMessage;
            if (displayMessage == null) {
                displayMessage = "";
            }
            if (transactionAmount != null) {
                displayMessage = displayMessage + "\n " + transactionAmount;
            }
            statusTextView.setText(displayMessage);
            // Success: an animated check and a notification, then the delayed animation and the
            // automatic close.
            if (this.status == 1) {
                statusResponseImage.setVisibility(View.VISIBLE);
                statusResponseImage.setImageResource(DrawableIds.animated_vector_check);
                responseInstruction.setText(getResources().getText(StringResourceIds.pay_response_instructions));
                statusTextView.setVisibility(View.GONE);
                showPaymentNotification();
                startStatusAnimationTimer();
            } else if (this.status == 2) { // bei PIN required keine Animation des Status
                // The hand animation and the amount appear at once, and the screen closes after 5
                // seconds.
                animationPinRequiredLayout.setVisibility(View.VISIBLE);
                startPinRequiredAnimation();
                responseInstruction.setText(getResources().getText(StringResourceIds.pay_response_pin_instructions));
                statusTextView.setVisibility(View.GONE);
                if (transactionAmount != null) {
                    payAmountTextView.setText(transactionAmount);
                    payAmountTextView.setVisibility(View.VISIBLE);
                }
                showPaymentNotification();
                startFinishTimer();
            } else { // failed
                // Every status other than 1 and 2 lands here: a cross, the message text kept
                // visible, and no notification.
                statusResponseImage.setVisibility(View.VISIBLE);
                responseInstruction.setText(getResources().getText(StringResourceIds.pay_response_failed_instructions));
                statusResponseImage.setImageResource(DrawableIds.animated_vector_cross);
                statusTextView.setVisibility(View.VISIBLE);
                startStatusAnimationTimer();
            }
        });
    }

    /**
     * Quit drops the current transaction and closes the screen; try again opens the device
     * credential screen with request code 1.
     */
    private void showSecurityWarning(AuthenticationManager authenticationManager, int messageRes) {
        UiHelper.showTwoButtonDialogOnUi(
                this,
                getString(StringResourceIds.security_warning_title),
                getString(messageRes),
                getString(StringResourceIds.dialog_quit),
                () -> {
                    CpApplicationController.getInstance().resetCurrentTransaction();
                    finish();
                },
                getString(StringResourceIds.dialog_try_again),
                () -> {
                    Intent intent = authenticationManager.createDeviceCredentialIntent(
                            getString(StringResourceIds.authentication_required_title),
                            getString(StringResourceIds.authentication_required_description));
                    startActivityForResult(intent, 1);
                }
        );
    }

    private void showSecondTapInstructions() {
        responseInstruction.setText(getResources().getText(StringResourceIds.pay_response_second_tap_instructions));
    }

    /**
     * Logs biometric availability, then shows a prompt whose callback picks the next step. A
     * timeout shows the security warning, and a user cancel is only logged. Any other error shows
     * an alert that resets the current transaction when confirmed. A successful match still needs
     * authenticateWithKeystore to pass before the second-tap instructions appear; otherwise the
     * security warning follows.
     */
    private void startBiometricAuthentication() {
        checkBiometricAvailability();
        AuthenticationManager authenticationManager = new AuthenticationManager(this);
        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                DebugLog.debug(TAG, "BIOMETRIC PROMPT onAuthenticationError: " + errString + " errorCode=" + errorCode);
                AppLogger.SupportLogger.log(TAG + ": " + "BIOMETRIC PROMPT onAuthenticationError: " + errString + " errorCode=" + errorCode);
                switch (errorCode) {
                    case BiometricPrompt.ERROR_TIMEOUT:
                        showSecurityWarning(authenticationManager, StringResourceIds.authentication_trusted_face_not_supportet);
                        break;
                    case BiometricPrompt.ERROR_USER_CANCELED:
                        DebugLog.debug(TAG,"BIOMETRIC PROMPT onAuthenticationError: " + errString + " ERROR_USER_CANCELED " + errorCode);
                        break;
                    default:
                        UiHelper.showAlertResource(
                                StringResourceIds.authentication_error,
                                true,
                                CardPayResponseActivity.this,
                                () -> CpApplicationController.getInstance().resetCurrentTransaction()
                        );
                        break;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt is only logged; no dialog follows it.
                super.onAuthenticationFailed();
                DebugLog.debug(TAG, "BIOMETRIC PROMPT onAuthenticationFailed");
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                DebugLog.debug(TAG, "BIOMETRIC PROMPT onAuthenticationSucceeded: " + result.toString());
                if (authenticationManager.authenticateWithKeystore()) {
                    showSecondTapInstructions();
                } else {
                    showSecurityWarning(authenticationManager, StringResourceIds.authentication_not_supportet);
                }
            }

        };
        String title = getString(StringResourceIds.authentication_required_title);
        String description = getString(StringResourceIds.authentication_required_description);
        authenticate(title, description, authenticationCallback);
    }

    /**
     * The main executor runs the callback on the UI thread. Device credentials are allowed in
     * place of biometrics, and confirmation is required after a biometric match.
     */
    public void authenticate(String title, String description, BiometricPrompt.AuthenticationCallback authenticationCallback) {
        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(this, executor, authenticationCallback);
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(title);
        promptInfoBuilder.setDescription(description);
        promptInfoBuilder.setDeviceCredentialAllowed(true);
        promptInfoBuilder.setConfirmationRequired(true);

        BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();
        biometricPrompt.authenticate(promptInfo);
    }
}
