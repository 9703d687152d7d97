/*
 * Stand-in for the game's server that the app's scenes talk to (not the real service): a small
 * HTTP server on the loopback address that answers each command path with the reply envelope
 * {"result", "returnCode", "returnMsg", "data"} a run or a test gives it, and keeps every request
 * it got. Bodies travel XXTEA-encrypted with the key it is given, as the app's scenes send them.
 */
package backend;

import bili.XxteaCipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameServer implements Closeable {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One request as the server got it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> headers;
        public final Map<String, String> params;

        Received(String path, Map<String, String> headers, Map<String, String> params) {
            this.path = path;
            this.headers = headers;
            this.params = params;
        }

        public String header(String name) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(name)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    private final byte[] key;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    /**
     * Starts on a free port of the loopback address.
     */
    public GameServer(byte[] key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The address to point the app at, e.g. http://127.0.0.1:41234. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * Answers path with this envelope from now on; data may be a JSONObject, a JSONArray, a
     * plain value or null.
     */
    public void reply(String path, int result, int returnCode, String returnMsg, Object data) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("result", result);
            envelope.put("returnCode", returnCode);
            envelope.put("returnMsg", returnMsg);
            envelope.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        replies.put(path, envelope.toString());
    }

    /** The requests got so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Form uploads (feedback, appeals) travel in plain multipart and are answered in plain.
        boolean multipart = type != null && type.startsWith("multipart/form-data");
        byte[] plain = body.length == 0 || multipart ? body : XxteaCipher.decrypt(body, key);
        received.add(new Received(path, headers, multipart ? parseMultipart(new String(plain, UTF8))
                : parseForm(new String(plain, UTF8))));

        String reply = replies.get(path);
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = multipart ? reply.getBytes(UTF8) : XxteaCipher.encrypt(reply.getBytes(UTF8), key);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** The fields of a multipart body by name; a file part gives its file name. */
    private static Map<String, String> parseMultipart(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String part : body.split("\r\n--")) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?")
                    .matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4);
                params.put(name.group(1), name.group(3) != null ? name.group(3) : value);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
