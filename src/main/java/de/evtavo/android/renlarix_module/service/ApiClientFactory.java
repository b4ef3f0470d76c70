/*
 * Builds a Retrofit implementation of CardRegistrationApi. It runs on an OkHttp client whose
 * logging interceptor records nothing, decodes JSON with Gson and lets API methods return RxJava 2
 * types. Each call creates a new client and a new Retrofit instance.
 */
package de.evtavo.android.renlarix_module.service;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.payment.cardregistration.api.CardRegistrationApi;

public class ApiClientFactory {

    /**
     * Used only when createApi receives a null base URL.
     */
    private static String defaultBaseUrl = "https://inapp-payment.example:8081/";

    public static CardRegistrationApi createApi(String baseUrl) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // NONE level keeps the headers and bodies of requests and responses out of the log.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder client = new OkHttpClient().newBuilder();
        client.addInterceptor(loggingInterceptor);

        Retrofit.Builder b = new Retrofit.Builder();
        b.client(client.build());
        b.baseUrl(baseUrl != null ? baseUrl : defaultBaseUrl);
        b.addConverterFactory(GsonConverterFactory.create());
        // Lets API methods return RxJava 2 types such as Single or Maybe instead of a Retrofit
        // Call.
        b.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return b.build().create(CardRegistrationApi.class);
    }
}
