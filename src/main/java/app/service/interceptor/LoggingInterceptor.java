/*
 * Reports every request to CrashReporter, keyed by its URI. It records a start mark before
 * proceeding, then an end mark once a response returns. If proceeding throws, it records a failure
 * mark instead and the exception propagates unchanged.
 */
package app.service.interceptor;

import app.logging.CrashReporter;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    URI uri = request.url().uri();
    CrashReporter.getInstance().recordRequestStart(uri);
    Response response;
    try {
      response = chain.proceed(request);
    } catch (Exception e) {
      CrashReporter.getInstance().recordRequestFailure(uri);
      throw e;
    }
    CrashReporter.getInstance().recordRequestEnd(uri);
    return response;

  }
}
