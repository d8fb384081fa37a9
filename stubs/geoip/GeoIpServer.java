/* Stand-in for the outside geo-IP service that the recommendations screen asks for the
 * caller's country: a small HTTP server on this machine that answers {"country_code": ...} for
 * the caller's address from a table of "address country" lines. Point the app's
 * "pref_geoip_url" setting at it. */
package geoip;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GeoIpServer {

    private final Map<String, String> countries = new HashMap<String, String>();
    private final HttpServer server;

    /** Serves the table on the loopback address; port 0 takes a free port. */
    public GeoIpServer(File table, int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(table))) {
            for (String line; (line = in.readLine()) != null;) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length == 2 && !parts[0].startsWith("#")) {
                    countries.put(parts[0], parts[1]);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/geoip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
                String code = countries.containsKey(caller) ? countries.get(caller) : "";
                byte[] body = ("{\"ip\": \"" + caller + "\", \"country_code\": \"" + code + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/geoip";
    }

    public void stop() {
        server.stop(0);
    }

}
