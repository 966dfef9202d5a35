// Stand-in for the ad service: an HTTP server on 127.0.0.1 serving its folder's files ("{server}" made
// its base URL), pages of items.json at /page?token=T, and printing each body POSTed to /events.
package adserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Path folder;
    private final int pageSize;
    private final HttpServer server;

    public AdServer(Path folder, int pageSize) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = folder.resolve(path.substring(1)).normalize();
        byte[] body = new byte[0];
        int code = 200;
        try {
            if (path.equals("/events")) {
                String upload = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                events.add(upload);
                System.out.println("events: " + upload);
            } else if (path.equals("/page")) {
                String query = exchange.getRequestURI().getQuery();
                String token = query == null ? "" : query.replaceAll(".*token=([^&]*).*|.*", "$1");
                body = page(token.isEmpty() ? 0 : Integer.parseInt(token)).getBytes(UTF_8);
            } else if (file.startsWith(folder) && Files.isRegularFile(file)) {
                body = read(file, ISO_8859_1).getBytes(ISO_8859_1);
            } else {
                code = 404;
            }
        } catch (Exception e) {
            code = 500;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String read(Path file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file), charset).replace("{server}", url());
    }

    private String page(int start) throws Exception {
        JSONArray items = new JSONArray(read(folder.resolve("items.json"), UTF_8));
        int end = Math.min(start + pageSize, items.length());
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            page.put(items.get(i));
        }
        return new JSONObject().put("items", page).put("has_more", end < items.length())
                .put("token", String.valueOf(end)).toString();
    }
}
