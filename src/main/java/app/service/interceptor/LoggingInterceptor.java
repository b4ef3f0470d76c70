package app.service.interceptor;

import app.logging.CrashReporter;

import j.f0;
import j.h0;
import j.z;

import java.net.URI;

public class LoggingInterceptor implements z {

  @Override
  public h0 a(a chain) {
    f0 request = chain.g();
    URI uri = request.k().s();
    // Every request is recorded as started. Exactly one of failure or end follows, and the
    // original exception is rethrown unchanged.
    CrashReporter.getInstance().recordRequestStart(uri);
    h0 response;
    try {
      response = chain.a(request);
    } catch (Exception e) {
      CrashReporter.getInstance().recordRequestFailure(uri);
      throw e;
    }
    CrashReporter.getInstance().recordRequestEnd(uri);
    return response;

  }
}
