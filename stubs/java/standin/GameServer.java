/*
 * Stand-in for the game's servers, one small HTTP program on port 80 of this machine:
 *   /set, /get, /reset  the ranking (strings.xml url_set, url_get, url_reset)
 *   /switch/...         the pay switch that CommonFunc.connecChoose asks
 *   /report/...         the pay reports that ConnecThread sends
 *   /update             the version check (manifest meta-data CHECK_VERSION_URL)
 * Parameters come in the query or, for a POST, in a form body. Run alone with
 *   java -cp target/classes standin.GameServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    public static final int PORT = 80;

    /** Ranking: best score and name by phone id. */
    public static final Map<String, Integer> SCORES = Collections.synchronizedMap(new HashMap<>());
    public static final Map<String, String> NAMES = Collections.synchronizedMap(new HashMap<>());
    /** Every pay report, as the path segments after /report/. */
    public static final List<String[]> REPORTS = Collections.synchronizedList(new ArrayList<>());
    /** Every request's path and query, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /** What the pay switch answers. */
    public static volatile int switchStatus = 0;
    public static volatile int switchTitle = 1006;
    /** What the version check answers. */
    public static volatile int updateVersion = 1;
    public static volatile int updateStatus = 0;
    public static volatile String updateDescription = "No update";

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", GameServer::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in game server on http://localhost:" + PORT + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        REQUESTS.add(query == null ? path : path + "?" + query);
        Map<String, String> params = parse(query);
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.equals("/set")) {
                reply(exchange, 200, "application/json", set(params));
            } else if (path.equals("/get")) {
                reply(exchange, 200, "text/html", page(params));
            } else if (path.equals("/reset")) {
                SCORES.put(params.get("phone"), Integer.parseInt(params.get("score")));
                reply(exchange, 200, "text/plain", "ok");
            } else if (path.startsWith("/switch/")) {
                reply(exchange, 200, "text/xml", "<choose><status>" + switchStatus + "</status><title>"
                        + switchTitle + "</title></choose>");
            } else if (path.startsWith("/report/")) {
                REPORTS.add(path.substring("/report/".length()).split("/"));
                reply(exchange, 200, "text/plain", "ok");
            } else if (path.equals("/update")) {
                reply(exchange, 200, "text/xml", "<update><nowVersionNumber>" + updateVersion
                        + "</nowVersionNumber><status>" + updateStatus + "</status><description>"
                        + escape(updateDescription) + "</description></update>");
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    /** Stores the phone's best score and answers its rank before and after. */
    private static String set(Map<String, String> params) {
        String phone = params.get("phone");
        synchronized (SCORES) {
            Integer old = SCORES.get(phone);
            int lastRank = old == null ? SCORES.size() + 1 : rank(phone, old);
            SCORES.put(phone, Integer.parseInt(params.get("score")));
            NAMES.put(phone, params.getOrDefault("name", phone));
            return "{\"lastRank\":" + lastRank + ",\"curRank\":" + rank(phone, SCORES.get(phone)) + "}";
        }
    }

    /** 1 is the best: one more than the players with a higher score. */
    private static int rank(String phone, int score) {
        int rank = 1;
        for (Map.Entry<String, Integer> entry : SCORES.entrySet()) {
            if (!entry.getKey().equals(phone) && entry.getValue() > score) {
                rank++;
            }
        }
        return rank;
    }

    private static String page(Map<String, String> params) {
        List<Map.Entry<String, Integer>> ranked;
        synchronized (SCORES) {
            ranked = new ArrayList<>(SCORES.entrySet());
        }
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int display = Integer.parseInt(params.getOrDefault("display", "100"));
        int first = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * display;
        StringBuilder html = new StringBuilder("<html><body><h1>Ranking</h1><table>");
        for (int i = first; i < Math.min(ranked.size(), first + display); i++) {
            String phone = ranked.get(i).getKey();
            html.append(phone.equals(params.get("phone")) ? "<tr class=\"self\">" : "<tr>")
                    .append("<td>").append(i + 1).append("</td><td>").append(escape(NAMES.getOrDefault(phone, phone)))
                    .append("</td><td>").append(ranked.get(i).getValue()).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
