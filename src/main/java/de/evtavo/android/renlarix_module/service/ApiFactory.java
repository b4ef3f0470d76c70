/*
 * Builds a client for one POST endpoint that sends an AppVersionInfo body and emits the
 * CheckResult as an RxJava Single. create hands the interface, base URL, session and cookie
 * manager to ServiceBuilder, adds the call adapter, and casts the built object to VersionCheckApi.
 */
package de.evtavo.android.renlarix_module.service;

import app.service.builder.ServiceBuilder;
import app.payment.session.SecureSession;
import app.renlarix.payment.AppVersionInfo;
import app.renlarix.payment.CheckResult;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Single;

import java.net.CookieManager;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ApiFactory {

    public interface VersionCheckApi {

        @POST("json/public/appversionpruefen")
        Single<CheckResult> checkAppVersion(@Body AppVersionInfo payload);
    }

    public static VersionCheckApi create(final String baseUrl, final SecureSession secureSession, final CookieManager cookieManager) {
        final ServiceBuilder builder = ServiceBuilder.create(VersionCheckApi.class, baseUrl, secureSession, cookieManager);
        // Retrofit needs this adapter to return the Single declared by checkAppVersion.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return (VersionCheckApi) builder.build();
    }
}
