/*
 * Records key values sent to /remoteControl/cmd with 200 OK; any other path, or a missing key,
 * gets 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the TV decoder, not the real device: it drives no TV. It answers
 * /remoteControl/cmd by recording the key it was sent ("key=513"), and any other path with an
 * error.
 * Start: java -cp target/test-classes stubs.DecoderServer [port, 8080 when left out]
 */
public final class DecoderServer extends StandInServer {

    public DecoderServer(int port) throws IOException {
        super(port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String key = query(exchange).get("key");
        if (exchange.getRequestURI().getPath().equals("/remoteControl/cmd") && key != null) {
            record("key=" + key);
            reply(exchange, 200, "text/plain", "OK");
        } else {
            reply(exchange, 404, "text/plain", "not found");
        }
    }

    public static void main(String[] args) throws IOException {
        DecoderServer server = new DecoderServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("decoder stand-in on http://127.0.0.1:" + server.port());
    }
}
