/*
 * Builds a CreditcardApi client through ServiceBuilder for the session and cookie store it is
 * given, and adds an RxJava 2 call adapter so the interface methods can return RxJava types.
 */
package de.evtavo.android.renlarix_module.service;

import app.payment.api.CreditcardApi;
import app.payment.session.SecureSession;
import app.service.builder.ServiceBuilder;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.net.CookieManager;

public class ApiClientFactory2 {

    public static CreditcardApi createApiClient(String baseUrl, SecureSession secureSession, CookieManager cookieManager) {
        // The path is joined without a separator, so baseUrl needs a trailing slash.
        final ServiceBuilder serviceBuilder = ServiceBuilder.create(
                CreditcardApi.class, baseUrl + "api/app/", secureSession, cookieManager);
        serviceBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return (CreditcardApi) serviceBuilder.build();
    }
}
