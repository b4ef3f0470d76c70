/*
 * Chooses the dispatcher's next screen and starts the payment session behind it. start loads
 * version info, enqueues a version check on its first call, then shows the update hint or
 * onboarding or calls startSession. startSession stores the offline flag and brings up the
 * CpClient: directly when it is already started, off the main thread when it is not, and not at
 * all while it is initializing. showDigitalCards then routes to a remote payment, a card screen,
 * offline login or the restorable-cards lookup. Async loads run as Rx observers kept through
 * setSubscription; onViewDetached2 clears them and drops the view.
 */
package de.evtavo.android.renlarix_module.ui.dispatcher;

import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import de.evtavo.android.renlarix_module.login.ECheckPresenter;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.service.CpApplicationController;
import de.evtavo.android.renlarix_module.service.VersionCheckWorker;
import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.CardToken;
import de.evtavo.android.renlarix_module.ui.model.TransactionDetails;
import de.evtavo.android.renlarix_module.ui.onboarding.view.OnBoardingActivity;
import de.evtavo.android.renlarix_module.util.AppLogger;

import app.logging.CrashReporter;
import app.logging.DebugLog;
import app.resources3.AppVersionInfo;
import app.resources3.StringResourceIds;
import app.taldelia.CardRepository;
import app.taldelia.TaldeLiaManager;
import app.taldelia.PaymentRepository;
import app.taldelia.PreferenceStore;
import app.session.SessionHolder;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Picks the first screen for the dispatcher view: the wallet update hint, onboarding, or a session
 * start that leads to card or restorable-card screens, or to the remote payment of a payment
 * request. setView must be called before start,
 * because almost every path uses the view.
 */
public class DispatcherPresenter extends DisposableHolder {

    private static final String TAG = "c";
    private DispatcherView view;
    /**
     * Replaced by a new instance on each showDigitalCards call, so the constructor-supplied
     * manager is used only until then.
     */
    private TaldeLiaManager paymentSession;
    private final AppPreferences loginState;
    /**
     * Guards only the version-check scheduling; start still re-evaluates the screen choice on
     * every call.
     */
    private boolean sessionStarted = false;
    private final CardRepository cardRepository;
    private final PaymentRepository paymentRepository;

    /**
     * Builds the default collaborators from the SessionHolder singleton, including the payment
     * base URL for the repository.
     */
    public DispatcherPresenter(Context context) {
        this(new TaldeLiaManager(), new CardRepository(SessionHolder.getInstance()), new AppPreferences(context), new PaymentRepository(SessionHolder.getInstance().provideAppPaymentBaseUrl()));
    }

    public DispatcherPresenter(TaldeLiaManager paymentSession, CardRepository cardRepository, AppPreferences loginState, PaymentRepository paymentRepository) {
        this.paymentSession = paymentSession;
        this.cardRepository = cardRepository;
        this.loginState = loginState;
        this.paymentRepository = paymentRepository;
    }

    public int[] getOnboardingStyleables() {
        return OnBoardingActivity.onboardingLayouts;
    }

    /**
     * true only clears the onboarding flag in preferences; false asks the view to show the
     * restorable flow.
     */
    public void onLoginStateChanged(boolean newLoginState) {
        if (newLoginState) {
            loginState.hideOnBoarding();
        } else {
            view.showRestorableFlow();
        }
    }

    /**
     * Check order matters: the update hint wins over onboarding, and onboarding needs both initial
     * login done and its flag set. For example, with login done, the onboarding flag true and no
     * update hint, onboarding is shown and no session starts.
     */
    public void start(Context context) {
        AppVersionInfo.loadVersionInfo(context);
        if (!sessionStarted) {
            // schedule the version check only once per presenter
            OneTimeWorkRequest versionCheckRequest = new OneTimeWorkRequest.Builder(VersionCheckWorker.class).build();
            WorkManager.getInstance(context).beginWith(versionCheckRequest).enqueue();
            sessionStarted = true;
        }
        if (loginState.getShowUpdateWalletHint()) {
            view.showDigitalCardsOverview();
        } else if (loginState.getInitialLoginDone() && loginState.getShowOnBoarding()) {
            view.showOnboarding();
        } else {
            startSession(SessionHolder.getInstance().isOffline());
        }
    }

