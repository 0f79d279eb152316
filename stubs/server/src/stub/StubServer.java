package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's server and the MY.GAMES billing backend, on the JDK alone; not the real
 * service. It answers from the data files beside it (products.tsv, campaigns.tsv) and keeps what it
 * gets in memory:
 * POST /mrgs takes MRGS requests (JSON naming their "operation") and answers {"response":{...}}, or
 * {"error":"..."} for one it can't take; POST /billing/{appId}/products takes the form
 * "productIds[]=a&amp;...&amp;appVersion=..." and answers the asked products, or HTTP 404 for an
 * unknown app.
 * Run: java stubs/server/src/stub/StubServer.java [port] [data folder]
 */
public final class StubServer {
    private static final String[] PRODUCT_KEYS = {"sku", "price", "priceAmountMicros", "priceCurrencyCode", "title", "description", "marketLink"};

    private final HttpServer server;
    private final List<String[]> products;
    private final List<String[]> campaigns;
    private final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> profilesToDelete = Collections.synchronizedSet(new HashSet<>());

    public StubServer(String host, int port, Path dataDir) throws IOException {
        products = rows(dataDir.resolve("products.tsv"));
        campaigns = rows(dataDir.resolve("campaigns.tsv"));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/mrgs", this::mrgs);
        server.createContext("/billing/", this::products);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        stub.start();
        System.out.println("Stand-in server at " + stub.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * The bodies of the MRGS requests received for the operation, oldest first.
     */
    public List<String> requests(String operation) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String[] request : requests) {
                if (operation.equals(request[0])) {
                    found.add(request[1]);
                }
            }
        }
        return found;
    }

    public boolean isMarkedForDeletion(String userId) {
        return profilesToDelete.contains(userId);
    }

    private void mrgs(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String operation = String.valueOf(field(body, "operation"));
        String userId = field(body, "userId");
        requests.add(new String[]{operation, body});
        System.out.println("MRGS request: " + operation);
        String response = "{}";
        String error = null;
        switch (operation) {
            case "iuas_check_campaign":
            case "iuas_test_campaign":
                StringJoiner found = new StringJoiner(",", "[", "]");
                for (String[] campaign : campaigns) {
                    if (operation.equals("iuas_check_campaign") || campaign[2].equals("true")) {
                        found.add("{\"id\":" + quote(campaign[0]) + ",\"title\":" + quote(campaign[1]) + ",\"test\":" + campaign[2] + "}");
                    }
                }
                response = "{\"campaigns\":" + found + "}";
                break;
            case "support_deleteProfile":
            case "support_cancelProfileDeletion":
                if (userId == null) {
                    error = "userId is missing";
                } else if (operation.equals("support_deleteProfile")) {
                    profilesToDelete.add(userId);
                } else if (!profilesToDelete.remove(userId)) {
                    error = "Profile deletion is not scheduled for user " + userId;
                }
                response = "{\"userId\":" + quote(userId) + ",\"toBeDeleted\":" + isMarkedForDeletion(userId) + "}";
                break;
            case "metrics":
            case "payLog":
                break;
            default:
                error = "Unknown operation: " + operation;
        }
        send(exchange, 200, error != null ? "{\"error\":" + quote(error) + "}" : "{\"response\":" + response + "}");
    }

    private void products(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String appId = path.length == 4 && path[3].equals("products") ? path[2] : "";
        List<String> skus = new ArrayList<>();
        for (String pair : body(exchange).split("&")) {
            if (pair.startsWith("productIds[]=")) {
                skus.add(URLDecoder.decode(pair.substring("productIds[]=".length()), StandardCharsets.UTF_8));
            }
        }
        boolean knownApp = false;
        StringJoiner found = new StringJoiner(",", "[", "]");
        for (String[] row : products) {
            knownApp |= row[0].equals(appId);
            if (row[0].equals(appId) && skus.contains(row[1])) {
                row = row.clone();
                row[7] = "http://" + exchange.getRequestHeaders().getFirst("Host") + row[7];
                StringJoiner product = new StringJoiner(",", "{", "}");
                for (int i = 0; i < PRODUCT_KEYS.length; i++) {
                    product.add(quote(PRODUCT_KEYS[i]) + ":" + (i == 2 ? row[i + 1] : quote(row[i + 1])));
                }
                found.add(product.toString());
            }
        }
        if (knownApp) {
            send(exchange, 200, "{\"response\":{\"products\":" + found + "}}");
        } else {
            send(exchange, 404, "{\"error\":\"Unknown app\"}");
        }
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /**
     * The string value of the request's first field with the name, or null.
     */
    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
