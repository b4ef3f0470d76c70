/*
 * Loads the documents for a payment card's account number as a Maybe from CardRepository and
 * reports the outcome to a PhysicalCardDetailsView. Each of the three observer callbacks rereads
 * the view field and skips the call when it is null. Success shows the documents before hiding the
 * loading state. Error and empty completion hide loading first and then show an error. The
 * observer is passed to setSubscription from DisposableHolder once it has been subscribed.
 */
package de.evtavo.android.renlarix_module.ui.card.presenter;

import app.logging.DebugLog;
import app.taldelia.CardRepository;
import app.session.SessionHolder;

import de.evtavo.android.renlarix_module.ui.DisposableHolder;
import de.evtavo.android.renlarix_module.ui.model.DocumentInfo;
import de.evtavo.android.renlarix_module.ui.model.PaymentCard;
import de.evtavo.android.renlarix_module.util.AppLogger;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for retrieving the documents of a physical card.
 */
public final class PhysicalCardDetailsPresenter extends DisposableHolder {

    private PhysicalCardDetailsView view;

    private CardRepository accountManager;

    /**
     * Builds its own CardRepository from the SessionHolder singleton; the two-argument constructor
     * lets a caller supply the repository instead.
     */
    public PhysicalCardDetailsPresenter(PhysicalCardDetailsView _view) {
        this(_view, new CardRepository(SessionHolder.getInstance()));
    }

    public PhysicalCardDetailsPresenter(PhysicalCardDetailsView _view, CardRepository _accountManager) {
        this.view = _view;
        this.accountManager = _accountManager;
    }

    /**
     * Writes every message to both the debug log and the support log, with the class name as
     * prefix in the support log.
     */
    private final void logMessage(String message) {
        DebugLog.debug("PhysicalCardDetailsPresenter", message);
        AppLogger.SupportLogger.log("PhysicalCardDetailsPresenter: " + message);
    }

    /**
     * physicalCard must not be null, because its account number is read for logging before the
     * request is made.
     */
    public final void retrieveDocumentsForPhysicalCard(PaymentCard physicalCard) {
        DebugLog.debug("PhysicalCardDetailsPresenter", "retrieveDocumentsForPhysicalCard() for account " + physicalCard.getAccountNumber());
        Maybe<List<DocumentInfo>> fVar2 = this.accountManager.getDocumentsForAppPayment(physicalCard.getAccountNumber());

        // An anonymous observer, so each callback reaches the presenter's current view through
        // PhysicalCardDetailsPresenter.this.
        DisposableMaybeObserver<List<? extends DocumentInfo>> bVar = new DisposableMaybeObserver<List<? extends DocumentInfo>>() {

            @Override
            public void onError(Throwable e) {
                PhysicalCardDetailsView view = PhysicalCardDetailsPresenter.this.view;
                if (view != null) {
                    view.hideLoading();
                }
                PhysicalCardDetailsView view2 = PhysicalCardDetailsPresenter.this.view;
                if (view2 != null) {
                    view2.showError(e);
                }
                logMessage("Failed to get documents for AppPayment: " + e.getMessage());
            }

            @Override
            public void onComplete() {
                PhysicalCardDetailsView view = PhysicalCardDetailsPresenter.this.view;
                if (view != null) {
                    view.hideLoading();
                }
                PhysicalCardDetailsView view2 = PhysicalCardDetailsPresenter.this.view;
                if (view2 != null) {
                    // A Maybe that completes without a value is reported as an error with a null
                    // Throwable, so showError implementations must accept null.
                    view2.showError((Throwable) null);
                }
                logMessage("Failed to get documents: onComplete() without onSuccess()");
            }

            @Override
            public void onSuccess(List<? extends DocumentInfo> documents) {
                PhysicalCardDetailsView view = PhysicalCardDetailsPresenter.this.view;
                if (view != null) {
                    // The raw cast requires the repository to emit an ArrayList; another List
                    // implementation would make this line throw ClassCastException.
                    view.showDocuments((ArrayList) documents);
                }
                PhysicalCardDetailsView view2 = PhysicalCardDetailsPresenter.this.view;
                if (view2 != null) {
                    view2.hideLoading();
                }
                logMessage("Got " + documents.size() + " documents");
            }
        };
        fVar2.subscribe(bVar);
        // Registration happens after subscribe, so a source that finishes synchronously has
        // already run its callback by the time the observer is stored.
        setSubscription((Disposable) bVar);
    }

    public interface PhysicalCardDetailsView {
        void hideLoading();

        void showDocuments(ArrayList<DocumentInfo> documents);

        void showError(Throwable throwable);
    }
}
