package de.evtavo.android.renlarix_module.service;

import app.service.builder.ServiceBuilder;
import app.payment.session.SecureSession;
import app.renlarix.payment.AppVersionInfo;
import app.renlarix.payment.CheckResult;

import java.net.CookieManager;

public class ApiFactory {

    public interface VersionCheckApi {

        /**
         * The path is given relative to the baseUrl passed to create.
         */
        @retrofit2.z.l_2("json/public/appversionpruefen")
        h.a.i_2<CheckResult> checkAppVersion(@retrofit2.z.a AppVersionInfo payload);
    }

    public static VersionCheckApi create(final String baseUrl, final SecureSession secureSession, final CookieManager cookieManager) {
        final ServiceBuilder builder = ServiceBuilder.create(VersionCheckApi.class, baseUrl, secureSession, cookieManager);
        builder.addCallAdapterFactory(com.jakewharton.retrofit2.adapter.rxjava2.f_2.d());
        // The cast relies on build() returning an implementation of the interface class given to
        // ServiceBuilder.create.
        return (VersionCheckApi) builder.build();
    }
}
