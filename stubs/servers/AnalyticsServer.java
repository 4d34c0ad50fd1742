/*
 * Replacement for the game's analytics host (GMTool/clientLogCallback.php), which can't be reached
 * from here. It listens on this machine and records the parameters of each event that the client
 * sends; point the client at url() with the setting org.obsatix.eventLogUrl.
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsServer {
    private final HttpServer server;
    /** The parameters of each event received, oldest first. */
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public AnalyticsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/GMTool/clientLogCallback.php", exchange -> {
            events.add(params(exchange.getRequestURI().getRawQuery()));
            byte[] body = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The decoded parameters of a raw query string, in their order; none for null. */
    static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/GMTool/clientLogCallback.php";
    }

    public void stop() {
        server.stop(0);
    }
}
