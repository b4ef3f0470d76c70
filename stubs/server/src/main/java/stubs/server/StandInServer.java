/*
 * Answers the app's banking, card, version-check and app-payment calls over one HTTPS listener on
 * 127.0.0.1. All state is kept in memory, seeded from a JSON data file whose user and card objects
 * are edited in place. handle() serves card images and documents straight from disk and passes
 * every other request to route(), which picks the back end by path and, for bank calls, by the
 * bank code taken from the Host name and the session cookie. Bank work runs in a fixed order:
 * login sets a cookie-bound Session, then a TAN reservation and a correct TAN authorize that
 * session or confirm a pending Order, and only then does a card call's PUT .../confirm carry out
 * that order. Card and payment tokens are signed with an HMAC key drawn when the server is made,
 * so the app-payment calls accept only tokens issued by the same instance.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's back ends, which can't be had here (stubs/server). One HTTPS server (the
 * JDK's HttpsServer) answers for the banking back end (https://BLZ.app-host.example/banking-private/json/...),
 * its card server (.../banking-private/api/app/gcmobile|kkmobile/...), the version check
 * (public_service_url) and the app-payment server (payment_service_url, payment/v1/..., with the
 * payment requests of the data file): only the
 * calls of the app's Retrofit interfaces BankingApi, TanApiFactory.TanApi, ApiFactory.VersionCheckApi,
 * AuthServiceFactory.LogoutService, BratevexApi, CreditcardApi and CardRegistrationApi. Every answer
 * is computed from the request and the in-memory state, which starts from stubs/server/standin-data.json.
 *
 * Key store, trust store, hosts file and pin come from stubs/server/Setup.java (keytool).
 * System properties: standin.dir (default target/stubs), standin.data (default
 * stubs/server/standin-data.json).
 */
public final class StandInServer {

    /**
     * Name of the cookie that login() sets and cookie() reads back; its value is the key into
     * sessions.
     */
    private static final String SESSION_COOKIE = "STANDIN_SESSION";
    /**
     * Suffix stripped from the Host name to get the bank code: "12345678.app-host.example" gives
     * "12345678", which must then be a key of banks.
     */
    private static final String BANK_DOMAIN = ".app-host.example";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * 32 random bytes drawn in the constructor, the HMAC key of sign() and verify(); each new
     * server draws a new key, so tokens signed by an earlier instance no longer verify.
     */
    private final byte[] tokenKey = new byte[32];
    /**
     * The parsed data file; its user, card and payment-request objects are the live state, edited
     * in place by confirm(), the card calls and the payment calls.
     */
    private final JsonObject data;
    /**
     * Bank code to bank object, filled once in the constructor and afterwards only read, which is
     * why a plain HashMap can be shared by the handler threads.
     */
    private final Map<String, JsonObject> banks = new HashMap<>();
    /**
     * Session cookie value to Session; login() adds entries and only a logout removes them.
     */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /**
     * Reservation id (a UUID) to its reservation; an entry is removed once its TAN was right and
     * stays after a wrong TAN, so the same id can be tried again.
     */
    private final Map<String, Reservation> reservations = new ConcurrentHashMap<>();
    /**
     * Transaction id ("T" and twelve digits) to the order it names; removed when its confirm call
     * goes through, so a second confirm of the same id gets 404.
     */
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /**
     * Client id to the profiles posted for it, in posting order; the lists are copy-on-write so
     * one thread can add while another copies them out.
     */
    private final Map<String, List<JsonObject>> profiles = new ConcurrentHashMap<>();
    /**
     * Client id to the last registration body accepted for it; a later PUT replaces the earlier
     * one.
     */
    private final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    /**
     * A payment request's transaction id to the app's last answer for it; a later answer replaces
     * the earlier one.
     */
    private final Map<String, JsonObject> answers = new ConcurrentHashMap<>();
    private HttpsServer server;
    /**
     * Absolute, normalized folders of card images and documents, set by start() after the
     * constructor; file() needs this form for its startsWith check.
     */
    private Path images;
    private Path documents;

    /** One signed-in user of one bank; authorized once the 2FA TAN (where needed) was right. */
    private static final class Session {
        /**
         * The user object of the data itself, not a copy, so cards added or removed through this
         * session remain for later sessions of the same user.
         */
        final JsonObject user;
        /**
         * Starts true for users without two-factor login; otherwise a correct TAN on a "2fa"
         * reservation sets it. Card calls, the person data and order reservations all need it.
         */
        boolean authorized;

        Session(JsonObject user, boolean authorized) {
            this.user = user;
            this.authorized = authorized;
        }
    }

    /** A TAN reservation for a business case (gvkennung: an order's transaction id or "2fa"). */
    private static final class Reservation {
        final Session session;
        /**
         * Compared with the request's gvkennung when the TAN arrives; "2fa" authorizes the
         * session, any other value is an order id in orders.
         */
        final String gvkennung;

        Reservation(Session session, String gvkennung) {
            this.session = session;
            this.gvkennung = gvkennung;
        }
    }

    /** An order, restore or termination waiting for its TAN and then its confirmation. */
    private static final class Order {
        final Session session;
        /**
         * One of "girocardOrder", "restore", "terminate" or "creditcardOrder", as cards() passes
         * it to transaction(); confirm() switches on it.
         */
        final String kind;
        /**
         * The request body as the app sent it, kept so confirm() can carry out the order later.
         */
        final JsonElement request;
        /**
         * Set by a correct TAN on a reservation for this order; until then the confirm call is
         * refused with 403 and the order kept.
         */
        boolean tanConfirmed;

        Order(Session session, String kind, JsonElement request) {
            this.session = session;
            this.kind = kind;
            this.request = request;
        }
    }

    /** An answer: HTTP status and JSON body (null for none). */
    private static final class Answer {
        final int status;
        /**
         * Null makes handle() send no body and no Content-Type.
         */
        final JsonElement body;
        /**
         * Value of a Set-Cookie header; only login() sets it, and null sends none.
         */
        String cookie;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Precondition: the data has arrays "banks", "users" and "paymentRequests", and each user a
     * "restorableGirocards" array; a missing one fails here with a NullPointerException.
     */
    private StandInServer(JsonObject data) {
        this.data = data;
        random.nextBytes(tokenKey);
        for (JsonElement bank : data.getAsJsonArray("banks")) {
            banks.put(str(bank.getAsJsonObject(), "blz"), bank.getAsJsonObject());
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            // Later code searches and appends to "digitalCards", so a user without it gets an
            // empty array.
            if (!user.getAsJsonObject().has("digitalCards")) {
                user.getAsJsonObject().add("digitalCards", new JsonArray());
            }
            // A card's past payments in the data name their day as "daysAgo" from the server's start.
            for (JsonElement card : user.getAsJsonObject().getAsJsonArray("restorableGirocards")) {
                if (card.getAsJsonObject().has("payments")) {
                    for (JsonElement payment : card.getAsJsonObject().getAsJsonArray("payments")) {
                        JsonObject entry = payment.getAsJsonObject();
                        // "daysAgo" is replaced by an absolute time: with daysAgo 3 the payment is
                        // dated three days before start at the start's time of day, in the form
                        // that payments() cuts to its first ten characters.
                        if (entry.has("daysAgo")) {
                            Calendar day = Calendar.getInstance();
                            day.add(Calendar.DAY_OF_MONTH, -entry.remove("daysAgo").getAsInt());
                            entry.addProperty("dateOfTransaction", format("yyyy-MM-dd'T'HH:mm:ss", day.getTime()));
                        }
                    }
                }
            }
        }
        // The payment requests in the data were made at the server's start.
        for (JsonElement request : data.getAsJsonArray("paymentRequests")) {
            // Each request gets today's date as yyMMdd, replacing any date the data holds.
            request.getAsJsonObject().addProperty("transactionDate", format("yyMMdd", new Date()));
        }
    }

