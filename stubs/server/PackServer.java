// Stand-in for the pack download server (the app's storage bucket, see
// app.packs.PackDownloadManager.downloadPack). It answers GET <base>packs/<folder>/<key>.dat with
// the raw bytes of <root>/<folder>/<key>.dat (200), or 404 when there is no such file. It listens
// on 127.0.0.1 only; the app finds it through the system property wordfit.packs.url
// (e.g. -Dwordfit.packs.url=http://127.0.0.1:8081/).
// Run: java stubs/server/PackServer.java 8081 stubs/server/packs
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class PackServer {
    private final HttpServer server;
    private final Path root;
    /** The bound port (a free one when 0 was asked for). */
    public final int port;

    /** Starts serving the folder root (which holds <folder>/<key>.dat) on port; 0 = a free port. */
    public PackServer(int port, File root) throws IOException {
        this.root = root.toPath().toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/packs/", this::handle);
        this.server.start();
        this.port = this.server.getAddress().getPort();
    }

    public static PackServer start(int port, File root) throws IOException {
        return new PackServer(port, root);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring("/packs/".length())).normalize();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: port (0 = a free one) and the packs folder. */
    public static void main(String[] args) throws IOException {
        PackServer s = new PackServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("PackServer serving " + s.root + " at http://127.0.0.1:" + s.port + "/packs/");
        System.out.println("App setting: -Dwordfit.packs.url=http://127.0.0.1:" + s.port + "/");
    }
}
