package app.service.builder;

import app.logging.DebugLog;
import app.service.interceptor.LoggingInterceptor;
import app.service.interceptor.SignatureInterceptor;
import app.payment.session.SecureSession;
import app.payment.session.SecureStorage;

import j.a0;
import j.d0;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class ServiceBuilder<S> {

  private final String baseUrl;

  private final SecureSession config;

  private final SecureStorage headers;

  private final CookieManager cookieManager;

  private Class<S> serviceClass;

  private Retrofit.Builder retrofitBuilder;

  private d0.a okHttpBuilder;

  private ServiceBuilder(final Class<S> serviceClass, final String baseUrl, SecureSession config, CookieManager cookieManager) {
    this.serviceClass = serviceClass;
    this.baseUrl = baseUrl;
    this.config = config;
    this.cookieManager = cookieManager;
    retrofitBuilder = new Retrofit.Builder();
    okHttpBuilder = new d0.a();
    // With a null config the storage is null as well, and TlsConfigurer then leaves the client
    // unchanged.
    headers = (config != null ? config.getStorage() : null);
  }

  private boolean isLoggingEnabled() {
    return DebugLog.isEnabled();
  }

  /**
   * The returned builder is already configured; only call adapter factories can still be added
   * before build().
   */
  public static <T> ServiceBuilder<T> create(final Class<T> serviceClass, final String baseUrl, SecureSession config, CookieManager cookieManager) {
    ServiceBuilder<T> builder = new ServiceBuilder<>(serviceClass, baseUrl, config, cookieManager);
    return builder.configure();
  }

  private ServiceBuilder<S> configure() {
    Retrofit.Builder builder = retrofitBuilder;
    builder.baseUrl(baseUrl);
    builder.addConverterFactory(retrofit2.y.a.a.f());

    // SignatureInterceptor is handed over before both logging interceptors.
    okHttpBuilder.a(new SignatureInterceptor(config));
    okHttpBuilder.g(false);
    okHttpBuilder.L(60, TimeUnit.SECONDS);
    okHttpBuilder.e(20, TimeUnit.SECONDS);

    // Checked once, when the builder is configured, so turning debug logging on later does not
    // affect this client.
    if (isLoggingEnabled()) {
      j.m0.a logging = new j.m0.a();
      logging.d(j.m0.a.a_2.BODY);
      okHttpBuilder.a(logging);
    }
    okHttpBuilder.a(new LoggingInterceptor());

    okHttpBuilder.f(new a0(cookieManager));
    // Runs last, after the timeouts and interceptors, and may throw IllegalStateException, which
    // aborts create().
    TlsConfigurer.configureClient(okHttpBuilder, headers);
    return this;
  }

  public ServiceBuilder<S> addCallAdapterFactory(final CallAdapter.Factory factory) {
    retrofitBuilder.addCallAdapterFactory(factory);
    return this;
  }

  /**
   * Reads both builders' state at this point, so factories added after build() do not affect the
   * returned service.
   */
  public S build() {
    retrofitBuilder.client(okHttpBuilder.b());
    Retrofit retrofit = retrofitBuilder.build();
    return retrofit.create(serviceClass);
  }
}
