// Stand-in for the TV provider's servers, which can't be reached from here; used by the tests
// and by the start command. It serves the XML client API (api.provider.example) and the JSON API
// (remote.tvapp.example, remote-tv.example) from provider-data.json, and each channel's logo at its
// URL from the logo-<external id>.png beside it, reached through the JVM's
// http.proxyHost/http.proxyPort properties so the app's URLs stay as written. HTTPS goes through
// https.proxyHost/https.proxyPort: each CONNECT tunnel ends in TLS with a certificate made by keytool
// at start, which the JVM is told to trust (javax.net.ssl.trustStore), and then reaches the same server.
package standin;

import com.google.gson.*;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs a local HTTP server that imitates the TV provider: handle picks the host and route sends
 * each request to the XML client API, the JSON API or a channel logo. The loaded data, registered
 * devices, sessions and bearer tokens live in one instance and are read and changed under its
 * lock. The XML calls must come in order: identify with device fields registers a uuid, identify
 * with that uuid opens a session, login attaches a user and token, and only then does channel/list
 * accept an access token. HTTPS arrives on a separate socket, where each CONNECT is answered, TLS
 * is ended with a keytool-made certificate and the decrypted bytes are relayed to the same HTTP
 * server.
 */
public final class ProviderServer {
    /**
     * Path prefixes after /client_api.php; the session id follows them directly, as in
     * /user/login/session_id/<id>.
     */
    private static final String LOGIN = "/user/login/session_id/", LOGOUT = "/user/logout/session_id/";
    /**
     * Both hosts serve the same JSON routes, and tlsContext puts both in the certificate's SAN
     * list.
     */
    private static final Set<String> JSON_HOSTS = Set.of("remote.tvapp.example", "remote-tv.example");
    /**
     * Requests to this host are refused with 403 by handle unless they arrive through a TLS
     * tunnel.
     */
    private static final String TLS_ONLY = "remote-tv.example"; // takes the profile's credentials
    private static final String WRONG_LOGIN = "Pogrešan broj telefona ili lozinka";

    /**
     * Shared by every start call in this class loader and never set back to null, so repeated
     * starts reuse the same server and ports.
     */
    private static ProviderServer instance;

    private final HttpServer server;
    /**
     * Listens for CONNECT requests on its own loopback port, the one put in https.proxyPort.
     */
    private final ServerSocket tunnels;
    private final SSLContext tls;
    /**
     * Not final because reset replaces it with a fresh copy of the data file, which also undoes
     * profile updates.
     */
    private Data data;
    /**
     * Device uuids registered by identify; a session can only be opened for one of these.
     */
    private final Set<String> devices = new HashSet<>();
    /**
     * Keyed by session id; entries go on logout or reset.
     */
    private final Map<String, Session> sessions = new HashMap<>();
    /**
     * JSON bearer tokens mapped to the user they were issued for; a token stays valid until reset.
     */
    private final Map<String, User> bearers = new HashMap<>();

    /** Starts the stand-in once per class loader and points the HTTP proxy properties at it. */
    public static synchronized ProviderServer start() {
        if (instance == null) {
            instance = new ProviderServer();
        }
        // The properties are set on every call, not only the first, so a later start puts them
        // back even if they were changed in between.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.tunnels.getLocalPort()));
        return instance;
    }

