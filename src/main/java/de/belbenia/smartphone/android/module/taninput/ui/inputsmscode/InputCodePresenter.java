/*
 * Logic behind the TAN input screen, which reaches the screen only through InputCodeView. start
 * stores the transaction id and reservation and must run first, since loading and submitting
 * dereference them; it then shows the challenge time and transaction data. validateAndSubmit
 * checks the code, shows progress and executes the TAN through TanClient. The TanClient callback
 * either reports an error or finishes the screen with the code. Cancelling runs as a request, then
 * a confirmation dialog, then confirmCancel.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputsmscode;

import android.content.Context;

import app.resources2.StringResources;
import app.tan.launch.TanConfig;
import app.tan.network.model.GvDataSection;
import app.tan.network.model.KeyValuePair;
import app.tan.network.model.ReservationResponse;
import app.tan.network.model.TanExecutionResponse;
import app.tan.request.TanClient;
import app.tan.request.model.TanRequest;
import app.validation.PinValidator;

import java.util.List;

public class InputCodePresenter {

    private String gvKennung;
    private ReservationResponse reservierungResponse;
    private TanClient transactionService;
    private Context context;
    private InputCodeView view;

    public InputCodePresenter(final Context context, final InputCodeView view, final TanConfig config) {
        // Init transaction service
        this.transactionService = new TanClient(context, config);
        this.context = context;
        this.view = view;
    }

    /**
     * Shows only the first data section's pairs; nothing is shown when the data, its section list
     * or its first entry is missing.
     */
    private void loadGvData() {
        if (reservierungResponse.getGvdaten() != null) {
            String headline = reservierungResponse.getGvdaten().getUeberschrift();
            List<GvDataSection> daten = reservierungResponse.getGvdaten().getGvDatenListe();
            if (daten != null && daten.size() > 0 && daten.get(0) != null) {
                List<KeyValuePair> pairs = daten.get(0).getGvDatenKeyValuePairs();
                view.showGvData(headline, pairs);
            }
        }
    }

    private void loadChallengeTime() {
        String time = reservierungResponse.getChallenge().getUhrzeit();
        view.showDescription(time);
    }

    private void submitTan(final String taninput){

        // The request carries the reservation id, the stored transaction id and the entered code;
        // the last argument is passed as 1.
        TanRequest sendungA = new TanRequest(reservierungResponse.getReservierungsId(), gvKennung, taninput, 1);

        transactionService.executeTan(sendungA, new TanClient.ResultListener<TanExecutionResponse>() {
            @Override
            public void onError(final String message, final int errorCode) {

                // Error code 1000 is replaced by a localized wrong-TAN message, while any other
                // code shows the client's message. Progress is hidden before any dialog in both
                // outcomes.
                String errorMessage = errorCode == 1000 ? context.getString(StringResources.error_wrong_tan_input) : message;

                view.hideProgress();
                view.showErrorDialog(errorMessage);
            }

            @Override
            public void onSuccess(final TanExecutionResponse response) {
                view.hideProgress();
                view.finishWithResult(taninput, gvKennung);
            }
        });
    }

    public void loadData(){
        loadChallengeTime();
        loadGvData();
    }

    //region Presenter Interface
    public void requestCancel(){
        view.showCancelDialog(StringResources.alert_cancel_sms_code);
    }

    public void confirmCancel(final boolean confirmed){
        // A false answer does nothing, leaving the user on the input screen.
        if(confirmed == true){
            view.cancel();
        }
    }

    public void validateAndSubmit(final String input){
        // An invalid code shows an error and sends no request, so no progress dialog is opened.
        if (PinValidator.isInvalidPin(input)) {
            view.showErrorDialog(context.getString(StringResources.error_invalid_code_input));
            return;
        }
        view.showProgress(context.getString(StringResources.progress_execute_transaction));
        submitTan(input);
    }

    public void start(String gvKennung, ReservationResponse response){

        this.gvKennung = gvKennung;
        this.reservierungResponse = response;
        loadData();
    }
     //endregion
}
