/*
 * Stand-in for the game's server that the app's scenes talk to (not the real service): a small
 * HTTP server on the loopback address that answers each command path with the reply envelope
 * {"result", "returnCode", "returnMsg", "data", and any outer field} a run or a test gives it (for
 * the path, or for the path and one request parameter's value), serves the files it is given
 * (images) as they are, and keeps every request it got. Bodies travel XXTEA-encrypted with the keys
 * it is given, as the app's scenes send them; form uploads (feedback, appeals) come as plain
 * multipart and are answered in plain. The chat room's long connection has its own server beside
 * it (LongConnectionServer), whose packets are kept with the requests.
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
        /** Whether the server had an answer for it (else it said 404). */
        public final boolean answered;

        Received(String path, Map<String, String> headers, Map<String, String> params, boolean answered) {
            this.path = path;
            this.headers = headers;
            this.params = params;
            this.answered = answered;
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

    private final byte[][] keys;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final LongConnectionServer longConnection = new LongConnectionServer(received);

    /**
     * Starts on a free port of the loopback address. A body is read with the first key that
     * decrypts it, and answered with the same key (the scenes' key first, then e.g. the key of
     * the pay and page-encryption requests).
     */
    public GameServer(byte[]... keys) throws IOException {
        this.keys = keys;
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

    /** The chat room's long-connection server. */
    public LongConnectionServer longConnection() {
        return longConnection;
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
        reply(path, envelope);
    }

    /**
     * Answers with this envelope from now on, what it lacks of result, returnCode, returnMsg and
     * data being 0, 0, "" and null. key is a path, or "path?name=value": the answer to the
     * requests of that path whose parameter name has that value, before the path's own answer.
     */
    public void reply(String key, JSONObject envelope) {
        try {
            JSONObject full = new JSONObject(envelope.toString());
            full.put("result", envelope.optInt("result", 0));
            full.put("returnCode", envelope.optInt("returnCode", 0));
            full.put("returnMsg", envelope.optString("returnMsg", ""));
            full.put("data", envelope.has("data") ? envelope.get("data") : JSONObject.NULL);
            replies.put(key, full.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Serves body at path as it is (an image the replies name), to any request. */
    public void serve(String path, byte[] body) {
        files.put(path, body);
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
        try {
            longConnection.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] file = files.get(path);
        if (file != null) {
            received.add(new Received(path, headers, parseForm(exchange.getRequestURI().getRawQuery()), true));
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
            // a "bytes=from-to" range (a download split among threads) gets that part
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = file.length - 1;
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] ends = range.substring(6).split("-", -1);
                from = Math.min(Integer.parseInt(ends[0]), file.length);
                to = ends[1].isEmpty() ? to : Math.min(Integer.parseInt(ends[1]), to);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            int length = Math.max(0, to - from + 1);
            exchange.sendResponseHeaders(range != null ? 206 : 200, length == 0 ? -1 : length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file, from, length);
            }
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // Form uploads (feedback, appeals) travel in plain multipart and are answered in plain.
        boolean multipart = type != null && type.startsWith("multipart/form-data");
        byte[] key = keys[0];
        byte[] plain = body.length == 0 || multipart ? body : null;
        for (int i = 0; plain == null && i < keys.length; i++) {
            key = keys[i];
            plain = decrypt(body, key);
        }
        plain = plain == null ? new byte[0] : plain;
        Map<String, String> params = multipart ? parseMultipart(new String(plain, UTF8))
                : parseForm(new String(plain, UTF8));

        String reply = null;
        for (Map.Entry<String, String> param : params.entrySet()) {
            reply = replies.get(path + "?" + param.getKey() + "=" + param.getValue());
            if (reply != null) {
                break;
            }
        }
        if (reply == null) {
            reply = replies.get(path);
        }
        received.add(new Received(path, headers, params, reply != null));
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

    /** The body read with key, or null when it was encrypted with another key. */
    private static byte[] decrypt(byte[] body, byte[] key) {
        try {
            return XxteaCipher.decrypt(body, key);
        } catch (RuntimeException e) {
            return null; // another key's length word, read as a negative size
        }
    }

    private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (form == null) {
            return params;
        }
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
