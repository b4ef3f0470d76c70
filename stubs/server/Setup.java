// Stand-in for the bank's back ends (stubs/server), build step: makes the stand-in's self-signed
// certificate with keytool and what points the app at it on this machine.
//
//   java stubs/server/Setup.java OUTDIR [DATAFILE]      (JDK single-file launch, no compile step)
//
// Writes into OUTDIR (kept when already there, so the pin stays the same between builds):
//   server.p12      key and certificate of the stand-in server (PKCS12, password changeit)
//   server.crt      its certificate
//   truststore.p12  trust store holding that certificate  (-Djavax.net.ssl.trustStore)
//   hosts           the server host names -> 127.0.0.1     (-Djdk.net.hosts.file)
//   res/values/ssl_pinning.xml  the pin of the certificate's key for SSLPinningConfig
//                               (ssl_pinning_keys; linked before src/main/res)
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Setup {

    static final String PASSWORD = "changeit";
    /** Fixed host names besides <bank code>.app-host.example (string resources of the app). */
    static final String[] FIXED_HOSTS = {"inapp-payment.app-host.example", "public.app-host.example",
            "public-service.example", "cps.example"};

    public static void main(String[] args) throws Exception {
        File out = new File(args.length > 0 ? args[0] : "target/stubs");
        File data = new File(args.length > 1 ? args[1] : "stubs/server/standin-data.json");
        out.mkdirs();
        File keyStore = new File(out, "server.p12");
        File cert = new File(out, "server.crt");
        File trustStore = new File(out, "truststore.p12");
        if (!keyStore.exists()) {
            cert.delete();
            trustStore.delete();
            StringBuilder san = new StringBuilder("SAN=dns:app-host.example,dns:*.app-host.example");
            for (String host : FIXED_HOSTS) {
                san.append(",dns:").append(host);
            }
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=app-host.example, O=Stand-in server", "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        }
        if (!cert.exists()) {
            keytool("-exportcert", "-rfc", "-alias", "standin", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                    "-file", cert.getPath());
        }
        if (!trustStore.exists()) {
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
        }

        // okhttp CertificatePinner form: sha256/ + base64 of the SHA-256 of the SubjectPublicKeyInfo
        X509Certificate certificate;
        try (InputStream in = new FileInputStream(cert)) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        String pin = "sha256/" + Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded()));
        File values = new File(out, "res/values");
        values.mkdirs();
        write(new File(values, "ssl_pinning.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<!-- written by stubs/server/Setup.java: pin of the stand-in server's certificate -->\n"
                + "<resources>\n    <string-array name=\"ssl_pinning_keys\">\n        <item>" + pin
                + "</item>\n    </string-array>\n</resources>\n");

        Set<String> hosts = new LinkedHashSet<>();
        Matcher matcher = Pattern.compile("\"blz\"\\s*:\\s*\"([0-9A-Za-z-]+)\"")
                .matcher(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        while (matcher.find()) {
            hosts.add(matcher.group(1) + ".app-host.example");
        }
        StringBuilder hostsFile = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : FIXED_HOSTS) {
            hosts.add(host);
        }
        for (String host : hosts) {
            hostsFile.append("127.0.0.1 ").append(host).append('\n');
        }
        write(new File(out, "hosts"), hostsFile.toString());
        System.out.println("stand-in server setup in " + out + ": pin " + pin + ", hosts " + hosts);
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + command);
        }
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
