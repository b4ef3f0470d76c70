/*
 * Applies optional certificate pinning and a protocol-restricting socket factory to an OkHttp
 * client builder. configureClient acts only when the given storage reports itself available. In
 * that case it turns each stored name and its looked-up value into a pin, then installs
 * TlsSocketFactory together with the platform's default X509 trust manager. TlsSocketFactory sends
 * every socket creation to the socket factory of a default-trust SSL context. On each SSLSocket it
 * returns, it narrows the enabled protocols to TLS 1.1 and 1.2.
 */
package app.service.builder;

import android.util.Log;

import app.payment.session.SecureStorage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

class TlsConfigurer {

  private static final String logTag = "b";

  static void configureClient(final OkHttpClient.Builder client, final SecureStorage headers) {
    // When storage is null or unavailable the builder is left untouched, so OkHttp's default
    // socket factory applies and no pins are set.
    if (headers != null && headers.isAvailable()) {
      CertificatePinner.Builder builder = new CertificatePinner.Builder();
      for (String name : headers.getNames()) {
        builder.add(name, headers.lookup(name));
      }

      client.certificatePinner(builder.build());

      try {
        TlsSocketFactory factory = new TlsSocketFactory();
        client.sslSocketFactory(factory, factory.createTrustManager());
      } catch (KeyManagementException | NoSuchAlgorithmException | IllegalStateException e) {
        Log.d(logTag, "Failed to create Socket connection ", e);
        // Setup failures are rethrown unchecked, so ServiceBuilder.create fails instead of
        // returning a client without the custom factory.
        throw new IllegalStateException(e);
      }
    }
  }

  // Wraps the default socket factory and limits created sockets to TLS 1.1 and 1.2
  private static class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Socket factory of an SSL context built with the default trust manager; every createSocket
     * override forwards here.
     */
    private SSLSocketFactory delegate;

    TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
      SSLContext context = SSLContext.getInstance("TLS");
      // Null key managers and a null secure random make the context fall back to the installed
      // providers' defaults for both.
      context.init(null, new TrustManager[]{createTrustManager()}, null);
      delegate = context.getSocketFactory();
    }

    private Socket enableTls(final Socket socket) {
      // Plain sockets pass through unchanged; under JSSE, setEnabledProtocols throws
      // IllegalArgumentException for a protocol the socket does not support.
      if (socket != null && socket instanceof SSLSocket) {
        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
      }
      return socket;
    }

    /**
     * Also called from configureClient, which gives OkHttp a separate instance drawn from the same
     * default trust store as the context's own trust manager.
     */
    X509TrustManager createTrustManager() {
      try {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);

        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
          throw new IllegalStateException("Unexpected default trust managers:"
              + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
      } catch (GeneralSecurityException e) {
        Log.d(logTag, e.getMessage(), e);
        throw new IllegalStateException("The system has no TLS");
      }
    }

    @Override
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException {
      return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
      return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
      return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
      return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort) throws IOException {
      return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
      return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException {
      return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
  }
}
