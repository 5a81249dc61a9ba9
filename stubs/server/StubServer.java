/*
 * Stand-in for the servers the app calls, which can't be had here: the layouts lists and images
 * (api.example, www.layouts.example, coc.maps.example, www.coc.maps.example), the view, like and
 * download counters, and the coins endpoint (https://api.example/api/CoinsInfo/get_info_1.0.php).
 * JDK only. Everything it answers comes from layouts.tsv, coins.tsv and what was sent to it.
 * Run alone: java stubs/server/StubServer.java (as root: it listens on 127.0.0.1:80 and :443),
 * with the host names pointed at 127.0.0.1 by stubs/server/hosts (-Djdk.net.hosts.file).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads each layouts.tsv row as a map of a kind column plus LAYOUT_FIELDS, with short rows padded
 * by empty strings, and groups coins.tsv rows by uid, then serves both on loopback http and https
 * through one handler. The handler routes by path to list, count, sendImage or coinsInfo, and
 * turns any RuntimeException into a 400 with its message. Counter bumps and new coin requests
 * change only in-memory state under the instance lock, so they last until the process ends. The
 * https key is made with the JDK keytool on first start and reused from tlsDir afterwards. Images
 * are solid-colour PNGs, 320x240 under "large" and 96x72 otherwise.
 */
public class StubServer {

    public static final String TLS_PASSWORD = "changeit";
    private static final String[] LAYOUT_FIELDS = {"id", "hall", "type", "title", "image", "layout_link", "view", "like", "download"};
    private static final String[] COIN_FIELDS = {"uid", "status", "email", "name", "address", "amount"};
    private static final String[] TOP_TYPES = {"trophy", "farming", "hybrid", "war"};
    // Image folders on the servers and the kind of layout each holds
    private static final Map<String, String> IMAGE_DIRS = Map.of("layouts", "top", "builder_bases", "builder", "funny_layouts", "funny");

