/*
 * Replacement for the support SDK's backend host (and the host of its fixed default-config URL),
 * which can't be reached from here. It listens over HTTPS on this machine with a certificate made
 * for localhost at start, and makes this JVM trust that certificate. It serves the config of each
 * SDK id it is given, registers and deregisters device tokens for visitors, and takes log uploads;
 * every request it receives is recorded in requests as "METHOD path body".
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FreshdeskBackendServer {
    private static final Pattern CONFIG = Pattern.compile("/webchat/v1/sdk/([^/]+)/config");
    private static final Pattern TOKEN = Pattern.compile("/webchat/v1/sdk/([^/]+)/visitors/([^/]+)/(register|deregister)-token");
    public static final String DEFAULT_CONFIG_PATH = "/files/Xwd159/remote_config";
    public static final String LOG_PATH = "/haystack/v1/logs";
    private static final char[] PASSWORD = "localhost".toCharArray();

    private final HttpsServer server;
    /** Remote config JSON by SDK id; the "default" entry is the default config. */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** Device ids by device token, of the tokens registered. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The headers of the last request. */
    public volatile Map<String, List<String>> lastHeaders;

    public FreshdeskBackendServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to configure the SDK with. */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    public String defaultConfigUrl() {
        return "https://" + host() + DEFAULT_CONFIG_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        lastHeaders = exchange.getRequestHeaders();
        requests.add(exchange.getRequestMethod() + " " + path + " " + body);
        Matcher config = CONFIG.matcher(path);
        Matcher token = TOKEN.matcher(path);
        if (config.matches() || path.equals(DEFAULT_CONFIG_PATH)) {
            String json = configs.get(config.matches() ? config.group(1) : "default");
            if (json == null) {
                answer(exchange, 404, "{\"status\":\"error\",\"message\":\"no config\",\"error\":{\"code\":404,\"details\":\"unknown sdk\"}}");
            } else {
                answer(exchange, 200, "{\"status\":\"ok\",\"message\":\"\",\"data\":" + json + "}");
            }
        } else if (token.matches() && token.group(3).equals("register")) {
            String deviceToken = field(body, "deviceToken");
            if (deviceToken == null) {
                answer(exchange, 400, "{\"status\":\"error\",\"message\":\"deviceToken missing\"}");
                return;
            }
            String deviceId = devices.computeIfAbsent(deviceToken, t -> UUID.randomUUID().toString());
            answer(exchange, 200, "{\"status\":\"ok\",\"message\":\"\",\"data\":{\"deviceId\":\"" + deviceId + "\"}}");
        } else if (token.matches()) {
            String deviceId = field(body, "deviceId");
            boolean known = deviceId != null && devices.values().remove(deviceId);
            answer(exchange, known ? 200 : 404, known
                    ? "{\"status\":\"ok\",\"message\":\"\",\"data\":\"" + deviceId + "\"}"
                    : "{\"status\":\"error\",\"message\":\"unknown device\"}");
        } else if (path.equals(LOG_PATH) && "POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 202, "");
        } else {
            answer(exchange, 404, "{\"status\":\"error\",\"message\":\"not found\"}");
        }
    }

    /** The value of a top-level string field of a flat JSON object. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /**
     * A key pair and certificate for localhost made with the JDK's keytool, and a trust store with
     * that certificate that this JVM's TLS clients use from now on.
     */
    private static synchronized SSLContext sslContext() throws Exception {
        File dir = Files.createTempDirectory("backend-tls").toFile();
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, PASSWORD);
        trustStore.setCertificateEntry("localhost", keyStore.getCertificate("localhost"));
        File trust = new File(dir, "trust.p12");
        try (FileOutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
