/*
 * Builds one OkHttpClient at construction that shares the session's CookieManager through a
 * JavaNetCookieJar, logs requests at BASIC level and caches responses in the app cache directory.
 */
package de.evtavo.android.renlarix_module.service;

import android.content.Context;

import app.session.SessionHolder;

import com.squareup.picasso.OkHttp3Downloader;

import java.net.CookieManager;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientHolder {

    OkHttpClient httpClient;

    public HttpClientHolder(final Context context) {
        CookieManager cookieManager = SessionHolder.getInstance().getCookieManager();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // Integer.MAX_VALUE is the cache size cap in bytes, about 2 GiB.
        Cache cache = new Cache(context.getCacheDir(), Integer.MAX_VALUE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        builder.addInterceptor(interceptor);
        builder.cache(cache);
        this.httpClient = builder.build();

    }



    /**
     * Each call wraps the same client, so Picasso downloads share its cookies and cache.
     */
    public OkHttp3Downloader createRetrofit() {
        return new OkHttp3Downloader(httpClient);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

}
