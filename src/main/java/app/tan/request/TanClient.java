/*
 * Facade for the TAN screens. It builds a TanNetworkClient, TanPreferences and
 * ErrorMessageResolver from one Context and TanConfig, and exposes reservation, execution and
 * display-setting calls. Network errors reach the listener as a resolved message, with a German
 * fallback, plus the status code from the call result; successes pass the response through
 * unchanged. Procedure names are checked by exact, case-sensitive matches, and the mTAN flag is
 * read from the config once at construction.
 */
package app.tan.request;

import android.content.Context;

import app.payment.error.ErrorMessageResolver;
import app.service.callback.CallResult;
import app.tan.launch.TanConfig;
import app.tan.network.TanNetworkClient;
import app.tan.network.TanPreferences;
import app.tan.network.model.ReservationResponse;
import app.tan.network.model.TanExecutionResponse;
import app.tan.request.model.TanMode;
import app.tan.request.model.TanRequest;

public class TanClient {
    private TanNetworkClient network;
    private TanPreferences preferences;
    private ErrorMessageResolver resolver;
    /**
     * Copied from the config in the constructor, so a later change to the config is not seen here.
     */
    private boolean mtanEnabled;

    /**
     * onError receives the message to show and the status code; onSuccess receives the response.
     */
    public interface ResultListener<E> {
        void onError(String str, int i);

        void onSuccess(E e);
    }

    public TanClient(Context context, TanConfig tanConfig) {
        this.network = new TanNetworkClient(tanConfig);
        this.preferences = new TanPreferences(context);
        this.resolver = new ErrorMessageResolver(context);
        this.mtanEnabled = tanConfig.isMtanEnabled();
    }

    public boolean isMtan(String str) {
        return "MTAN".equals(str);
    }

    /**
     * Example: with mTAN disabled in the config, isMtanActive("MTAN") is false even though
     * isMtan("MTAN") is true.
     */
    public boolean isMtanActive(String str) {
        return this.mtanEnabled && isMtan(str);
    }

    public boolean isSecureGo(String str) {
        return "SECUREGO".equals(str);
    }

    public float getPhotoScale() {
        return this.preferences.getPhotoScale();
    }

    public void setPhotoScale(float f) {
        this.preferences.setPhotoScale(f);
    }

    /**
     * Arguments go straight through: str is the procedure and str2 the operation id, which also
     * selects the 2fa endpoint when it equals "2fa".
     */
    public void reserveTan(String str, String str2, final ResultListener<ReservationResponse> resultListener) {
        this.network.reserveTan(str, str2, new TanNetworkClient.ApiCallback<ReservationResponse>() {
            @Override
            public void onError(CallResult result) {
                resultListener.onError(TanClient.this.resolver.resolveMessage(result, "Die Daten stehen aktuell leider nicht zur Verf\u00fcgung."), result.getData().getStatusCode());
            }

            @Override
            public void onSuccess(ReservationResponse reservationResponse) {
                resultListener.onSuccess(reservationResponse);
            }
        });
    }

    /**
     * Same as reserveTan, except that the non-2fa case uses the web reservation endpoint.
     */
    public void reserveTanWeb(String str, String str2, final ResultListener<ReservationResponse> resultListener) {
        this.network.reserveTanWeb(str, str2, new TanNetworkClient.ApiCallback<ReservationResponse>() {
            @Override
            public void onError(CallResult result) {
                resultListener.onError(TanClient.this.resolver.resolveMessage(result, "Die Daten stehen aktuell leider nicht zur Verf\u00fcgung."), result.getData().getStatusCode());
            }

            @Override
            public void onSuccess(ReservationResponse reservationResponse) {
                resultListener.onSuccess(reservationResponse);
            }
        });
    }

    public void executeTan(TanRequest tanRequest, ResultListener<TanExecutionResponse> resultListener) {
        // A fresh ReservationCallback for each call ties this listener to exactly this one
        // execution request.
        new ReservationCallback(this.resolver, resultListener).execute(tanRequest, this.network);
    }

    public void setFlickerScale(float f) {
        this.preferences.setFlickerScale(f);
    }

    public void setSmartTanMode(TanMode tanMode) {
        this.preferences.setSmartTanMode(tanMode);
    }

    public float getFlickerScale() {
        return this.preferences.getFlickerScale();
    }

    public TanMode getSmartTanMode() {
        return this.preferences.getSmartTanMode();
    }
}
