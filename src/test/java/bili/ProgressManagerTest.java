package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressManagerTest {

    @Test
    public void downloadProgressReachesTheListenerOfItsUrl() throws Exception {
        final byte[] image = new byte[20000];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/a.png";
            final List<Long> read = new ArrayList<>();
            final boolean[] done = new boolean[1];
            DownloadProgressListener listener = (u, bytesRead, contentLength, isDone, e) -> {
                read.add(bytesRead);
                done[0] |= isDone && contentLength == image.length;
            };
            ProgressManager.addListener(url, listener);
            try (Response response = ProgressManager.getCallFactory().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(image.length, response.body().bytes().length);
            }
            assertTrue(done[0]);
            assertEquals(image.length, (long) read.get(read.size() - 1));

            ProgressManager.removeListener(url, listener);
            int calls = read.size();
            try (Response response = ProgressManager.getCallFactory().newCall(new Request.Builder().url(url).build()).execute()) {
                response.body().bytes();
            }
            assertEquals(calls, read.size());
        } finally {
            server.stop(0);
        }
    }
}
