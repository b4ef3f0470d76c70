/*
 * Signs every non-GET request before it is sent. The body is parsed as JSON and given a timestamp
 * field. The request is then rebuilt with that body, the session's header entries, and a hash
 * header that the signer computes over the exact body text being sent. GET requests pass through
 * with no timestamp, headers or hash. The signer is built once from the session's public key spec;
 * when none is available it is null and the hash header is left off.
 */
package app.service.interceptor;

import de.belbenia.smartphone.android.common.service.security.DigestException;
import de.belbenia.smartphone.android.common.service.security.DigestHelper;

import app.logging.DebugLog;
import app.logging.FormatUtils;
import app.payment.session.KeyValue;
import app.payment.session.SecureSession;

import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignatureInterceptor implements Interceptor {

  private final DigestHelper signer;
  private SecureSession config;

  public SignatureInterceptor(SecureSession config) {
    this.config = config;
    this.signer = createSigner();
  }

  // Returns a JSON body with an added "timestamp" field, or the original body if that fails
  private RequestBody addTimestamp(final RequestBody body) {
    // Starts empty, so a missing or unreadable body still yields a JSON object that holds only the
    // timestamp.
    JSONObject jsonObject = new JSONObject();
    String requestBody = readBody(body);

    if (!("".equals(requestBody))) {
      try {
        jsonObject = new JSONObject(requestBody);
      } catch (JSONException e) {
        DebugLog.errorWithThrowable("jsonParseError", "", e);
        // A body that is not JSON is sent unchanged, and addHeaders then hashes that original
        // text.
        return body;
      }
    }

    try {
      Date now = new Date();
      String dateAsString = FormatUtils.formatDate(now);
      jsonObject.put("timestamp", dateAsString);
    } catch (JSONException e) {
      DebugLog.errorWithThrowable("timestampError", "could not add timestamp", e);
      return body;
    }
    // The rebuilt body is always typed application/json, whatever its original content type was.
    return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
  }

  private String readBody(final RequestBody body) {
    try {
      Buffer buffer = new Buffer();
      if (body != null) {
        body.writeTo(buffer);
        return buffer.readUtf8();
      }
    } catch (IOException e) {
      DebugLog.errorWithThrowable("Fehler beim parsen des RequestBodies", "IOEx", e);
    }
    // A null body and a read failure both give the empty string.
    return "";
  }

  // Adds the configured header entries and a "hash" header computed over the body
  private void addHeaders(final RequestBody body, final Request.Builder request) {
    if (config != null && !config.isEmpty()) {
      for (KeyValue entry : config.getEntries()) {
        request.addHeader(entry.getKey(), entry.getValue());
      }
    }

    try {
      if (signer != null) {
        request.addHeader("hash", signer.hashString(readBody(body)));
      }
    } catch (DigestException e) {
      DebugLog.errorWithThrowable("ServiceBuilderError", "could not add hash", e);
    }
  }

  private DigestHelper createSigner() {
    // Without a session or key spec there is no signer, so intercept sends requests without a hash
    // header.
    if (config == null || config.getPublicKeySpec() == null) {
      return null;
    }

    try {
      KeyFactory keyFactory;
      keyFactory = KeyFactory.getInstance("RSA");
      return DigestHelper.newInstance(keyFactory.generatePublic(config.getPublicKeySpec()), true);
    } catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
      DebugLog.errorWithThrowable("Fehler beim initialisieren des RequestInterceptors", "", e);
      return null;
    }
  }

  @Override
  public Response intercept(final Chain chain) throws IOException {
    Request request = chain.request();
    RequestBody body = request.body();
    if ("GET".equals(request.method())) {
      return chain.proceed(request);
    } else {
      Request.Builder newRequest = request.newBuilder();
      RequestBody newBody = addTimestamp(body);
      // The method is kept and only the body is replaced, so the request keeps its URL and
      // original headers, plus those added below.
      newRequest.method(request.method(), newBody);
      addHeaders(newBody, newRequest);
      return chain.proceed(newRequest.build());
    }
  }
}
