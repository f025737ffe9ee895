/*
 * Stand-in for the Dorlebex API server (not available here), on the JDK's HTTP server.
 * GET /sdk/init?publisher_id=... answers the publisher's properties from a JSON file (publisher
 * id to properties), with "{self}" in them replaced by this server's own address, and sets a
 * session cookie; an unknown publisher gets 404.
 * By hand: mvn -q compile exec:java -Dexec.args="8080 stubs/publishers.json"
 */
package com.dorlebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONObject;

public final class DorlebexApiServer {

    private DorlebexApiServer() {
    }

    /**
     * Starts the server on 127.0.0.1 at port (0 takes a free one).
     */
    public static HttpServer start(int port, File publishersFile) throws Exception {
        final JSONObject publishers = new JSONObject(new String(Files.readAllBytes(publishersFile.toPath()), StandardCharsets.UTF_8));
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/init", exchange -> {
            String publisherId = queryParameter(exchange, "publisher_id");
            JSONObject properties = publisherId != null ? publishers.optJSONObject(publisherId) : null;
            if (properties == null) {
                respond(exchange, 404, "{\"error\":\"unknown publisher\"}");
            } else {
                String self = "http://127.0.0.1:" + server.getAddress().getPort();
                exchange.getResponseHeaders().add("Set-Cookie", "api_session=" + UUID.randomUUID() + "; Path=/");
                respond(exchange, 200, properties.toString().replace("{self}", self));
            }
        });
        server.start();
        return server;
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return java.net.URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File publishersFile = new File(args.length > 1 ? args[1] : "stubs/publishers.json");
        HttpServer server = start(port, publishersFile);
        System.out.println("Dorlebex API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
