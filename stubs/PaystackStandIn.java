/*
 * Stand-in for the Paystack billing service (not the real service; it takes no money). It answers
 * the two calls PaystackGatewayService makes, on this machine:
 *   POST /transaction/initialize  -> a new reference and an authorization URL served here
 *   GET  /transaction/verify/{ref} -> the transaction as never paid ("abandoned")
 * Every verify answers not paid. Run: java stubs/PaystackStandIn.java [port]   (default 8091)
 * and set the Paystack API base URL setting to http://127.0.0.1:<port>.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaystackStandIn {
    private static final Map<String, Long> AMOUNTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + port;
        server.createContext("/transaction/initialize", ex -> {
            if (!authorized(ex)) return;
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reference = field(body, "\"reference\"\\s*:\\s*\"([^\"]*)\"");
            if (reference == null || reference.isBlank()) reference = "SI-" + UUID.randomUUID().toString().substring(0, 8);
            // A body without amount is accepted and stored as 0, and no email is read; Paystack
            // rejects an initialize call that lacks email or amount.
            String amount = field(body, "\"amount\"\\s*:\\s*(\\d+)");
            AMOUNTS.put(reference, amount == null ? 0L : Long.parseLong(amount));
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            reply(ex, 200, "{\"status\":true,\"message\":\"Authorization URL created\",\"data\":{\"authorization_url\":\""
                + base + "/checkout/" + code + "\",\"access_code\":\"" + code + "\",\"reference\":\"" + reference + "\"}}");
        });
        server.createContext("/transaction/verify/", ex -> {
            if (!authorized(ex)) return;
            String reference = ex.getRequestURI().getPath().substring("/transaction/verify/".length());
            Long amount = AMOUNTS.get(reference);
            if (amount == null) {
                reply(ex, 400, "{\"status\":false,\"message\":\"Transaction reference not found\"}");
            } else {
                reply(ex, 200, "{\"status\":true,\"message\":\"Verification successful\",\"data\":{\"status\":\"abandoned\",\"reference\":\""
                    + reference + "\",\"amount\":" + amount + ",\"gateway_response\":\"The transaction was not completed\"}}");
            }
        });
        server.createContext("/checkout/", ex -> reply(ex, 200,
            "Paystack stand-in checkout page: no payment can be made here."));
        server.start();
        System.out.println("Paystack stand-in listening on " + base);
    }

    private static boolean authorized(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Any Bearer token with at least one character passes here, while Paystack also checks
        // that the key is a valid secret key and answers 401 otherwise.
        if (auth != null && auth.startsWith("Bearer ") && auth.length() > 7) return true;
        reply(ex, 401, "{\"status\":false,\"message\":\"No Authorization header was found\"}");
        return false;
    }

    private static String field(String body, String regex) {
        Matcher m = Pattern.compile(regex).matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