    private ProviderServer() {
        // Loading first means a missing data file fails construction before any socket is opened.
        data = load();
        try {
            // Port 0 lets the system pick a free port, which port() reports; backlog 0 takes the
            // system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        // Daemon threads, so handling requests and tunnels never keeps the JVM from exiting.
        java.util.concurrent.ExecutorService threads = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "provider-standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(threads);
        try {
            // Building the TLS context also sets the JVM trust store properties, before any tunnel
            // can be accepted.
            tls = tlsContext();
            tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("TLS for the stand-in: " + e, e);
        }
        // Accept loop on a pool thread: each tunnel gets its own thread, and the loop ends on the
        // first accept failure, such as a closed socket.
        threads.execute(() -> {
            while (true) {
                try {
                    Socket client = tunnels.accept();
                    threads.execute(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
        // started from a daemon thread: the dispatcher thread inherits that, so it never keeps the JVM alive
        Thread starter = new Thread(server::start, "provider-standin-start");
        starter.setDaemon(true);
        starter.start();
        try {
            // Waits until start returns, so the dispatcher is running when the constructor
            // returns.
            starter.join();
        } catch (InterruptedException e) {
            // The interrupt status is kept; the server may then still be starting.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Port of the plain HTTP server; tunnel connects to it too.
     */
    public int port() {
        return server.getAddress().getPort();
    }

    /** True while the session is open (identified and not logged out). */
    public synchronized boolean hasSession(String sessionId) {
        return sessions.containsKey(sessionId);
    }

    /** Phone of the user logged in on that session, or null. */
    public synchronized String sessionUser(String sessionId) {
        Session s = sessions.get(sessionId);
        // Null both for an unknown session and for one opened by identify but not yet logged in.
        return s == null || s.user == null ? null : s.user.phone;
    }

    /** Current data of a user (id, phone, password, first_name, last_name, package), or null. */
    public synchronized Map<String, String> user(String phone) {
        // The values are copied into an immutable map as of this call; Map.of throws if any of
        // them is null, such as a user without last_name in the data file.
        User u = userBy(x -> x.phone.equals(phone));
        return u == null ? null : Map.of("id", String.valueOf(u.id), "phone", u.phone, "password", u.password,
                "first_name", u.firstName, "last_name", u.lastName, "package", u.pkg);
    }

    /** Reloads the data file and forgets all devices, sessions and tokens. */
    public synchronized void reset() {
        // Profile changes made through updateProfile are lost here, since they edit the loaded
        // User objects.
        data = load();
        devices.clear();
        sessions.clear();
        bearers.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            // A proxied request has an absolute URI with the host; a tunnelled one has only the
            // path, so the Host header is used with its port removed. A missing header becomes the
            // text "null", which matches no route.
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            // The body is read before taking the lock, so a slow client does not hold up other
            // requests.
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            synchronized (this) {
                // a proxied plain request names its URL whole; one from a TLS tunnel gives only the path
                reply = host.equalsIgnoreCase(TLS_ONLY) && uri.getHost() != null
                        ? new Reply(403, "text/plain", "Samo preko HTTPS-a")
                        : route(host.toLowerCase(), ex.getRequestMethod(), uri, ex.getRequestHeaders(), body);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from routing becomes a 500 with its text in the body.
            reply = new Reply(500, "text/plain", "Greška servera: " + e);
        }
        byte[] bytes = reply.body();
        ex.getResponseHeaders().set("Content-Type", reply.type());
        // no kept-alive connections: each request follows the proxy properties as they are then
        ex.getResponseHeaders().set("Connection", "close");
        // With HttpServer a positive length sends a fixed Content-Length, but an empty body gives
        // 0, which means chunked encoding with no data.
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String host, String method, URI uri, Headers headers, String body) {
        // A null path becomes "" so the prefix and switch checks below just fail to match.
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host.equals("api.provider.example") && path.startsWith("/client_api.php/")) {
            // p keeps the leading slash: /client_api.php/channel/list gives /channel/list.
            String p = path.substring("/client_api.php".length());
            boolean post = method.equals("POST");
            // identify accepts POST or PUT; any other method falls through to the 404.
            if (p.equals("/config/identify") && (post || method.equals("PUT"))) return xml(identify(body));
            if (p.startsWith(LOGIN) && post) return xml(login(p.substring(LOGIN.length()), body));
            if (p.equals("/channel/list") && method.equals("GET")) return xml(channelList(query(uri.getRawQuery())));
            if (p.startsWith(LOGOUT) && post) {
                // No check on the id: an unknown one removes nothing and the reply is ok either
                // way.
                sessions.remove(p.substring(LOGOUT.length()));
                return xml("<response status=\"ok\"/>");
            }
        } else if (JSON_HOSTS.contains(host)) {
            // Method and path are matched as one string, such as "GET /api/channels"; anything
            // else leaves the switch and gets the 404 below.
            switch (method + " " + path) {
                case "POST /api/auth", "POST /api/v1/auth":
                    return auth(parse(body));
                case "GET /api/v1/channels/list":
                    // A missing or unknown bearer gives a null user, which packageChannels answers
                    // with an empty list and 200, not 401.
                    return packageChannels(bearers.get(bearer(headers)));
                case "GET /api/channels":
                    return publicChannels();
                case "POST /api/v1/profile/update":
                    return updateProfile(bearers.get(bearer(headers)), parse(body));
            }
        } else if (method.equals("GET")) {
            // Any other host: a GET whose http URL equals a channel's logo field gets that logo.
            // The query is not part of path, so a logo URL with a query never matches.
            for (Channel c : data.channels) {
                if (c.logo.equals("http://" + host + path)) return logo(c);
            }
        }
        return new Reply(404, "text/plain", "Nije pronađeno: " + method + " " + uri);
    }

    // ---- XML client API ----

    private String identify(String body) {
        // One endpoint does two jobs, chosen by whether an os element is present.
        String uuid = tag(body, "uuid");
        if (tag(body, "os") != null) { // device fields: register the device
            // A missing, blank or literal "null" uuid gets a fresh random one, which the client
            // must send back on later calls.
            if (uuid == null || uuid.isBlank() || uuid.equals("null")) uuid = UUID.randomUUID().toString();
            // A set, so registering the same uuid twice does nothing more.
            devices.add(uuid);
            return "<response><uuid>" + esc(uuid) + "</uuid></response>";
        }
        // Without os the uuid must already be registered; each such call opens a new session, so
        // one device may hold several.
        if (uuid == null || !devices.contains(uuid)) {
            return xmlError("Uređaj nije registrovan");
        }
        String sessionId = randomId();
        sessions.put(sessionId, new Session(uuid));
        return "<response><session_id>" + sessionId + "</session_id></response>";
    }

    private String login(String sessionId, String body) {
        Session s = sessions.get(sessionId);
        if (s == null) {
            return xmlError("Sesija nije pronađena");
        }
        String username = tag(body, "username");
        String hash = tag(body, "password");
        // username is the user's numeric id as text, not the phone.
        User u = userBy(x -> String.valueOf(x.id).equals(username));
        // hash = SHA-1(phone + SHA-256(password))
        if (u == null || hash == null
                || !hash.equalsIgnoreCase(hex("SHA-1", u.phone + hex("SHA-256", u.password, UTF_8), ISO_8859_1))) {
            return xmlError(WRONG_LOGIN);
        }
        s.user = u;
        // Each login replaces the token, so access tokens built from an earlier one stop working.
        s.token = randomId();
        return "<response status=\"ok\"><session_token>" + s.token + "</session_token></response>";
    }

    private String channelList(Map<String, String> q) {
        // A missing session_id gives a null key, and HashMap.get(null) returns null, so the check
        // below rejects it.
        Session s = sessions.get(q.get("session_id"));
        String accessToken = q.get("access_token");
        // access_token = SHA-1(device uuid + session token)
        if (s == null || s.token == null || accessToken == null
                || !accessToken.equalsIgnoreCase(hex("SHA-1", s.uuid + s.token, ISO_8859_1))) {
            return xmlError("Sesija je istekla");
        }
        // Every channel is listed whatever the user's package, unlike the JSON channels/list.
        StringBuilder sb = new StringBuilder("<response><message>").append(esc(data.listName)).append("</message>");
        for (Channel c : data.channels) {
            sb.append("<channel><id>").append(c.id).append("</id><name>").append(esc(c.name))
                    .append("</name><img>").append(esc(c.logo)).append("</img><external_id>").append(esc(c.externalId))
                    .append("</external_id><url>").append(esc(c.url)).append("</url></channel>");
        }
        return sb.append("</response>").toString();
    }

    /** Text of the first element with that name (case-insensitive), "" if empty, null if absent. */
    private static String tag(String xml, String name) {
        // Attributes are allowed only after whitespace, so <uuid> matches and <uuids> does not; a
        // self-closing <uuid/> leaves group 1 null, giving "".
        Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?(?:/>|>(.*?)</" + name + "\\s*>)",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        String text = m.group(1) == null ? "" : m.group(1).trim();
        // &amp; is undone last, so text like &amp;lt; becomes &lt; rather than <.
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String esc(String s) {
        // & is escaped first so the entities added after it are not escaped again; null gives "".
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String xmlError(String message) {
        return "<response status=\"error\"><message>" + esc(message) + "</message></response>";
    }

    private static Reply xml(String body) {
        return new Reply(200, "application/xml", body);
    }

    // ---- JSON API ----

    private Reply auth(JsonObject req) {
        String phone = string(req, "phone");
        String password = string(req, "password");
        // A phone sent as a JSON number is turned into digits by string(), so it can still match
        // the data file's text.
        User u = userBy(x -> x.phone.equals(phone));
        // Here the password is compared as plain text, while the XML login compares a hash.
        if (u == null || !u.password.equals(password)) {
            return json(401, obj("error", WRONG_LOGIN));
        }
        // Each successful auth adds a new token; earlier tokens for the same user stay valid.
        String token = randomId();
        bearers.put(token, u);
        // username carries the numeric id as a long, so Gson writes it as a JSON number.
        return json(200, obj("username", u.id, "token", token, "user",
                obj("first_name", u.firstName, "last_name", u.lastName, "user_package", u.pkg)));
    }

    private Reply packageChannels(User u) {
        // The package's entries from the data file are sent as they are; an unknown package or
        // user gives an empty list.
        return json(200, obj("channels", u == null ? List.of() : data.packages.getOrDefault(u.pkg, List.of())));
    }

    private Reply publicChannels() { // names and logos only, no stream URLs
        // ChannelId is sent as a string, and the stream URL is left out.
        return json(200, data.channels.stream().map(c -> obj("name", c.name, "external_id", c.externalId,
                "LogoUrl", c.logo, "ChannelId", String.valueOf(c.id))).toList());
    }

    /**
     * Edits the shared User in place, so later XML logins, auth and user() see the new password
     * and names.
     */
    private Reply updateProfile(User u, JsonObject req) {
        if (u == null) {
            return json(401, obj("error", "Neispravan token"));
        }
        String first = string(req, "first_name");
        String last = string(req, "last_name");
        String password = string(req, "password");
        if (first != null) u.firstName = first;
        if (last != null) u.lastName = last;
        // An empty password keeps the old one, while empty names are stored as given.
        if (password != null && !password.isEmpty()) u.password = password;
        return json(200, obj("success", "Profil je sačuvan"));
    }

    /** Token of an "Authorization: Bearer <token>" header, or null. */
    private static String bearer(Headers headers) {
        String h = headers.getFirst("Authorization");
        // The scheme match ignores case; 7 is the length of "Bearer ", so a bare "Bearer" header
        // gives null.
        return h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7) ? null : h.substring(7).trim();
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = JsonParser.parseReader(new JsonReader(new StringReader(body))); // lenient
            // Anything that is not an object, or fails to parse, becomes an empty object, so every
            // field then reads as null.
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new JsonObject();
        }
    }

    /** A member as text; numbers (an unquoted phone) without exponent or fraction. */
    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return null;
        // For example 1.0E3 gives "1000" and 2.50 gives "2.5"; arrays and objects give null.
        return e.getAsJsonPrimitive().isNumber()
                ? e.getAsBigDecimal().stripTrailingZeros().toPlainString() : e.getAsString();
    }

    private static Map<String, Object> obj(Object... keysAndValues) { // keeps the order, unlike Map.of
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
        // and a non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json", new Gson().toJson(body));
    }

    private static Reply logo(Channel c) {
        // The file name comes from the channel's external id: external id 12 reads
        // /standin/logo-12.png from the class path.
        try (InputStream in = ProviderServer.class.getResourceAsStream("/standin/logo-" + c.externalId + ".png")) {
            return new Reply(200, "image/png", in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- HTTPS ----

    /** Answers a CONNECT, ends TLS on the tunnel and relays the plain request and answer. */
    private void tunnel(Socket client) {
        // Both sockets close when this method ends, whatever path it takes.
        try (client; Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
            InputStream in = client.getInputStream();
            String requestLine = headerLine(in);
            // Lines are read up to the blank one so the next bytes on the socket are the client's
            // TLS handshake.
            while (!headerLine(in).isEmpty()) {
                // the proxy headers are not needed
            }
            if (!requestLine.startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(ISO_8859_1));
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            // Layers TLS over the already-connected socket; autoClose true means closing secure
            // also closes client.
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true)) {
                // Server mode, so this side presents the keytool certificate.
                secure.setUseClientMode(false);
                // A daemon thread copies the client's requests to the server while this thread
                // copies answers back; when this copy ends the sockets close, which also ends the
                // other copy.
                Thread up = new Thread(() -> relay(secure, plain), "provider-standin-tls");
                up.setDaemon(true);
                up.start();
                relay(plain, secure);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            // Half-closing passes the end of stream on while the other direction can keep reading.
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            // either side closed
        }
    }

    /** A header line read byte by byte, so nothing of the TLS handshake after it is consumed. */
    private static String headerLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads up to LF and drops CR, so both CRLF and bare LF work; end of stream first throws
        // EOFException, which tunnel treats like a client gone away.
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new EOFException();
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** A key and certificate for the JSON hosts made with the JDK's keytool, trusted by this JVM. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException, InterruptedException {
        Path dir = Files.createTempDirectory("provider-standin");
        Path keys = dir.resolve("keys.p12"), trusted = dir.resolve("trusted.p12");
        // deleteOnExit deletes in reverse order of registration, so the directory, registered
        // first, goes after the files in it.
        for (File f : new File[] {dir.toFile(), keys.toFile(), trusted.toFile()}) f.deleteOnExit();
        char[] pass = "standin".toCharArray();
        // keytool comes from the running JDK; the SAN names both JSON hosts as dns entries so
        // hostname checks pass, and the certificate is valid for 30 days.
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=Provider stand-in", "-ext", "SAN=" + String.join(",", JSON_HOSTS.stream().map(h -> "dns:" + h).toList()),
                "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "standin")
                .redirectErrorStream(true).start();
        // Output is read fully before waitFor so keytool cannot block on a full pipe; errors are
        // merged in and shown if it fails.
        String output = new String(keytool.getInputStream().readAllBytes(), UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            keyStore.load(in, pass);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        // load(null) makes an empty store that holds only the certificate, not the private key.
        trust.load(null, pass);
        trust.setCertificateEntry("standin", keyStore.getCertificate("standin"));
        try (OutputStream out = Files.newOutputStream(trusted)) {
            trust.store(out, pass);
        }
        // These properties take effect only if the JVM's default SSL context has not been built
        // yet.
        System.setProperty("javax.net.ssl.trustStore", trusted.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source mean the platform defaults; no client certificate
        // is asked for.
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- helpers ----

    private static Data load() {
        InputStream in = ProviderServer.class.getResourceAsStream("/standin/provider-data.json");
        if (in == null) {
            throw new IllegalStateException("/standin/provider-data.json is not on the class path");
        }
        try (Reader r = new InputStreamReader(in, UTF_8)) {
            // Gson fills the private classes by field reflection; fields absent from the file stay
            // null, or 0 for numbers.
            return new Gson().fromJson(r, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private User userBy(java.util.function.Predicate<User> test) {
        // First match in file order, so with duplicate phones or ids the earlier user wins.
        return data.users.stream().filter(test).findFirst().orElse(null);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        // A pair without = is skipped and only the first = splits, so a=b=c maps a to b=c; a
        // repeated key keeps its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) q.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return q;
    }

    private static String hex(String algorithm, String text, Charset charset) {
        try {
            // Lower-case hex; the charset decides the bytes hashed, and ISO-8859-1 turns any char
            // above 255 into '?'.
            return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(charset)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomId() {
        // 32 hex characters of a random UUID, used for session ids and tokens.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private record Reply(int status, String type, byte[] body) {
        Reply(int status, String type, String text) {
            // Text replies get UTF-8 bytes and a charset in the type; byte replies such as logos
            // keep the type as given.
            this(status, type + "; charset=utf-8", text.getBytes(UTF_8));
        }
    }

    private static final class Session { // a device's open session; user and token once logged in
        final String uuid;
        User user;
        /**
         * Set by login and replaced on each later login; channelList needs it to check the access
         * token.
         */
        String token;
        Session(String uuid) { this.uuid = uuid; }
    }

    // the data file's shape
    private static final class Data {
        /**
         * Sent as the message of the XML channel list.
         */
        @SerializedName("list_name") String listName;
        List<User> users;
        List<Channel> channels;
        /**
         * Package name to its channel entries, sent as they are by the JSON channels/list.
         */
        Map<String, List<String>> packages;
    }

    private static final class User {
        long id;
        String phone, password;
        @SerializedName("first_name") String firstName;
        @SerializedName("last_name") String lastName;
        /**
         * Looked up among the keys of packages.
         */
        @SerializedName("package") String pkg;
    }

    private static final class Channel {
        long id;
        String name, logo, url;
        /**
         * Also names the channel's logo resource file.
         */
        @SerializedName("external_id") String externalId;
    }
}
