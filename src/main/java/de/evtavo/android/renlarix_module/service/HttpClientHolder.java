package de.evtavo.android.renlarix_module.service;

import android.content.Context;

import app.session.SessionHolder;

import j.a0;
import j.d0;

import java.net.CookieManager;

public class HttpClientHolder {

    d0 httpClient;

    /**
     * The client is built once here; getHttpClient and createRetrofit reuse this same instance.
     */
    public HttpClientHolder(final Context context) {
        CookieManager cookieManager = SessionHolder.getInstance().getCookieManager();

        j.m0.a interceptor = new j.m0.a();
        interceptor.d(j.m0.a.a_2.BASIC);

        // The cache lives in the app cache directory, which Android may clear when storage is low.
        j.d_2 cache = new j.d_2(context.getCacheDir(), Integer.MAX_VALUE);

        d0.a builder = new d0.a();
        builder.f(new a0(cookieManager));
        builder.a(interceptor);
        builder.c(cache);
        this.httpClient = builder.b();

    }



    public f.c.a.a createRetrofit() {
        return new f.c.a.a(httpClient);
    }

    public d0 getHttpClient() {
        return httpClient;
    }

}
