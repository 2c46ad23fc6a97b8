package com.welretia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A server on 127.0.0.1 for tests: answers each path with its status and body, records the requests.
 */
public final class TestServer implements AutoCloseable {
    /** One request as the server got it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    private final HttpServer server;
    /**
     * Keyed by the URI path without its query; each value holds the Integer status and then the
     * byte[] body, which handle casts back. Tests write it while the server's thread reads it,
     * hence the concurrent map.
     */
    private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    /**
     * Appended on the server's thread and read on the test thread, hence the copy-on-write list.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, so url must ask the bound address for it;
        // backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers the path with the status and body. */
    public TestServer answer(String path, int status, byte[] body) {
        answers.put(path, new Object[]{status, body});
        return this;
    }

    public TestServer answer(String path, int status, String body) {
        return answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The requests to the path. */
    public List<Request> requests(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request request : requests) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        // The request body is read in full before replying and recorded as UTF-8 text.
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        // getPath drops any query, so a request for /ad.png?x=1 gets the answer registered for
        // /ad.png.
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(exchange.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8)));
        Object[] answer = answers.getOrDefault(path, new Object[]{404, new byte[0]});
        byte[] reply = (byte[]) answer[1];
        // An empty body is sent with length -1, which means no body; any other body is sent with
        // its exact length. For example, the default 404 sends headers only.
        exchange.sendResponseHeaders((Integer) answer[0], reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
