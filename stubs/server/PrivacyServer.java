// Stand-in for the app backend that adconfig.AdConfig / adconfig.BackendService call (Retrofit).
// GET <base>privacy_status answers the UserPrivacyStatus JSON {"gdpr":<gdpr>} and GET <base>settings
// the RemoteConfigData JSON {"settings":[{"k":..,"v":..},...]}, both from what the server is started
// with. It listens on 127.0.0.1 only; the app finds it through the system property
// wordfit.backend.url (e.g. -Dwordfit.backend.url=http://127.0.0.1:8082/).
// Run: java stubs/server/PrivacyServer.java 8082 true [key=value ...]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PrivacyServer {
    private final HttpServer server;
    /** The bound port (a free one when 0 was asked for). */
    public final int port;

    /** Answers privacy status gdpr and the given settings (key -> value) on port; 0 = a free port. */
    public PrivacyServer(int port, boolean gdpr, Map<String, String> settings) throws IOException {
        StringBuilder json = new StringBuilder("{\"settings\":[");
        for (Map.Entry<String, String> e : settings.entrySet()) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"k\":").append(quote(e.getKey())).append(",\"v\":").append(quote(e.getValue())).append('}');
        }
        String settingsJson = json.append("]}").toString();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/privacy_status", exchange -> answer(exchange, "{\"gdpr\":" + gdpr + "}"));
        this.server.createContext("/settings", exchange -> answer(exchange, settingsJson));
        this.server.start();
        this.port = this.server.getAddress().getPort();
    }

    public static PrivacyServer start(int port, boolean gdpr, Map<String, String> settings) throws IOException {
        return new PrivacyServer(port, gdpr, settings);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port (0 = a free one), gdpr (true/false), then settings as key=value. */
    public static void main(String[] args) throws IOException {
        Map<String, String> settings = new LinkedHashMap<>();
        for (int i = 2; i < args.length; i++) {
            settings.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        PrivacyServer s = new PrivacyServer(Integer.parseInt(args[0]), Boolean.parseBoolean(args[1]), settings);
        System.out.println("PrivacyServer at http://127.0.0.1:" + s.port + "/ (gdpr " + args[1] + ", " + settings.size() + " settings)");
        System.out.println("App setting: -Dwordfit.backend.url=http://127.0.0.1:" + s.port + "/");
    }
}