    public void startSession(boolean isOffline) {
        // The flag is stored before CpClient initialization, so code reading SessionHolder
        // afterwards sees the chosen mode.
        SessionHolder.getInstance().setOffline(isOffline);
        AppLogger.SupportLogger.log("DispatcherPresenter: initializeSession() has been called; starting offline session: " + isOffline);
        initCpClient(isOffline);
    }

    /**
     * Progress is shown here, and RestorableCardsObserver hides it on both success and error.
     */
    private void loadRestorableCards() {
        view.showProgress();
        Maybe<List<CardToken>> restorableGiroCards = cardRepository.getRestorableGiroCards();
        RestorableCardsObserver observer = new RestorableCardsObserver();
        restorableGiroCards.subscribe(observer);
        setSubscription(observer);
    }

    /**
     * Asks the payment server for the transaction's details; they open the remote payment, an
     * unknown transaction shows the error.
     */
    private void loadTransactionDetails(String transactionId) {
        view.showProgress();
        EmptyCardObserver observer = new EmptyCardObserver() {
            @Override
            public void onSuccess(TransactionDetails transactionDetails) {
                view.hideProgress();
                view.showRemotePayment(transactionDetails);
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.errorWithThrowable(TAG, " Failed to load transaction details: ", e);
                view.hideProgress();
                view.showError(StringResourceIds.error_no_remote_payment_service, false, false);
            }

            @Override
            public void onComplete() {

            }
        };
        paymentRepository.getTransactionDetails(transactionId).subscribe(observer);
        setSubscription(observer);
    }

    private String getTransactionId(Intent intent) {
        String transactionId = null;
        // transactionId from payment request notification
        if (intent.getBooleanExtra("paymentrequests_available", false)) {
            transactionId = intent.getStringExtra("transactionId");
            // The notification's id is removed from the intent once read, so a later pass over the
            // same launch intent does not reopen the payment.
            intent.removeExtra("transactionId");
        } else {
            // transactionId from URL intent
            if (null != intent.getData()) {
                String host = intent.getData().getHost();
                // A transactionId query parameter takes precedence. Otherwise, on a host
                // containing the appPaymentHost string, the last path segment is the id; for
                // example, a path ending in "42" yields "42".
                if (null != intent.getData().getQueryParameter("transactionId")) {
                    return intent.getData().getQueryParameter("transactionId");
                } else if (host != null && host.contains(view.getContext().getString(StringResourceIds.appPaymentHost))) {
                    return intent.getData().getLastPathSegment();
                }
            }
        }
        return transactionId;
    }

    public void setView(DispatcherView view) {
        this.view = view;
    }

    /**
     * Hides progress while the view still exists, then clears subscriptions before dropping the
     * view, so pending observers stop calling into it.
     */
    public void onViewDetached2() {
        DebugLog.debug(TAG, "onViewDetached()");
        if (view != null) {
            view.hideProgress();
        }
        clearSubscription();
        view = null;
    }

    private void initCpClient(boolean isOfflineSession) {
        final boolean isOffline = isOfflineSession;
        CpApplicationController controller = CpApplicationController.getInstance();
        // There are three cases: already started goes straight to the cards; not initializing
        // starts initialization; initializing already does nothing and relies on the running
        // attempt.
        if (controller.isCpClientStarted()) {
            showDigitalCards(isOffline);
        } else if (!controller.isCpClientCurrentlyInitializing()) {
            CpApplicationController.InitCallback callback = new CpApplicationController.InitCallback() {
                @Override
                public void onSuccess() {
                    DebugLog.verbose(TAG, "CpClient initialized and started");
                    AppLogger.SupportLogger.log("DispatcherPresenter: CpClient initialized and started");
                    showDigitalCards(isOffline);
                }

                @Override
                public void onError(String errorMessage) {
                    String errorMsg = "Failed to initialize CpClient: " + errorMessage;
                    AppLogger.SupportLogger.log("DispatcherPresenter: " + errorMsg);
                    DebugLog.error(TAG, errorMsg);
                    CrashReporter.getInstance().recordException(new IllegalStateException(errorMsg));
                    // A failed initialization resets the stored cloud id, and the error is shown
                    // with canRetry set to true.
                    loginState.setCloudId("");
                    view.showError(StringResourceIds.error_init_cpclient_failed, true, false);
                }
            };
            // initializeCpClient runs on the computation scheduler; the outcome arrives through
            // the callback, not through this Completable.
            Completable.fromAction(() -> controller.initializeCpClient(view.getContext().getApplicationContext(), null, null, callback))
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        } else {
            // already starting: wait
            DebugLog.verbose(TAG, "CpClient already initializing");
        }
    }

