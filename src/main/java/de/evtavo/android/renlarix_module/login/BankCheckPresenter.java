/*
 * Checks a bank code against the backend before the user creates a master password. checkBank
 * stores a base URL derived from the code in the session, builds an API from that session and
 * enqueues a bank-data request without login. The answer comes back through a CallbackAdapter that
 * holds a success lambda and a failure path, which runs through a bound function reference back to
 * handleServiceFailed. Both outcomes first hide the loading indicator shown at the start. The
 * result then either saves the code and moves the activity on, shows one error string, or is only
 * logged.
 */
package de.evtavo.android.renlarix_module.login;

import app.logging.DebugLog;
import app.resources3.StringResourceIds;
import app.service.callback.CallResult;
import app.service.callback.CallbackAdapter;
import app.service.callback.SuccessCallback;
import app.session.Session;
import app.session.SessionHolder;
import de.belbenia.smartphone.android.common.service.model.response.OrderDocument;
import de.belbenia.smartphone.android.common.service.response.message.AppMessage;
import de.evtavo.android.renlarix_module.login.response.BankDataResponse;
import de.evtavo.android.renlarix_module.login.request.BankDataRequest;
import de.evtavo.android.renlarix_module.service.AppPreferences;
import de.evtavo.android.renlarix_module.util.AppLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import retrofit2.Call;

public final class BankCheckPresenter {
    /**
     * Screen that receives the loading, error and navigation calls; the static accessors also
     * expose it.
     */
    private final BankCheckActivity activity;
    /**
     * Replaced on every checkBank call and null until the first one; the Intrinsics check below
     * throws if it is still unset.
     */
    private BankingApi services;
    /**
     * Session taken from SessionHolder at construction; each checkBank call overwrites its base
     * URL before building the API.
     */
    private Session walletFeatureBridge;
    /**
     * Preferences store that receives the bank code once the bank qualifies.
     */
    private final AppPreferences service;

    public BankCheckPresenter(BankCheckActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
        this.walletFeatureBridge = SessionHolder.getInstance();
        this.service = new AppPreferences(this.activity);
    }

