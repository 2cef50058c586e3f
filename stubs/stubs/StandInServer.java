/*
 * The base of both servers: binds an HttpServer on loopback, hands every path to handle() and
 * always closes the exchange. Recorded lines go to a thread-safe list and are printed. It parses
 * decoded query parameters, keeping the last value of a duplicate name, and writes UTF-8 replies.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in, not the real device: what the two stand-ins share, a small HTTP server on a loopback
 * port that records what it was told and prints a line each.
 */
public abstract class StandInServer {

    private final HttpServer server;
    private final List<String> received = new CopyOnWriteArrayList<>();

    /** Listens on 127.0.0.1 at the port given; 0 takes a free one. */
    protected StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    public final int port() {
        return server.getAddress().getPort();
    }

    /** What was recorded, oldest first. */
    public final List<String> received() {
        return received;
    }

    public final void stop() {
        server.stop(0);
    }

    protected final void record(String line) {
        received.add(line);
        System.out.println(line);
    }

    protected static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    protected static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