    private void showDigitalCards(boolean isOfflineSession) {
        DebugLog.debug(TAG, "showDigitalCards, isOffline: " + isOfflineSession);
        // A fresh manager is created on every call; offline sessions skip storing the current user
        // and syncing the selected cards.
        paymentSession = new TaldeLiaManager();
        if (!isOfflineSession) {
            paymentSession.storeCurrentUser(SessionHolder.getInstance().getSessionData());
            paymentSession.syncSelectedCards();
        }
        Intent intent = view.getLaunchIntent();
        // The payment-request check comes before any card check, so a transaction id always
        // bypasses the card screens.
        String transactionId = getTransactionId(intent);
        // A payment request (link or notification) opens the remote payment instead of the cards.
        if (transactionId != null) {
            loadTransactionDetails(transactionId);
            return;
        }

        // Load the cards
        TaldeLiaManager cardCheck = paymentSession;
        // The what's-new screen comes first. The cards-available dialog needs its flag, no zombie
        // mode, new cards and an order older than a day. Otherwise the offline cards are shown.
        if (cardCheck.hasCards()) {
            PreferenceStore ps = new PreferenceStore(view.getContext());
            if (loginState.getShowWhatsNewScreen()) {
                // The flag is cleared before showing, so the what's-new screen appears only once.
                loginState.setShowWhatsNewScreen(false);
                view.showCardsFromNewSession();
            } else if (loginState.getShowHideCardsDialog() && !ps.isZombieMode() && cardCheck.hasNewCards() && cardCheck.hasExpiredOrder()) {
                view.showCardsAvailable();
            } else {
                view.showOfflineCards();
            }
        } else {
            // No cards available
            if (isOfflineSession) {
                // Offline Session : relaunch login
                ECheckPresenter presenter = new ECheckPresenter(view.getContext());
                // The flag is also cleared here, so the what's-new screen is skipped after the
                // offline re-login.
                loginState.setShowWhatsNewScreen(false);
                boolean internetIsRequired = presenter.checkPrerequisites();
                if (internetIsRequired) {
                    view.showOfflineLoginRequired();
                }
            } else {
                // Check for restorability
                loadRestorableCards();
            }
        }
    }

    /**
     * Implemented by the dispatcher screen; the presenter calls getContext and getLaunchIntent on
     * it in addition to the show/hide methods.
     */
    public interface DispatcherView {
        void showOfflineLoginRequired();

        void showOfflineCards();

        void showCardsFromNewSession();

        void showCardsAvailable();

        void showProgress();

        void hideProgress();

        Intent getLaunchIntent();

        Context getContext();

        void showOnboarding();

        void showError(int message, boolean canRetry, boolean showDetails);

        void showDigitalCardsOverview();

        void showRestorableCards(List<CardToken> restorableCardTokens);

        void showRestorableFlow();

        void showNoRestorableCards();

        void showRemotePayment(TransactionDetails transactionDetails);
    }

    /**
     * An empty list and a failed load both end in showNoRestorableCards, so the user is never left
     * on the progress indicator by this lookup.
     */
    private class RestorableCardsObserver extends DisposableMaybeObserver<List<CardToken>> {

        @Override
        public void onComplete() {

        }

        @Override
        public void onSuccess(List<CardToken> cardTokens) {
            DebugLog.debug(TAG, " Retrieved restorable cards: " + cardTokens.size());
            AppLogger.SupportLogger.log("DispatcherPresenter RestorableBrateVexObserver() onSuccess() has been called with restoreable cards: " + cardTokens.size());
            view.hideProgress();
            if (!cardTokens.isEmpty()) {
                view.showRestorableCards(cardTokens);
            } else {
                view.showNoRestorableCards();
            }
        }

        @Override
        public void onError(Throwable e) {
            DebugLog.errorWithThrowable(TAG, " Failed to load restorable cards: ", e);
            AppLogger.SupportLogger.log("DispatcherPresenter RestorableBrateVexObserver() onError() has been called: errorMessage: " + e.getMessage());
            view.hideProgress();
            view.showNoRestorableCards();
        }
    }
}
