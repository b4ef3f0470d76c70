/*
 * Creates a logout client through ServiceBuilder, which is given the endpoint, the secure session
 * and the cookie manager. An RxJava 2 call adapter is added so that the POST returns a Single.
 */
package de.evtavo.android.renlarix_module.service;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Single;

import app.service.builder.ServiceBuilder;
import app.payment.session.SecureSession;

import java.net.CookieManager;

import retrofit2.Response;
import retrofit2.http.POST;

public class AuthServiceFactory {

    public static AuthServiceFactory.LogoutService createLogoutService(String endpoint, SecureSession securePreferences, CookieManager cookieManager) {
        ServiceBuilder serviceBuilder = ServiceBuilder.create(AuthServiceFactory.LogoutService.class, endpoint, securePreferences, cookieManager);
        serviceBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return (AuthServiceFactory.LogoutService) serviceBuilder.build();
    }

    public interface LogoutService {

        /**
         * The body type is Void, so callers see only the HTTP status and headers of the Response.
         */
        @POST("json/auth/abmeldung")
        Single<Response<Void>> logout();
    }
}
