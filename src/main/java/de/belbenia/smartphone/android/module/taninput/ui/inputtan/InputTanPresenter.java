/*
 * Holds the TAN screen's state and logic and tells the view what to show. initialize stores the
 * launch values, obtains a TanInputPresenter from the factory for the given userName and authMode,
 * attaches itself to it and builds the first list and menu. Those items are derived from the
 * reservation's challenge and gvdaten, and refreshViews rebuilds them whenever the TAN changes. A
 * TAN that passes PinValidator goes out through TanClient, and the callbacks hide progress and
 * then show an error or return the result. initialize must run first, since tanService stays null
 * until then.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan;

import android.content.Context;

import app.resources2.StringResources;
import app.tan.launch.TanConfig;
import app.tan.network.model.ReservationResponse;
import app.tan.network.model.TanExecutionResponse;
import app.tan.request.TanClient;
import app.tan.request.model.TanRequest;
import app.validation.PinValidator;

import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.ConfirmButtonItem;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanMode;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.TanInputPresenter;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.presenter.TanPresenterFactory;

import java.util.LinkedList;
import java.util.List;

public class InputTanPresenter {
    private final InputTanView view;
    private Context context;
    private String gvKennung;
    private String sendButtonText;
    private ReservationResponse reservation;
    private String tan;
    private TanInputPresenter tanService;
    private final TanClient transactionService;

    public InputTanPresenter(Context context, InputTanView view, TanConfig config) {
        this.transactionService = new TanClient(context, config);
        this.context = context;
        this.view = view;
    }

    /**
     * Uses sendButtonText when the caller gave one, otherwise the default confirm label; the
     * current tan goes onto the button.
     */
    private boolean addConfirmItem(List<Model> items) {
        String defaultButtonText = this.context.getString(StringResources.tan_input_button_confirm);
        String buttonText = this.sendButtonText != null?this.sendButtonText:defaultButtonText;
        return items.add(new ConfirmButtonItem(buttonText, this.tan));
    }

    private List<Model> buildItems() {
        List<Model> items = new LinkedList<>();
        // Row order is fixed: TAN value rows, the confirm button, overlay rows built from the
        // challenge, then zoom rows built from gvdaten.
        items.addAll(this.tanService.createTanValue().toItems(this.reservation));
        this.addConfirmItem(items);
        items.addAll(this.tanService.createOverlay().getItems(this.reservation.getChallenge()));
        items.addAll(this.tanService.createZoomConfig().toItems(this.reservation.getGvdaten()));
        return items;
    }

    private List<TanMode> buildMenuItems() {
        List<TanMode> items = new LinkedList<>();
        items.addAll(this.tanService.createMessage().getTanTypes(this.reservation.getChallenge()));
        return items;
    }

    private void submitTan(final String tan) {
        // Combines the reservation id, gvKennung, the entered TAN and the TAN length reported by
        // tanService.
        TanRequest request = new TanRequest(this.reservation.getReservierungsId(), this.gvKennung, tan, this.tanService.getTanLength());
        this.transactionService.executeTan(request, new TanClient.ResultListener<TanExecutionResponse>() {
            @Override
            public void onError(String message, int code) {
                // Progress is hidden first on both paths, matching the showProgress call in
                // validateTanInput.
                InputTanPresenter.this.view.hideProgress();
                InputTanPresenter.this.view.showErrorDialog(message);
            }

            @Override
            public void onSuccess(TanExecutionResponse result) {
                InputTanPresenter.this.view.hideProgress();
                // Returns the TAN that was submitted, not the stored tan field.
                InputTanPresenter.this.view.returnWithResult(tan, InputTanPresenter.this.gvKennung);
            }
        });
    }

    /**
     * Rebuilds the whole list and menu so the confirm button carries the new TAN.
     */
    public void setTan(String tan) {
        this.tan = tan;
        this.refreshViews();
    }

    public void confirmCancel() {
        this.view.showCancelDialog(StringResources.alert_cancel_tan);
    }

    public void handleCancelAnswer(boolean answer) {
        // Only a confirmed answer ends the screen; false leaves everything as it is.
        if(answer) {
            this.view.cancel();
        }

    }

    void performMenuAction(TanMode item) {
        this.tanService.onModeChanged(item);
    }

    public void finishWithTan(String tan) {
        this.view.returnWithTan(tan);
    }

    /**
     * An invalid input only shows an error and sends nothing; a valid one shows progress, which
     * the request callbacks later hide.
     */
    void validateTanInput(String tan) {
        if(PinValidator.isInvalidPin(tan)) {
            this.view.showErrorDialog(this.context.getString(StringResources.error_invalid_tan_input));
        } else {
            this.view.showProgress(this.context.getString(StringResources.progress_execute_transaction));
            this.submitTan(tan);
        }

    }

    /**
     * Items are pushed before menu entries; both come from the current reservation and tanService.
     */
    public void refreshViews() {
        List<Model> items = this.buildItems();
        this.view.showItems(items);
        List<TanMode> menuItems = this.buildMenuItems();
        this.view.showMenuItems(menuItems);
    }

    void initialize(String userName, String authMode, String gvKennung, String sendButtonText, ReservationResponse reservation, String tan) {
        this.gvKennung = gvKennung;
        this.sendButtonText = sendButtonText;
        this.reservation = reservation;
        this.tan = tan;
        this.tanService = TanPresenterFactory.create(this.context, this.transactionService, userName, authMode);
        // Attaching this presenter lets tanService call back into it, for example through setTan
        // or finishWithTan.
        this.tanService.attachView(this);
        this.refreshViews();
    }

    void release() {
        this.tanService.reset();
    }
}