    private final List<Map<String, String>> layouts = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> coins = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server"), Paths.get(args.length > 1 ? args[1] : "target/stub-tls"));
        System.out.println("stand-in server up on 127.0.0.1:80 and :443");
    }

    /**
     * Reads the data files, makes the TLS key for api.example (and a trust store holding its
     * certificate) in tlsDir when missing, and serves http on port 80 and https on 443.
     */
    public static StubServer start(Path dataDir, Path tlsDir) throws Exception {
        StubServer stub = new StubServer();
        for (String[] row : readTsv(dataDir.resolve("layouts.tsv"))) {
            Map<String, String> layout = new LinkedHashMap<>();
            layout.put("kind", row[0]);
            for (int i = 0; i < LAYOUT_FIELDS.length; i++) {
                layout.put(LAYOUT_FIELDS[i], i + 1 < row.length ? row[i + 1] : "");
            }
            stub.layouts.add(layout);
        }
        for (String[] row : readTsv(dataDir.resolve("coins.tsv"))) {
            stub.coins.computeIfAbsent(row[0], k -> new ArrayList<>()).add(record(COIN_FIELDS, row));
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(tlsDir)));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", stub::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        return stub;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String[] parts = path.substring(1).split("/");
        try {
            if (path.startsWith("/contents/get_data/")) {
                StringBuilder json = new StringBuilder("{");
                for (String type : TOP_TYPES) {
                    json.append(json.length() > 1 ? "," : "").append(quote(type)).append(':')
                            .append(list("top", parts[2], type, "Layout"));
                }
                send(exchange, 200, "application/json", json.append('}').toString());
            } else if (path.startsWith("/builder_bases/get_data/")) {
                send(exchange, 200, "application/json", "{\"bases\":" + list("builder", parts[2], null, "BuilderBase") + "}");
            } else if (path.equals("/funny_layouts/get_funny_layouts")) {
                send(exchange, 200, "application/json", list("funny", null, null, "FunnyLayout"));
            } else if (path.startsWith("/contents/update_")) {
                send(exchange, 200, "text/plain", count(parts[1].substring("update_".length()), parts[2]));
            } else if (path.startsWith("/img/uploads/")) {
                sendImage(exchange, parts);
            } else if (path.equals("/api/CoinsInfo/get_info_1.0.php")) {
                send(exchange, 200, "text/plain", coinsInfo(query(exchange.getRequestURI().getRawQuery())));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** The layouts of a kind, of one hall and type where given, each wrapped under its key. */
    private synchronized String list(String kind, String hall, String type, String key) {
        StringBuilder json = new StringBuilder("[");
        for (Map<String, String> layout : layouts) {
            if (layout.get("kind").equals(kind) && (hall == null || layout.get("hall").equals(hall))
                    && (type == null || layout.get("type").equals(type))) {
                json.append(json.length() > 1 ? "," : "").append("{").append(quote(key)).append(':')
                        .append(object(LAYOUT_FIELDS, layout)).append('}');
            }
        }
        return json.append(']').toString();
    }

    /** Adds one to the views, likes or downloads of a layout and answers the new count. */
    private synchronized String count(String counter, String id) {
        String field = Map.of("views", "view", "likes", "like", "downloads", "download").get(counter);
        for (Map<String, String> layout : layouts) {
            if (field != null && layout.get("id").equals(id)) {
                layout.put(field, String.valueOf(Long.parseLong(layout.get(field)) + 1));
                return layout.get(field);
            }
        }
        throw new IllegalArgumentException("no layout " + id + " or counter " + counter);
    }

    /**
     * Keeps a request with a non-zero amount under its uid, in review (status 0), and answers
     * every request held for the uid, or "0 results".
     */
    private synchronized String coinsInfo(Map<String, String> query) {
        String uid = query.getOrDefault("uid", "");
        String amount = query.getOrDefault("amount", "0");
        if (!uid.isEmpty() && Double.parseDouble(amount) != 0) {
            String[] row = {uid, "0", query.get("email"), query.get("name"), query.get("address"), amount};
            coins.computeIfAbsent(uid, k -> new ArrayList<>()).add(record(COIN_FIELDS, row));
        }
        List<Map<String, String>> held = coins.get(uid);
        if (held == null) {
            return "0 results";
        }
        StringBuilder json = new StringBuilder("{\"uid\":[");
        for (int i = 0; i < held.size(); i++) {
            json.append(i > 0 ? "," : "").append(object(COIN_FIELDS, held.get(i)));
        }
        return json.append("]}").toString();
    }

    /** /img/uploads/<folder>/<thumbs|large>/.../<name>: a plain PNG for a name in the data. */
    private void sendImage(HttpExchange exchange, String[] parts) throws IOException {
        String kind = IMAGE_DIRS.get(parts[2]);
        String name = parts[parts.length - 1];
        boolean known;
        synchronized (this) {
            known = layouts.stream().anyMatch(l -> l.get("kind").equals(kind) && l.get("image").equals(name));
        }
        if (!known || parts.length < 5) {
            send(exchange, 404, "text/plain", "no image " + name);
            return;
        }
        boolean large = parts[3].equals("large");
        BufferedImage image = new BufferedImage(large ? 320 : 96, large ? 240 : 72, BufferedImage.TYPE_INT_RGB);
        int rgb = (large ? new Color(0x5D4037) : new Color(0x8D6E63)).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static SSLContext tlsContext(Path tlsDir) throws Exception {
        Path key = tlsDir.resolve("server.p12");
        if (!Files.exists(key)) {
            Files.createDirectories(tlsDir);
            Path cert = tlsDir.resolve("server.cer");
            keytool("-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=api.example", "-ext", "SAN=dns:api.example", "-keystore", key.toString(),
                    "-storetype", "PKCS12", "-storepass", TLS_PASSWORD);
            keytool("-exportcert", "-alias", "api", "-keystore", key.toString(), "-storepass", TLS_PASSWORD,
                    "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "api", "-file", cert.toString(),
                    "-keystore", tlsDir.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", TLS_PASSWORD);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(key.toFile())) {
            keyStore.load(in, TLS_PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, TLS_PASSWORD.toCharArray());
        // The default provider's TLS: inside a Robolectric test JVM that is Conscrypt.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + command);
        }
    }

    private static List<String[]> readTsv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static Map<String, String> record(String[] fields, String[] row) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i++) {
            record.put(fields[i], row[i] == null ? "" : row[i]);
        }
        return record;
    }

    private static String object(String[] fields, Map<String, String> record) {
        StringBuilder json = new StringBuilder("{");
        for (String field : fields) {
            json.append(json.length() > 1 ? "," : "").append(quote(field)).append(':').append(quote(record.get(field)));
        }
        return json.append('}').toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