    /**
     * Turns a failed call into one user message. Every server message is logged, then the first
     * message's text, with each '*' removed, is matched. A timeout prefix or the
     * server-communication phrase gives the no-connection error. An 'Unable to resolve host'
     * prefix gives the not-found error. Anything else gives the unknown error, including the fixed
     * fallback used when there are no messages or the first has no text.
     */
    private final void handleServiceFailed(Call<?> call, CallResult agree21ServiceError) {
        String message;
        // Hidden before any branching, so every error path leaves the indicator off.
        activity.hideLoading();
        OrderDocument fehlerResponse = agree21ServiceError.getData();
        Intrinsics.checkNotNullExpressionValue(fehlerResponse, "agree21ServiceError.fehlerResponse");
        AppMessage[] errorMessages = fehlerResponse.getMessages();
        Intrinsics.checkNotNullExpressionValue(errorMessages, "errorMessages");
        int length = errorMessages.length;
        int i = 0;
        // Logs every message to both the debug log and the support log, not only the one that
        // decides the error shown.
        while (i < length) {
            AppMessage errorMessage = errorMessages[i];
            DebugLog.debug("LoginManager", "ERROR MESSAGE: " + errorMessage);
            AppLogger.SupportLogger.log("BankCheckPresenter: ErrorMessage: " + errorMessage);
            i++;
        }
        // An empty array and a first message without text both fall back to the fixed text, which
        // matches none of the patterns below and so ends in the unknown-error string.
        if (!(errorMessages.length == 0)) {
            AppMessage firstMessage = errorMessages[0];
            Intrinsics.checkNotNullExpressionValue(firstMessage, "errorMessages[0]");
            if (firstMessage.getText() != null) {
                AppMessage messageForUser = errorMessages[0];
                Intrinsics.checkNotNullExpressionValue(messageForUser, "errorMessages[0]");
                String text = messageForUser.getText();
                Intrinsics.checkNotNullExpressionValue(text, "errorMessages[0].text");
                // Asterisks are stripped before matching, so '*timeout' becomes 'timeout' and
                // counts as a lost connection.
                message = StringsKt.replace(text, "*", "", false);
            } else {
                message = "Unbekannter Fehler";
            }
        } else {
            message = "Unbekannter Fehler";
        }
        // Both checks are case-sensitive (ignoreCase false); the timeout text must be a prefix,
        // while the server-communication phrase may appear anywhere.
        if (!StringsKt.startsWith(message, "timeout", false) && !StringsKt.contains(message, "Fehler bei der Kommunikation mit dem Server.", false)) {
            // A host-resolution failure maps to the not-found message rather than the generic
            // unknown one.
            if (StringsKt.startsWith(message, "Unable to resolve host", false)) {
                BankCheckActivity bankCheckActivity = activity;
                String string = bankCheckActivity.getString(StringResourceIds.error_bankcheck_not_found);
                Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str…rror_bankcheck_not_found)");
                bankCheckActivity.showError(string);
                return;
            }
            BankCheckActivity bankCheckActivity2 = activity;
            String string2 = bankCheckActivity2.getString(StringResourceIds.error_bankcheck_unknown);
            Intrinsics.checkNotNullExpressionValue(string2, "activity.getString(R.str….error_bankcheck_unknown)");
            bankCheckActivity2.showError(string2);
            return;
        }
        BankCheckActivity bankCheckActivity3 = activity;
        String string3 = bankCheckActivity3.getString(StringResourceIds.error_dialog_no_connection);
        Intrinsics.checkNotNullExpressionValue(string3, "activity.getString(R.str…ror_dialog_no_connection)");
        bankCheckActivity3.showError(string3);
    }

    /**
     * Starts the asynchronous check and returns false at once; the real outcome arrives later
     * through the callbacks, which drive the activity. Another call replaces the session base URL
     * and the API instance.
     */
    public final boolean checkBank(final String bankCode) {
        Intrinsics.checkNotNullParameter(bankCode, "bankCode");
        activity.showLoading();
        // setBaseUrl runs before createApi, so the session passed there already holds the value
        // derived from bankCode.
        this.walletFeatureBridge.setBaseUrl(BankingApi.BankingApiFactory.getBankUrl(bankCode));
        BankingApi.BankingApiFactory api = BankingApi.BankingApiFactory;
        Session session = this.walletFeatureBridge;
        Intrinsics.checkNotNullExpressionValue(session, "walletFeatureBridge");
        // A new API object is built on each call from the session as it now stands.
        this.services = api.createApi(session);
        BankingApi bankingApi = this.services;
        if (bankingApi == null) {
            Intrinsics.throwUninitializedPropertyAccessException("services");
            throw null;
        }
        Call<BankDataResponse> fetchBankDataWithoutLogin = bankingApi.fetchBankDataWithoutLogin(new BankDataRequest(null, null, "high"));
        SuccessCallback success = new SuccessCallback<BankDataResponse>() {

            @Override // app.service.callback.SuccessCallback
            public final void onResult(BankDataResponse bankDataResponse) {
                DebugLog.debug("BankCheckPresenter", bankDataResponse.toString());
                BankCheckPresenter.this.activity.hideLoading();
                Intrinsics.checkNotNullExpressionValue(bankDataResponse, "bankDataResponse");
                if (bankDataResponse.isSuccessful() && bankDataResponse.getIdentifikation() != null && bankDataResponse.getIdentifikation().getRzbk() != null) {
                    DebugLog.debug("BankCheckPresenter", "Bank found! IKESA?: " + bankDataResponse.getIkesaDigitKarte());
                    if (bankDataResponse.getIkesaDigitKarte()) {
                        // The code is stored only on this path, before the screen changes.
                        BankCheckPresenter.this.service.setBankCode(bankCode);
                        BankCheckPresenter.this.activity.goToCreateMasterpassword();
                    } else {
                        BankCheckActivity bankCheckActivity = BankCheckPresenter.this.activity;
                        String string = bankCheckActivity.getString(StringResourceIds.error_bankcheck_not_ikesa);
                        Intrinsics.checkNotNullExpressionValue(string, "activity.getString(R.str…rror_bankcheck_not_ikesa)");
                        bankCheckActivity.showError(string);
                    }
                } else {
                    DebugLog.debug("BankCheckPresenter", "Bank not found!");
                }
                DebugLog.debug("BankCheckPresenter", bankCode + "is Agree-Bank? -> " + false);
            }
        };

        // Bound reference to handleServiceFailed, passed on as the error callback
        final class ServiceFailedReference extends FunctionReferenceImpl implements Function2 {
            ServiceFailedReference(BankCheckPresenter presenter) {
                // Arity 2 and the presenter as receiver; invoke below is overridden and calls the
                // handler directly, so the name and signature strings do not steer the call.
                super(2, presenter, BankCheckPresenter.class, "handleServiceFailed",
                        "handleServiceFailed(Lretrofit2/Call;Lde/belbenia/smartphone/android/retrofitservice/Callback/Agree21ServiceError;)V",
                        0);
            }

            @Override
            public Object invoke(Object call, Object agree21ServiceError) {
                // Casts the untyped arguments and returns Unit, which the wrapper's non-null check
                // expects.
                invokeFailure((Call<?>) call, (CallResult) agree21ServiceError);
                return Unit.INSTANCE;
            }

            public final void invokeFailure(Call<?> call, CallResult agree21ServiceError) {
                Intrinsics.checkNotNullParameter(call, "p1");
                Intrinsics.checkNotNullParameter(agree21ServiceError, "p2");
                // receiver is the presenter passed to the constructor; the static forwarder
                // reaches the private handler.
                BankCheckPresenter.forwardServiceFailed((BankCheckPresenter) this.receiver, call, agree21ServiceError);
            }
        }
        ServiceFailedReference failureHandler = new ServiceFailedReference(this);
        // The reference is wrapped as an ErrorCallback so the adapter can pass it the failed call
        // and its result.
        fetchBankDataWithoutLogin.enqueue(new CallbackAdapter(success, new ServiceCallbackWrapper(failureHandler)));
        return false;
    }

    /**
     * Static accessors give code outside an instance read access to private state.
     */
    public static final BankCheckActivity getActivity(BankCheckPresenter presenter) {
        return presenter.activity;
    }

    /**
     * Lets the function reference reach the private failure handler.
     */
    public static final void forwardServiceFailed(BankCheckPresenter presenter, Call call, CallResult agree21ServiceError) {
        presenter.handleServiceFailed(call, agree21ServiceError);
    }

    public static final AppPreferences getService(BankCheckPresenter presenter) {
        return presenter.service;
    }
}
