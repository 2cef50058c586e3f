/*
 * Records switchlight and switchscene commands on /json.htm that carry both idx and switchcmd; any
 * other json.htm request still gets HTTP 200 with an ERR status, and / lists everything recorded.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the home-automation server, not the real one: it commands no light or scene. It
 * answers the json.htm switchlight and switchscene commands by recording them ("switchlight idx=3
 * On") with {"status":"OK"}, anything else on json.htm with {"status":"ERR"}, and serves at / a
 * page listing what it recorded.
 * Start: java -cp target/test-classes stubs.HomeAutomationServer [port, 8081 when left out]
 */
public final class HomeAutomationServer extends StandInServer {

    public HomeAutomationServer(int port) throws IOException {
        super(port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/json.htm")) {
            Map<String, String> query = query(exchange);
            String param = query.get("param");
            if ("command".equals(query.get("type"))
                    && ("switchlight".equals(param) || "switchscene".equals(param))
                    && query.get("idx") != null && query.get("switchcmd") != null) {
                record(param + " idx=" + query.get("idx") + " " + query.get("switchcmd"));
                reply(exchange, 200, "application/json", "{\"status\":\"OK\"}");
            } else {
                reply(exchange, 200, "application/json", "{\"status\":\"ERR\"}");
            }
        } else if (path.equals("/")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Commandes reçues</h1><ul>");
            for (String line : received()) {
                page.append("<li>").append(line).append("</li>");
            }
            reply(exchange, 200, "text/html", page.append("</ul></body></html>").toString());
        } else {
            reply(exchange, 404, "text/plain", "not found");
        }
    }

    public static void main(String[] args) throws IOException {
        HomeAutomationServer server = new HomeAutomationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("home-automation stand-in on http://127.0.0.1:" + server.port());
    }
}