    /** Starts the server on the given port of 127.0.0.1 (443 for the app's addresses). */
    public static StandInServer start(int port) throws Exception {
        // Read from system properties on each start; the data file is read whole as UTF-8 and must
        // be one JSON object.
        String dir = System.getProperty("standin.dir", "target/stubs");
        String dataFile = System.getProperty("standin.data", "stubs/server/standin-data.json");
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        StandInServer standIn = new StandInServer(data);
        // The folders served by handle(); relative paths resolve against the working directory.
        standIn.images = Paths.get(System.getProperty("standin.images", "stubs/server/images")).toAbsolutePath().normalize();
        standIn.documents = Paths.get(System.getProperty("standin.documents", "stubs/server/documents")).toAbsolutePath().normalize();

        // The password Setup.java gives keytool for server.p12, used for both the store and its
        // key.
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get(dir, "server.p12").toFile())) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are set: the server presents its certificate and asks none of the
        // client; the null trust managers and random take the JSSE defaults.
        context.init(keyManagers.getKeyManagers(), null, null);

        standIn.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.server.setHttpsConfigurator(new HttpsConfigurator(context));
        // A growing pool runs several requests at once, which is why the maps are concurrent; its
        // threads are daemons and don't keep the JVM alive by themselves.
        standIn.server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        // One context for every path; handle() does all the dispatching.
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        // Delay 0: stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    /** The app-payment registration of the client id, as the app sent it; null if none. */
    public JsonObject registration(String clientId) {
        // The body as received in PUT registration, the stored object itself.
        return registrations.get(clientId);
    }

    /** The app's answer to a payment request (transactionDialogueResponse) for its transaction id; null if none. */
    public JsonObject transactionDialogueResponse(String transactionId) {
        // Holds only answers that PUT transactionDialogueResponse kept: those without a token id
        // and those whose token id named a digital card.
        return answers.get(transactionId);
    }

    /** How many users are signed in (sessions not yet ended by a logout). */
    public int openSessions() {
        // Counts cookie ids, so a user who signed in twice without logging out counts twice.
        return sessions.size();
    }

