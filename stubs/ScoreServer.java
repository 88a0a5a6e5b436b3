// A plain stand-in for the game's score server (www.gamescores.example), not the real one: run it
// as `java stubs/ScoreServer.java PORT`, and start the emulator's JVM with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that the MIDlet's requests reach it. It keeps
// the scores it receives in memory, prints each one, and serves the global scorecard from them.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final List<Map<String, String>> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // game, name, score, series, email, country and UID of one score
        server.createContext("/backend/scoresubmission.asp", exchange -> {
            Map<String, String> score = query(exchange);
            synchronized (scores) {
                scores.add(score);
            }
            System.out.println("recorded " + score);
            answer(exchange, "OK\n");
        });
        // the best scores first, as many as count asks for, a line each: name and score
        server.createContext("/backend/scorecard.asp", exchange -> {
            int count = Integer.parseInt(query(exchange).get("count"));
            StringBuilder card = new StringBuilder();
            synchronized (scores) {
                scores.stream()
                        .sorted(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("score"))).reversed())
                        .limit(count)
                        .forEach(s -> card.append(s.get("name")).append(' ').append(s.get("score")).append('\n'));
            }
            answer(exchange, card.toString());
        });
        server.start();
        System.out.println("score server listening on port " + port);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
