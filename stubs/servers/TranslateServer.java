/*
 * Replacement for the web translator at translate.google.com, which can't be reached from here.
 * It listens on this machine and answers GET /?langpair=auto|<lang>&text=<text> with a page whose
 * element result_box holds the text marked by a visible rule: "[<lang>] <text>". Point the client
 * at url() with the setting com.obsatix.im.translateGoogleUrl.
 */
package servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TranslateServer {
    private final HttpServer server;

    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> params = AnalyticsServer.params(exchange.getRequestURI().getRawQuery());
            String langpair = params.getOrDefault("langpair", "");
            String text = params.getOrDefault("text", "");
            String lang = langpair.substring(langpair.indexOf('|') + 1);
            String page = "<html><body><span id=\"result_box\">[" + escape(lang) + "] " + escape(text) + "</span></body></html>";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