    public static void main(String[] args) throws Exception {
        // A first argument that is not a number throws NumberFormatException before anything
        // starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        start(port);
        System.out.println("stand-in server listening on https://127.0.0.1:" + port + "/");
        // Waits forever on the current thread; the server's daemon threads alone would let the JVM
        // exit.
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        // Card images: the cards' image paths are relative to the bank's address (banking-private/).
        String raw = exchange.getRequestURI().getRawPath();
        // Checked on the raw path before route(), so images and documents are served without any
        // Host, bank or session check.
        if (raw.startsWith("/banking-private/images/")) {
            file(exchange, images, raw.substring("/banking-private/images/".length()), "image/png");
            return;
        }
        // Documents: their paths are relative to the bank's address as well.
        if (raw.startsWith("/banking-private/documents/")) {
            file(exchange, documents, raw.substring("/banking-private/documents/".length()), "application/pdf");
            return;
        }
        Answer answer;
        try {
            // Any RuntimeException from routing, such as a body that is not JSON, a member of the
            // wrong type or a number that won't parse, becomes a 400 card error carrying the
            // exception's message; an IOException still goes to the HTTP server.
            answer = route(exchange);
        } catch (RuntimeException e) {
            answer = cardError(400, "Ungültige Anfrage: " + e.getMessage());
        }
        // A null body is sent as no bytes.
        byte[] body = answer.body == null ? new byte[0] : gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        if (answer.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (answer.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", answer.cookie);
        }
        // Length -1 tells HttpExchange there is no body; 0 would announce a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(answer.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A card image (a card's cardImageUrl/imageUrl, stubs/server/images) or a document (a
     * document's documentUrl, stubs/server/documents) from the stand-in's files; 404 for any other name.
     */
    private void file(HttpExchange exchange, Path dir, String name, String type) throws IOException {
        // normalize() folds ".." away and the startsWith check turns any name leaving dir into
        // 404, as for a missing file, a folder or an empty file; the name comes from the raw path,
        // so percent escapes stay undecoded.
        Path file = dir.resolve(name).normalize();
        byte[] bytes = file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        // Port removed and lower-cased: "12345678.APP-HOST.EXAMPLE:443" gives
        // "12345678.app-host.example"; no Host header gives "", which matches no bank.
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        int base = path.indexOf("/banking-private/");
        // Everything up to and including "/banking-private/" is cut, so
        // "/banking-private/json/auth/abmeldung" gives "json/auth/abmeldung"; a path without it
        // only loses its leading slash, as "/payment/v1/profile" gives "payment/v1/profile".
        path = base >= 0 ? path.substring(base + "/banking-private/".length()) : path.substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // The body is read for every request, GET included, before dispatch; an empty body gives
        // an empty object.
        JsonElement body = readBody(exchange);
        String[] parts = path.split("/");

        // The version check and the payment calls are answered for any Host, ahead of the bank
        // lookup.
        if (path.equals("json/public/appversionpruefen")) {
            return checkVersion(body.getAsJsonObject());
        }
        if (path.startsWith("payment/v1/")) {
            // A bare "payment/v1/" has no third part, so the request ends as 400 through handle().
            return payment(method, parts, body, exchange.getRequestHeaders().getFirst("signedToken"));
        }
        String blz = host.endsWith(BANK_DOMAIN) ? host.substring(0, host.length() - BANK_DOMAIN.length()) : null;
        JsonObject bank = blz == null ? null : banks.get(blz);
        if (bank == null) {
            return new Answer(404, null);
        }
        Session session = sessions.get(cookie(exchange));
        // A cookie of another bank's user counts as no session, so a sign-in at one bank's host
        // doesn't carry over to another's.
        if (session != null && !str(session.user, "blz").equals(blz)) {
            session = null;
        }
        switch (path) {
            case "json/public/bankdatenOhneAnmeldung":
                return bankData(bank);
            case "json/public/anmeldung2fa":
                return login(blz, body.getAsJsonObject());
            // Logout answers 200 with or without a session and removes only this session's entry.
            case "json/auth/abmeldung":
                if (session != null) {
                    sessions.values().remove(session);
                }
                return new Answer(200, null);
            default:
                break;
        }
        if (path.startsWith("json/auth/")) {
            // Banking calls without a session get the back end's error document with HTTP 200,
            // while card calls below get 401.
            if (session == null) {
                return failure("SITZUNG_ABGELAUFEN", "Ihre Sitzung ist abgelaufen. Bitte melden Sie sich neu an.");
            }
            return auth(session, path, body.getAsJsonObject());
        }
        if (path.startsWith("api/app/")) {
            // Card calls also need the 2FA step done, not only a login.
            if (session == null || !session.authorized) {
                return cardError(401, "Nicht angemeldet.");
            }
            return cards(session, bank, method, path.substring("api/app/".length()), query, body);
        }
        return new Answer(404, null);
    }

    // ---------------------------------------------------------------- banking back end

    private Answer bankData(JsonObject bank) {
        JsonObject identification = new JsonObject();
        // The seven identification fields copied as strings; one missing in the bank comes out as
        // "".
        for (String name : new String[]{"rzbk", "rzid", "blz", "bic", "bankname", "bankname1", "bankname2"}) {
            identification.addProperty(name, str(bank, name));
        }
        JsonObject answer = ok();
        answer.add("identifikation", identification);
        // A bank without "digitalCard" fails here and the request ends as 400.
        answer.addProperty("ikesaDigitKarte", bank.get("digitalCard").getAsBoolean());
        return new Answer(200, answer);
    }

    private Answer login(String blz, JsonObject request) {
        String key = str(request, "vrnetkey");
        JsonObject user = null;
        for (JsonElement candidate : data.getAsJsonArray("users")) {
            JsonObject u = candidate.getAsJsonObject();
            // vrnetkey is matched ignoring case, alias exactly; the loop doesn't stop, so when
            // several users of the bank match, the last one wins.
            if (str(u, "blz").equals(blz) && (str(u, "vrnetkey").equalsIgnoreCase(key) || str(u, "alias").equals(key))) {
                user = u;
            }
        }
        // An unknown user and a wrong PIN get the same failure.
        if (user == null || !str(user, "pin").equals(str(request, "pin"))) {
            return failure("ANMELDUNG_FEHLGESCHLAGEN", "Anmeldedaten sind ungültig.");
        }
        boolean twoFactor = user.get("twoFactor").getAsBoolean();
        // Without two-factor login the session is authorized at once; with it, card calls wait for
        // reserviere2fa and a correct TAN.
        Session session = new Session(user, !twoFactor);
        String id = UUID.randomUUID().toString();
        sessions.put(id, session);

        JsonObject answer = ok();
        answer.addProperty("anmeldeZeitpunkt", format("yyyy-MM-dd HH:mm:ss", new Date()));
        answer.addProperty("is2FANotwendig", twoFactor);
        answer.addProperty("mobileCodeVerfuegbar", user.get("mobileCode").getAsBoolean());
        JsonArray procedures = new JsonArray();
        // One active entry per procedure name the user lists; the MTAN offered through
        // "mobileCode" is reported as its own flag, not here.
        for (JsonElement name : user.getAsJsonArray("procedures")) {
            JsonObject procedure = new JsonObject();
            procedure.addProperty("tanVerfahren", name.getAsString());
            procedure.addProperty("isAktiv", true);
            procedure.addProperty("meldung", "");
            procedures.add(procedure);
        }
        answer.add("tanVerfahren", procedures);
        Answer result = new Answer(200, answer);
        // The cookie's path covers the banking and card paths, which share "/banking-private/";
        // the payment paths need no session.
        result.cookie = SESSION_COOKIE + "=" + id + "; Path=/banking-private/; Secure; HttpOnly";
        return result;
    }

    private Answer checkVersion(JsonObject request) {
        String version = str(request, "version");
        String minimum = str(data, "minimumVersion");
        JsonObject answer = new JsonObject();
        // App "5.2.1" against minimum "5.10" compares 5 with 5 and then 2 with 10, so it gets
        // resultat 31 and the update hint; "5.10.0" against "5.10" gets 0.
        if (compareVersions(version, minimum) >= 0) {
            answer.addProperty("resultat", 0);
            answer.addProperty("pruefungHinweis", "");
        } else {
            answer.addProperty("resultat", 31);
            answer.addProperty("pruefungHinweis", "Bitte aktualisieren Sie die App auf Version " + minimum + ".");
        }
        return new Answer(200, answer);
    }

    private Answer auth(Session session, String path, JsonObject request) {
        JsonObject user = session.user;
        switch (path) {
            case "json/auth/bankPersonenDaten": {
                if (!session.authorized) {
                    return failure("ZWEI_FAKTOR_FEHLT", "Bitte bestätigen Sie die Anmeldung mit einer TAN.");
                }
                JsonObject person = new JsonObject();
                person.addProperty("name", str(user, "name"));
                person.addProperty("benutzerkennung", str(user, "vrnetkey"));
                JsonObject answer = ok();
                answer.add("person", person);
                return new Answer(200, answer);
            }
            case "json/auth/reserviere2fa":
                return reserve(session, "2fa", str(request, "tanVerfahren"));
            case "json/auth/gcmTanReservieren":
            case "json/auth/webgvtanreservieren": {
                String gvkennung = str(request, "gvkennung");
                Order order = orders.get(gvkennung);
                // Reserving a TAN for an order needs an authorized session that also placed the
                // order; an order of another session looks unknown.
                if (!session.authorized || order == null || order.session != session) {
                    return failure("GV_UNBEKANNT", "Der Auftrag ist nicht bekannt.");
                }
                return reserve(session, gvkennung, str(request, "tanVerfahren"));
            }
            case "json/auth/reserviertenGVAusfuehren": {
                // The reservation must exist, belong to this session and be for the same gvkennung
                // as the request.
                Reservation reservation = reservations.get(str(request, "reservierungsId"));
                if (reservation == null || reservation.session != session
                        || !reservation.gvkennung.equals(str(request, "gvkennung"))) {
                    return failure("RESERVIERUNG_UNBEKANNT", "Die Reservierung ist nicht bekannt.");
                }
                // A wrong TAN leaves the reservation in place, so the app can send another TAN
                // under the same id.
                if (!str(user, "tan").equals(str(request, "tan"))) {
                    return failure("TAN_FEHLER", "Die TAN ist ungültig.");
                }
                reservations.remove(str(request, "reservierungsId"));
                // The 2fa reservation authorizes the session; any other marks its order so the
                // confirm call goes through.
                if ("2fa".equals(reservation.gvkennung)) {
                    session.authorized = true;
                } else {
                    orders.get(reservation.gvkennung).tanConfirmed = true;
                }
                JsonObject answer = ok();
                // Ten random digits, kept nowhere.
                answer.addProperty("ordernummer", digits(10));
                return new Answer(200, answer);
            }
            default:
                return new Answer(404, null);
        }
    }

    /** A reservation and the challenge of the procedure asked (MTAN, SECUREGO, SMARTTANPLUS). */
    private Answer reserve(Session session, String gvkennung, String procedure) {
        JsonObject user = session.user;
        // MTAN counts as offered when the user has "mobileCode", even if "procedures" doesn't list
        // it; any other name only when listed.
        boolean offered = "MTAN".equals(procedure) && user.get("mobileCode").getAsBoolean();
        for (JsonElement name : user.getAsJsonArray("procedures")) {
            offered |= name.getAsString().equals(procedure);
        }
        if (!offered) {
            return failure("TANVERFAHREN_UNBEKANNT", "Das TAN-Verfahren " + procedure + " ist nicht freigeschaltet.");
        }
        String id = UUID.randomUUID().toString();
        // The reservation is stored before the challenge is built, under a new UUID.
        reservations.put(id, new Reservation(session, gvkennung));
        String subject = "2fa".equals(gvkennung) ? "Anmeldung" : "Auftrag " + gvkennung;
        Date now = new Date();

        JsonObject challenge = new JsonObject();
        challenge.addProperty("uhrzeit", format("HH:mm:ss", now));
        if ("MTAN".equals(procedure)) {
            String phone = str(user, "phone");
            // Only the last four digits show: a number ending in 4567 gives "***4567"; a number of
            // four digits or fewer is shown whole.
            challenge.addProperty("strReceiver", "***" + phone.substring(Math.max(0, phone.length() - 4)));
            challenge.addProperty("text", "Die TAN für " + subject + " wurde um " + format("HH:mm", now)
                    + " an Ihre Mobilfunknummer ***" + phone.substring(Math.max(0, phone.length() - 4)) + " gesendet.");
        } else if ("SECUREGO".equals(procedure)) {
            challenge.addProperty("text", "Die TAN für " + subject + " wurde um " + format("HH:mm", now)
                    + " an Ihre SecureGo-App gesendet.");
        } else {
            // Any other offered procedure gets a start code, a flicker code and a photo.
            String startCode = digits(8);
            // For "2fa" the reference is ten random digits; for an order, the id's digits, so
            // "T123456789012" gives "123456789012", cut to the last twelve, or random digits when
            // there are none.
            String reference = "2fa".equals(gvkennung) ? digits(10) : gvkennung.replaceAll("[^0-9]", "");
            reference = reference.isEmpty() ? digits(10) : reference.substring(Math.max(0, reference.length() - 12));
            challenge.addProperty("startCode", startCode);
            challenge.addProperty("zkaVersion", "1.4");
            challenge.addProperty("flickerChallenge", flickerCode(startCode, reference));
            challenge.addProperty("textBaustein1", "Stecken Sie Ihre Karte in den TAN-Generator und drücken Sie \"TAN\".");
            challenge.addProperty("textBaustein2", "Geben Sie den Start-Code " + startCode + " ein und drücken Sie \"OK\".");
            challenge.addProperty("textBaustein3", "Prüfen Sie die Anzeige (" + subject + ") und bestätigen Sie mit \"OK\".");
            challenge.addProperty("flickerTextBaustein1", "Stecken Sie Ihre Karte in den TAN-Generator und drücken Sie \"F\".");
            challenge.addProperty("flickerTextBaustein2", "Halten Sie den TAN-Generator an die animierte Grafik.");
            challenge.addProperty("flickerTextBaustein3", "Prüfen Sie die Anzeige (" + subject + ") und bestätigen Sie mit \"OK\".");
            JsonArray photos = new JsonArray();
            JsonObject photo = new JsonObject();
            // The photo encodes start code and reference together, so it differs per reservation.
            photo.addProperty("bytes", Base64.getEncoder().encodeToString(PhotoCode.png(startCode + reference)));
            photo.addProperty("mimetype", "image/png");
            photos.add(photo);
            challenge.add("fotos", photos);
        }
        // MTAN and SECUREGO set "text", which becomes gesamtText; otherwise the three text parts
        // are joined by spaces.
        challenge.addProperty("gesamtText", str(challenge, "text").isEmpty()
                ? str(challenge, "textBaustein1") + " " + str(challenge, "textBaustein2") + " " + str(challenge, "textBaustein3")
                : str(challenge, "text"));

        JsonObject answer = ok();
        answer.addProperty("reservierungsId", id);
        answer.addProperty("gvid", gvkennung);
        Calendar until = Calendar.getInstance();
        until.add(Calendar.MINUTE, 5);
        // Five minutes from now, reported in the answer.
        answer.addProperty("gueltigBis", format("yyyy-MM-dd HH:mm:ss", until.getTime()));
        answer.add("challenge", challenge);
        return new Answer(200, answer);
    }

    /** HHD 1.4 flicker challenge: length, start code (with control byte 01) and one data element. */
    static String flickerCode(String startCode, String reference) {
        // startCode "12345678": length 8 with bit 0x80 gives hex "88", then control byte "01", the
        // code, "10" for a ten-digit reference and the reference itself; that rest has 24
        // characters, so the result is "024" followed by it.
        String rest = String.format("%02X", 0x80 | startCode.length()) + "01" + startCode
                + String.format("%02d", reference.length()) + reference;
        return String.format("%03d", rest.length()) + rest;
    }

    // ---------------------------------------------------------------- card server

    private Answer cards(Session session, JsonObject bank, String method, String path, Map<String, String> query,
                         JsonElement body) {
        JsonObject user = session.user;
        String[] parts = path.split("/");
        // The version segment is dropped for matching, so "GET gcmobile/v1/restorable_girocards"
        // becomes "GET gcmobile/restorable_girocards"; parts keeps the segments with the version.
        String key = method + " " + path.replaceAll("^(gcmobile|kkmobile)/v\\d/", "$1/");
        if (key.matches("PUT \\w+/.*/confirm")) {
            // The order id is the segment before "confirm", as in
            // "gcmobile/v1/transaction/T123456789012/confirm".
            Order order = orders.get(parts[parts.length - 2]);
            if (order == null || order.session != session) {
                return cardError(404, "Der Auftrag ist nicht bekannt.");
            }
            if (!order.tanConfirmed) {
                return cardError(403, "Der Auftrag wurde nicht mit einer gültigen TAN bestätigt.");
            }
            // Removed before carrying it out, so one order runs once.
            orders.remove(parts[parts.length - 2]);
            return confirm(session, bank, order);
        }
        // Document ids vary, so any GET below gcmobile/document/ falls into one case.
        switch (key.replaceFirst("^GET gcmobile/document/.*", "GET gcmobile/document")) {
            case "GET gcmobile/restorable_girocards": {
                JsonArray list = new JsonArray();
                for (JsonElement card : user.getAsJsonArray("restorableGirocards")) {
                    // A copy, so the imprint and owner fields added for the answer don't enter the
                    // stored card.
                    JsonObject view = card.getAsJsonObject().deepCopy();
                    imprint(user, view);
                    view.addProperty("accountOwnerName", str(user, "name"));
                    if (!view.has("cardImageUrl")) {
                        // Cards without their own image show the first product's image.
                        view.addProperty("cardImageUrl", imageUrl(user));
                    }
                    list.add(view);
                }
                return new Answer(200, list);
            }
            case "POST gcmobile/restorable_girocards/restore": {
                JsonArray list = body.getAsJsonObject().getAsJsonArray("cardList");
                if (list == null || list.size() == 0) {
                    return cardError(400, "Keine Karte zum Wiederherstellen gewählt.");
                }
                // Every card of the list is checked before an order exists; one unknown card
                // refuses the whole request. The request names the field "tokenID", the stored
                // card "tokenId".
                for (JsonElement card : list) {
                    if (find(user.getAsJsonArray("restorableGirocards"), "tokenId", str(card.getAsJsonObject(), "tokenID")) == null) {
                        return cardError(404, "Die Karte " + str(card.getAsJsonObject(), "tokenID") + " kann nicht wiederhergestellt werden.");
                    }
                }
                return transaction(session, "restore", body);
            }
            case "GET gcmobile/existing_girocards": {
                JsonArray list = new JsonArray();
                for (JsonElement card : user.getAsJsonArray("existingGirocards")) {
                    JsonObject view = card.getAsJsonObject().deepCopy();
                    imprint(user, view);
                    list.add(view);
                }
                return new Answer(200, list);
            }
            case "GET gcmobile/bratevex/payments":
                return payments(user, query);
            case "GET gcmobile/document": {
                // A contract document for the account (gcmobile/v1/document/{documentId}), served under the bank's documents/.
                JsonObject document = parts.length < 4 ? null : find(data.getAsJsonArray("documents"), "documentId", parts[3]);
                // The account number comes from the query and must be one of the user's accounts.
                if (document == null || find(user.getAsJsonArray("accounts"), "accountNumber", query.get("accountNumber")) == null) {
                    return cardError(404, "Dokument oder Konto unbekannt.");
                }
                JsonObject answer = document.deepCopy();
                // The URL is set anew from the id, whatever the data holds; handle() serves it
                // from the documents folder.
                answer.addProperty("documentUrl", "/documents/" + str(document, "documentId") + ".pdf");
                return new Answer(200, answer);
            }
            case "GET gcmobile/product": {
                JsonObject product = find(user.getAsJsonArray("products"), "productId", query.get("productId"));
                JsonObject account = find(user.getAsJsonArray("accounts"), "accountNumber", query.get("accountNumber"));
                if (product == null || account == null) {
                    return cardError(404, "Produkt oder Konto unbekannt.");
                }
                JsonObject details = new JsonObject();
                details.addProperty("productName", str(product, "productName"));
                // A new expiry on each call, not stored.
                details.addProperty("expiryDate", expiry());
                details.addProperty("pricing", str(product, "pricing"));
                details.addProperty("documentsDispatched", false);
                JsonArray documents = new JsonArray();
                documents.add(document(str(product, "productId")));
                details.add("documents", documents);
                details.addProperty("iban", str(account, "iban"));
                details.addProperty("accountOwnerName", str(user, "name"));
                details.addProperty("cardOwnerName", str(user, "name"));
                return new Answer(200, details);
            }
            case "POST gcmobile/product/order": {
                JsonObject order = body.getAsJsonObject();
                if (find(user.getAsJsonArray("products"), "productId", str(order, "productId")) == null
                        || find(user.getAsJsonArray("accounts"), "accountNumber", str(order, "accountNumber")) == null) {
                    return cardError(404, "Produkt oder Konto unbekannt.");
                }
                return transaction(session, "girocardOrder", body);
            }
            case "POST gcmobile/bratevex/verification/update": {
                JsonObject card = find(user.getAsJsonArray("digitalCards"), "tokenId", str(body.getAsJsonObject(), "tokenId"));
                if (card == null) {
                    return cardError(404, "Die Karte ist nicht bekannt.");
                }
                // Unlike the lists, this edits the stored digital card itself, so the new method
                // shows in later answers.
                card.addProperty("methodOfVerification", str(body.getAsJsonObject(), "methodOfVerification"));
                return new Answer(204, null);
            }
            case "GET gcmobile/bratevex_products": {
                JsonArray list = new JsonArray();
                // One entry per product and account pair: two products and three accounts give
                // six.
                for (JsonElement p : user.getAsJsonArray("products")) {
                    for (JsonElement a : user.getAsJsonArray("accounts")) {
                        JsonObject product = new JsonObject();
                        product.addProperty("productId", str(p.getAsJsonObject(), "productId"));
                        product.addProperty("cardImageUrl", str(p.getAsJsonObject(), "cardImageUrl"));
                        product.addProperty("accountDescription", str(a.getAsJsonObject(), "description"));
                        product.addProperty("accountNumber", str(a.getAsJsonObject(), "accountNumber"));
                        product.addProperty("iban", str(a.getAsJsonObject(), "iban"));
                        product.addProperty("customerName", str(user, "name"));
                        list.add(product);
                    }
                }
                return new Answer(200, list);
            }
            case "POST gcmobile/bratevex/terminate":
                // Here the request names the card by "tokenID".
                if (find(user.getAsJsonArray("digitalCards"), "tokenId", str(body.getAsJsonObject(), "tokenID")) == null) {
                    return cardError(404, "Die Karte ist nicht bekannt.");
                }
                return transaction(session, "terminate", body);
            case "GET kkmobile/creditcards":
                return new Answer(200, user.getAsJsonArray("creditcards").deepCopy());
            case "POST kkmobile/creditcard/refresh": {
                JsonArray list = new JsonArray();
                // The body must be a JSON array, else the request ends as 400; cards not found are
                // left out of the answer.
                for (JsonElement sent : body.getAsJsonArray()) {
                    JsonObject card = find(user.getAsJsonArray("creditcards"), "id", str(sent.getAsJsonObject(), "id"));
                    if (card != null) {
                        JsonObject update = new JsonObject();
                        boolean changed = false;
                        for (String name : new String[]{"id", "cardnumber", "expiryDate", "imageUrl"}) {
                            update.addProperty(name, str(card, name));
                            // isUpdated is true when any of the four stored values differs from
                            // what the app sent.
                            changed |= !str(card, name).equals(str(sent.getAsJsonObject(), name));
                        }
                        update.addProperty("isUpdated", changed);
                        list.add(update);
                    }
                }
                return new Answer(200, list);
            }
            case "POST kkmobile/creditcard/terminate": {
                JsonObject request = body.getAsJsonObject();
                // With a credit card found, its digital card is looked up by the request's
                // tokenID; without one, cardID itself is taken as a digital card's token id.
                JsonObject card = find(user.getAsJsonArray("creditcards"), "id", str(request, "cardID"));
                // The app names its digital card by the token id that the order's confirmation gave.
                JsonObject token = find(user.getAsJsonArray("digitalCards"), "tokenId",
                        card == null ? str(request, "cardID") : str(request, "tokenID"));
                if (card == null && token == null) {
                    return cardError(404, "Die Karte ist nicht bekannt.");
                }
                // Removes the credit card, if found, and its digital card; once either existed the
                // answer is 204.
                user.getAsJsonArray("creditcards").remove(card);
                if (token != null) {
                    user.getAsJsonArray("digitalCards").remove(token);
                }
                return new Answer(204, null);
            }
            case "POST kkmobile/product/order":
                if (find(user.getAsJsonArray("creditcards"), "id", str(body.getAsJsonObject(), "creditcardId")) == null) {
                    return cardError(404, "Die Kreditkarte ist nicht bekannt.");
                }
                return transaction(session, "creditcardOrder", body);
            default:
                break;
        }
        // Paths like "gcmobile/v1/signedToken/cards/CLIENT": parts[4] is the client id put in the
        // token, and "cards" in parts[3] adds the user's digital token ids; any other parts[3]
        // gives a token without them.
        if (method.equals("GET") && parts.length == 5 && parts[2].equals("signedToken")) {
            JsonObject token = new JsonObject();
            token.addProperty("signedToken", sign(user, parts[4], parts[3].equals("cards")));
            return new Answer(200, token);
        }
        return cardError(404, "Unbekannter Aufruf " + method + " " + path);
    }

    private Answer transaction(Session session, String kind, JsonElement request) {
        // Twelve random digits after "T"; the id is all the answer carries, and the app names it
        // in the TAN reservation and the confirm call.
        String id = "T" + digits(12);
        orders.put(id, new Order(session, kind, request));
        JsonObject transaction = new JsonObject();
        transaction.addProperty("transactionID", id);
        return new Answer(200, transaction);
    }

    /** Carries out an order whose TAN was right: creates, re-issues or removes the cards. */
    private Answer confirm(Session session, JsonObject bank, Order order) {
        JsonObject user = session.user;
        JsonArray digitalCards = user.getAsJsonArray("digitalCards");
        // A body that isn't an object, such as an array, is read as an empty one, so its fields
        // come out as "".
        JsonObject request = order.request.isJsonObject() ? order.request.getAsJsonObject() : new JsonObject();
        switch (order.kind) {
            case "girocardOrder": {
                JsonObject account = find(user.getAsJsonArray("accounts"), "accountNumber", str(request, "accountNumber"));
                // The new digital card has a number of its own: as on a girocard, its last eleven
                // digits begin with the two digits of its year of expiry.
                String expiryDate = expiry();
                // expiry() gives "dd.MM.yyyy", so substring(8) is the year's last two digits; with
                // "670", three random digits, those two and nine random digits the number has
                // seventeen digits, the last eleven starting with the year.
                String cardNumberLong = "670" + digits(3) + expiryDate.substring(8) + digits(9);
                JsonObject card = new JsonObject();
                card.addProperty("tokenId", "TOK-" + UUID.randomUUID());
                card.addProperty("cardNumberLong", cardNumberLong);
                card.addProperty("iban", str(account, "iban"));
                card.addProperty("accountNumber", str(account, "accountNumber"));
                card.addProperty("expiryDate", expiryDate);
                card.addProperty("productId", str(request, "productId"));
                card.addProperty("clientId", str(request, "clientId"));
                card.addProperty("methodOfVerification", str(request, "methodOfVerification"));
                card.addProperty("deviceInformation", str(request, "deviceManufacturer") + " " + str(request, "deviceModell")
                        + ", Android " + str(request, "androidVersion"));
                // The same object goes into both lists, so later changes show in both and the new
                // card can be restored later.
                digitalCards.add(card);
                user.getAsJsonArray("restorableGirocards").add(card);
                JsonObject confirmation = new JsonObject();
                confirmation.addProperty("cardID", cardNumberLong);
                confirmation.addProperty("tokenID", str(card, "tokenId"));
                return new Answer(200, confirmation);
            }
            case "restore": {
                JsonArray list = new JsonArray();
                for (JsonElement sent : request.getAsJsonArray("cardList")) {
                    JsonObject restore = sent.getAsJsonObject();
                    JsonObject card = find(user.getAsJsonArray("restorableGirocards"), "tokenId", str(restore, "tokenID"));
                    JsonObject confirmation = new JsonObject();
                    // A card gone since the order was placed gets an error entry in the list
                    // instead of failing the whole order.
                    if (card == null) {
                        confirmation.addProperty("tokenID", str(restore, "tokenID"));
                        confirmation.add("errorResponse", errorResponse("Die Karte kann nicht mehr wiederhergestellt werden."));
                        list.add(confirmation);
                        continue;
                    }
                    String lastCardNumberLong = str(card, "cardNumberLong");
                    // The card's current digital entry, if any, is dropped before the card comes
                    // back under a new token id; the object is the one in restorableGirocards, so
                    // its token id there changes too.
                    JsonObject old = find(digitalCards, "tokenId", str(card, "tokenId"));
                    if (old != null) {
                        digitalCards.remove(old);
                    }
                    // The card's payments stay on the object, so after a restore payments() finds
                    // the data's past payments through the digital card.
                    card.addProperty("tokenId", "TOK-" + UUID.randomUUID());
                    card.addProperty("clientId", str(restore, "clientId"));
                    card.addProperty("methodOfVerification", str(restore, "methodOfVerification"));
                    card.addProperty("deviceInformation", str(restore, "deviceManufacturer") + " " + str(restore, "deviceModell")
                            + ", Android " + str(restore, "androidVersion"));
                    digitalCards.add(card);
                    confirmation.addProperty("tokenID", str(card, "tokenId"));
                    // Both fields carry the number the card already had.
                    confirmation.addProperty("cardNumberLong", lastCardNumberLong);
                    confirmation.addProperty("lastCardNumberLong", lastCardNumberLong);
                    confirmation.addProperty("blz", str(bank, "blz"));
                    confirmation.addProperty("expiryDate", str(card, "expiryDate"));
                    JsonObject account = find(user.getAsJsonArray("accounts"), "iban", str(card, "iban"));
                    confirmation.addProperty("accountNumber", account == null ? "" : str(account, "accountNumber"));
                    confirmation.addProperty("cardImageUrl", card.has("cardImageUrl") ? str(card, "cardImageUrl") : imageUrl(user));
                    list.add(confirmation);
                }
                return new Answer(200, list);
            }
            case "terminate": {
                // An unknown token still gets 204; a known one leaves both lists and can't be
                // restored afterwards.
                JsonObject card = find(digitalCards, "tokenId", str(request, "tokenID"));
                if (card != null) {
                    digitalCards.remove(card);
                    JsonObject restorable = find(user.getAsJsonArray("restorableGirocards"), "tokenId", str(request, "tokenID"));
                    if (restorable != null) {
                        user.getAsJsonArray("restorableGirocards").remove(restorable);
                    }
                }
                return new Answer(204, null);
            }
            case "creditcardOrder": {
                JsonObject card = new JsonObject();
                card.addProperty("tokenId", "TOK-" + UUID.randomUUID());
                card.addProperty("creditcardId", str(request, "creditcardId"));
                card.addProperty("cardnumber", str(request, "cardnumber"));
                card.addProperty("clientId", str(request, "clientId"));
                card.addProperty("deviceInformation", str(request, "deviceInformation"));
                digitalCards.add(card);
                JsonObject confirmation = new JsonObject();
                confirmation.addProperty("cardID", str(request, "creditcardId"));
                confirmation.addProperty("tokenID", str(card, "tokenId"));
                return new Answer(200, confirmation);
            }
            default:
                return cardError(400, "Unbekannter Auftrag.");
        }
    }

    private Answer payments(JsonObject user, Map<String, String> query) {
        String cardId = query.get("cardId");
        String from = query.getOrDefault("from", "");
        String until = query.getOrDefault("until", "");
        // The limit counts across all matching cards; a value that isn't a number ends the request
        // as 400.
        int limit = query.containsKey("numberOfTransactions") ? Integer.parseInt(query.get("numberOfTransactions")) : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (JsonElement element : user.getAsJsonArray("digitalCards")) {
            JsonObject card = element.getAsJsonObject();
            // A card matches by its long card number or its token id, and must have payments.
            if (!str(card, "cardNumberLong").equals(cardId) && !str(card, "tokenId").equals(cardId) || !card.has("payments")) {
                continue;
            }
            JsonArray payments = card.getAsJsonArray("payments");
            // Walks from the last entry, so the payments appended most recently come first.
            for (int i = payments.size() - 1; i >= 0 && list.size() < limit; i--) {
                String day = str(payments.get(i).getAsJsonObject(), "dateOfTransaction");
                // Only the first ten characters ("yyyy-MM-dd") are compared as strings, which
                // orders these dates correctly; both bounds include their day, and an empty bound
                // doesn't limit.
                day = day.length() >= 10 ? day.substring(0, 10) : day;
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (until.isEmpty() || day.compareTo(until) <= 0)) {
                    list.add(payments.get(i));
                }
            }
        }
        return new Answer(200, list);
    }

    // ---------------------------------------------------------------- app-payment server

    private Answer payment(String method, String[] parts, JsonElement body, String signedToken) {
        // parts[2] is the resource: "payment/v1/profiles/CLIENT" gives "profiles", with parts[3]
        // the client or transaction id.
        String key = method + " " + parts[2];
        switch (key) {
            case "POST profile": {
                JsonObject token = verify(signedToken);
                JsonObject profile = body.getAsJsonObject().deepCopy();
                // The client id comes from the body, or from the token when the body has none; the
                // token must verify and name that same client, else 401 with no body.
                String clientId = str(profile, "clientId").isEmpty() ? (token == null ? "" : str(token, "clientId")) : str(profile, "clientId");
                if (token == null || !str(token, "clientId").equals(clientId)) {
                    return new Answer(401, null);
                }
                profile.addProperty("clientId", clientId);
                profile.addProperty("profileId", UUID.randomUUID().toString());
                profile.addProperty("status", "ACTIVE");
                profiles.computeIfAbsent(clientId, id -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(profile);
                return new Answer(200, profile);
            }
            case "GET profiles": {
                JsonObject token = verify(signedToken);
                // The path's client id must be the token's.
                if (parts.length < 4 || token == null || !str(token, "clientId").equals(parts[3])) {
                    return new Answer(401, null);
                }
                JsonArray list = new JsonArray();
                profiles.getOrDefault(parts[3], java.util.Collections.emptyList()).forEach(list::add);
                return new Answer(200, list);
            }
            case "GET transaction": {
                // A payment request that the data holds, as TransactionDetails; an error for any other id.
                JsonObject request = parts.length < 4 ? null : find(data.getAsJsonArray("paymentRequests"), "transactionId", parts[3]);
                // A 404 carries the null body, so nothing is sent.
                return new Answer(request == null ? 404 : 200, request);
            }
            case "PUT registration": {
                JsonObject registration = body.getAsJsonObject();
                JsonObject cards = registration.getAsJsonObject("signedTokenForCards");
                // Here the token is read from the body's signedTokenForCards.token, not from the
                // header.
                JsonObject token = cards == null ? null : verify(str(cards, "token"));
                if (parts.length < 4 || token == null || !str(token, "clientId").equals(parts[3])) {
                    return new Answer(401, null);
                }
                registrations.put(parts[3], registration);
                return new Answer(204, null);
            }
            case "POST card": {
                // A physical girocard read by the app: valid when it is one of the signed-in user's
                // girocards (its PAN, without the F padding, and its sequence number); the answer adds IBAN and owner.
                JsonObject request = body.getAsJsonObject();
                JsonObject card = request.getAsJsonObject("card");
                JsonObject cards = request.getAsJsonObject("signedTokenForCards");
                JsonObject token = cards == null ? null : verify(str(cards, "token"));
                JsonObject owner = null;
                JsonObject girocard = null;
                for (JsonElement user : data.getAsJsonArray("users")) {
                    JsonObject u = user.getAsJsonObject();
                    // The owner is the data user whose bank code and vrnetkey are the token's; no
                    // valid token or no card leaves owner and girocard null.
                    if (token != null && card != null && str(u, "blz").equals(str(token, "blz")) && str(u, "vrnetkey").equals(str(token, "vrnetkey"))) {
                        owner = u;
                        // Trailing F padding is stripped: "672312345678FFF" gives "672312345678".
                        girocard = find(u.getAsJsonArray("existingGirocards"), "cardNumberLong", str(card, "pan").replaceAll("F+$", ""));
                    }
                }
                // Valid only if the card's folgenummer also equals the stored cardNumber; the
                // answer is 200 either way, echoing the card unchanged when not valid and JSON
                // null when the request had none.
                boolean valid = girocard != null && str(girocard, "cardNumber").equals(str(card, "folgenummer"));
                if (valid) {
                    card = card.deepCopy();
                    card.addProperty("iban", str(girocard, "iban"));
                    card.addProperty("cardOwnerName", str(owner, "name"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("valid", valid);
                answer.add("card", card == null ? JsonNull.INSTANCE : card);
                return new Answer(200, answer);
            }
            case "PUT transactionDialogueResponse": {
                // The app's answer (result, the paying card's token and data) is kept for its payment
                // request; one without a card (a cancellation, a physical card) is kept as well.
                JsonObject result = body.getAsJsonObject();
                // A missing result gives 400, and a transaction id not among the data's payment
                // requests gives 404.
                if (str(result, "result").isEmpty()) {
                    return new Answer(400, null);
                }
                if (find(data.getAsJsonArray("paymentRequests"), "transactionId", str(result, "transactionId")) == null) {
                    return new Answer(404, null);
                }
                // An answer without a token id is kept as it is, with no payment recorded.
                if (str(result, "tokenId").isEmpty()) {
                    answers.put(str(result, "transactionId"), result);
                    return new Answer(204, null);
                }
                // The token id is looked up in every user's digital cards; on a hit the answer is
                // kept and a payment under the transaction id is appended for payments(), and with
                // no hit nothing is kept and the answer is 404.
                for (JsonElement user : data.getAsJsonArray("users")) {
                    JsonObject card = find(user.getAsJsonObject().getAsJsonArray("digitalCards"), "tokenId", str(result, "tokenId"));
                    if (card != null) {
                        answers.put(str(result, "transactionId"), result);
                        if (!card.has("payments")) {
                            card.add("payments", new JsonArray());
                        }
                        JsonObject payment = new JsonObject();
                        payment.addProperty("dateOfTransaction", format("yyyy-MM-dd'T'HH:mm:ss", new Date()));
                        payment.addProperty("trxNumber", str(result, "transactionId"));
                        payment.addProperty("transactionType", "APP_PAYMENT");
                        payment.addProperty("result", str(result, "result"));
                        card.getAsJsonArray("payments").add(payment);
                        return new Answer(204, null);
                    }
                }
                return new Answer(404, null);
            }
            default:
                return new Answer(404, null);
        }
    }

    /** Signed token: base64url(JSON payload) "." base64url(HMAC-SHA256 with this server's key). */
    private String sign(JsonObject user, String clientId, boolean withCards) {
        JsonObject payload = new JsonObject();
        payload.addProperty("clientId", clientId);
        payload.addProperty("blz", str(user, "blz"));
        payload.addProperty("vrnetkey", str(user, "vrnetkey"));
        payload.addProperty("issued", System.currentTimeMillis());
        if (withCards) {
            JsonArray cards = new JsonArray();
            for (JsonElement card : user.getAsJsonArray("digitalCards")) {
                cards.add(str(card.getAsJsonObject(), "tokenId"));
            }
            payload.add("cards", cards);
        }
        String encoded = Base64.getUrlEncoder().withoutPadding().encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        // The MAC covers the base64url text, not the raw JSON, so verify() checks it before
        // decoding; both parts are unpadded base64url, so the token's only "." is the separator.
        return encoded + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(encoded));
    }

    private JsonObject verify(String token) {
        if (token == null || token.indexOf('.') < 0) {
            return null;
        }
        String encoded = token.substring(0, token.indexOf('.'));
        byte[] signature;
        try {
            // A signature that isn't base64url gives null instead of an exception.
            signature = Base64.getUrlDecoder().decode(token.substring(token.indexOf('.') + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // MessageDigest.isEqual compares the whole arrays without stopping at the first differing
        // byte.
        if (!MessageDigest.isEqual(signature, hmac(encoded))) {
            return null;
        }
        // Only payloads this server signed get this far, so they parse as objects.
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private byte[] hmac(String text) {
        try {
            // A new Mac per call, as a Mac instance is not safe to share between handler threads.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject ok() {
        // A bare success document; callers add their fields next to "header".
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", "OK");
        JsonObject document = new JsonObject();
        document.add("header", header);
        return document;
    }

    /** An OrderDocument of the banking back end that reports a domain error with one FEHLER message. */
    private static Answer failure(String errorId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("kategorie", "FEHLER");
        message.addProperty("text", text);
        JsonArray parameter = new JsonArray();
        parameter.add(message);
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", "ERROR");
        header.addProperty("errorId", errorId);
        header.add("parameter", parameter);
        JsonObject document = new JsonObject();
        document.add("header", header);
        // HTTP 200 even for errors: the banking back end reports them in the header, with
        // resultCode "ERROR", the errorId and one FEHLER message.
        return new Answer(200, document);
    }

    /**
     * A listMeldungen with one error message, used for whole card errors and for a single card's
     * entry in a restore answer.
     */
    private static JsonObject errorResponse(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        message.addProperty("messageId", "FEHLER");
        message.addProperty("isError", true);
        message.addProperty("isHint", false);
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject error = new JsonObject();
        error.add("listMeldungen", list);
        return error;
    }

    private static Answer cardError(int status, String text) {
        return new Answer(status, errorResponse(text));
    }

    /**
     * A product's document (stubs/server/documents/PRODUCTID.pdf, one for every account); its path
     * is relative to the bank's address, which the app's document lists put before it without its
     * last character.
     */
    private static JsonObject document(String productId) {
        JsonObject document = new JsonObject();
        document.addProperty("documentId", "DOC-" + productId);
        // handle() serves this path under "/banking-private/documents/" from the documents folder.
        document.addProperty("documentUrl", "/documents/" + productId + ".pdf");
        document.addProperty("name", "Bedingungen " + productId);
        return document;
    }

    private static void imprint(JsonObject user, JsonObject card) {
        String name = str(user, "name");
        // Splits at the last space: "A B C" gives "A B" and "C"; a name without a space goes whole
        // into the first line and leaves the second empty.
        int space = name.lastIndexOf(' ');
        card.addProperty("imprintNameFirst", space < 0 ? name : name.substring(0, space));
        card.addProperty("imprintNameSecond", space < 0 ? "" : name.substring(space + 1));
    }

    private static String imageUrl(JsonObject user) {
        JsonArray products = user.getAsJsonArray("products");
        // The first product's image, or "" for a user without products.
        return products.size() == 0 ? "" : str(products.get(0).getAsJsonObject(), "cardImageUrl");
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        // No list or no value finds nothing.
        if (list == null || value == null) {
            return null;
        }
        for (JsonElement element : list) {
            // Compared through str(), so a missing field counts as ""; returns the first match,
            // the stored object itself, so changes to it change the data.
            if (value.equals(str(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        // A null object, a missing field and JSON null all give ""; a field holding an object or
        // array throws, and the request ends as 400.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // May start with zeros, which is why it is a string and not a number.
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    /** A new girocard's expiry: the last day of this month in four years, as dd.MM.yyyy. */
    private static String expiry() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 4);
        // The day is set after adding the years, so getActualMaximum uses the target month and
        // year: a February ends on 28 or 29 as that year has it.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format("dd.MM.yyyy", calendar.getTime());
    }

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat per call, as one instance is not safe to share between threads;
        // it formats in the JVM's default time zone.
        return new SimpleDateFormat(pattern, Locale.GERMANY).format(date);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // Missing parts count as 0, so "5.2" equals "5.2.0".
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String number) {
        // Non-digits are dropped, so "2-beta" reads as 2 and a part without digits as 0; more
        // digits than an int holds throw.
        String digits = number.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String cookie(HttpExchange exchange) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    // The first STANDIN_SESSION pair in any Cookie header wins.
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
                        return pair[1];
                    }
                }
            }
        }
        // "" instead of null, as a ConcurrentHashMap lookup with a null key throws; "" is never a
        // session id, since ids are UUIDs.
        return "";
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                String[] pair = part.split("=", 2);
                // A part without "=" gets ""; a repeated name keeps its last value; URLDecoder
                // also turns "+" into a space.
                query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static JsonElement readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String text = buffer.toString(StandardCharsets.UTF_8).trim();
        // An empty or blank body gives an empty object, so handlers reading fields get "" instead
        // of failing; any other text must be JSON, else the request ends as 400.
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }
}
