// Stand-in for the tracking server that receives TrackerFsService's points: plain Java on a port of
// this machine. POST with the right Authorization token keeps the JSON points (401 otherwise);
// GET answers every point kept, as one JSON array.
// Run: java -cp 001_com/target/test-classes br.com.tortaro.stubs.TrackingServer PORT TOKEN
package br.com.tortaro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class TrackingServer {
    private final HttpServer server;
    private final String token;
    private final List<String> points = new ArrayList<>();

    public TrackingServer(int port, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/points";
    }

    public synchronized String points() {
        return "[" + String.join(",", points) + "]";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer = "";
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = points();
        } else if (!token.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code = 401;
        } else {
            String body = read(exchange.getRequestBody()).trim();
            if (body.startsWith("[") && body.endsWith("]") && body.length() > 2) {
                synchronized (this) {
                    points.add(body.substring(1, body.length() - 1));
                }
            } else {
                code = 400;
            }
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        TrackingServer s = new TrackingServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Tracking server at " + s.url());
    }
}
