/*
 * Assembles a Retrofit service proxy over an OkHttp client set up for this app's backend. The
 * static create method constructs the builder and configures it straight away: Gson conversion,
 * request signing, timeouts, logging, cookies and optional certificate pinning through
 * TlsConfigurer. Callers may then add call adapter factories before calling build, which creates
 * the client and then the service.
 */
package app.service.builder;

import app.logging.DebugLog;
import app.service.interceptor.LoggingInterceptor;
import app.service.interceptor.SignatureInterceptor;
import app.payment.session.SecureSession;
import app.payment.session.SecureStorage;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceBuilder<S> {

  private final String baseUrl;

  private final SecureSession config;

  private final SecureStorage headers;

  private final CookieManager cookieManager;

  private Class<S> serviceClass;

  private Retrofit.Builder retrofitBuilder;

  private OkHttpClient.Builder okHttpBuilder;

  private ServiceBuilder(final Class<S> serviceClass, final String baseUrl, SecureSession config, CookieManager cookieManager) {
    this.serviceClass = serviceClass;
    this.baseUrl = baseUrl;
    this.config = config;
    this.cookieManager = cookieManager;
    retrofitBuilder = new Retrofit.Builder();
    okHttpBuilder = new OkHttpClient.Builder();
    // A null session yields null storage, which makes TlsConfigurer skip both pinning and the
    // custom socket factory.
    headers = (config != null ? config.getStorage() : null);
  }

  private boolean isLoggingEnabled() {
    return DebugLog.isEnabled();
  }

  public static <T> ServiceBuilder<T> create(final Class<T> serviceClass, final String baseUrl, SecureSession config, CookieManager cookieManager) {
    ServiceBuilder<T> builder = new ServiceBuilder<>(serviceClass, baseUrl, config, cookieManager);
    return builder.configure();
  }

  private ServiceBuilder<S> configure() {
    Retrofit.Builder builder = retrofitBuilder;
    builder.baseUrl(baseUrl);
    builder.addConverterFactory(GsonConverterFactory.create());

    // OkHttp runs application interceptors in the order they are added, so the signature
    // interceptor changes the request before either logging interceptor sees it.
    okHttpBuilder.addInterceptor(new SignatureInterceptor(config));
    // With redirects off, a 3xx reply reaches the callback as a non-successful response instead of
    // being followed, and CallbackAdapter then reports it as KOMMUNIKATION.
    okHttpBuilder.followRedirects(false);
    okHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
    okHttpBuilder.connectTimeout(20, TimeUnit.SECONDS);

    if (isLoggingEnabled()) {
      HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
      logging.setLevel(HttpLoggingInterceptor.Level.BODY);
      okHttpBuilder.addInterceptor(logging);
    }
    okHttpBuilder.addInterceptor(new LoggingInterceptor());

    okHttpBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
    TlsConfigurer.configureClient(okHttpBuilder, headers);
    return this;
  }

  public ServiceBuilder<S> addCallAdapterFactory(final CallAdapter.Factory factory) {
    retrofitBuilder.addCallAdapterFactory(factory);
    return this;
  }

  public S build() {
    // Each call builds a fresh OkHttp client from the shared builder, so the options set in
    // configure apply to every service built here.
    retrofitBuilder.client(okHttpBuilder.build());
    Retrofit retrofit = retrofitBuilder.build();
    return retrofit.create(serviceClass);
  }
}
