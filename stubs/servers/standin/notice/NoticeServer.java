// Stand-in for the game's notice web server (http://203.0.113.10/act/notice/<file>): serves the pages handed to
// it with put, on 127.0.0.1 and a free port, and answers 404 for any other file.
package standin.notice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NoticeServer {
    private final HttpServer server;
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    public NoticeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/act/notice/", this::handle);
        server.start();
    }

    /** The address that takes the place of http://203.0.113.10/act/notice/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/act/notice/";
    }

    public NoticeServer put(String file, String html) {
        pages.put(file, html);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = pages.get(exchange.getRequestURI().getPath().substring("/act/notice/".length()));
        byte[] body = (page == null ? "Not Found" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
