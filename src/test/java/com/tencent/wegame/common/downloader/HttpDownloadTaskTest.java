package com.tencent.wegame.common.downloader;

import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTaskTest {
    @Test
    public void aDownloadCanceledWhileReadingGivesNoData() throws Exception {
        final HttpDownloadTask task = new HttpDownloadTask("http://127.0.0.1/a.txt", Downloader.DownloadMode.ONLY_FROM_NET);
        Response response = new Response.Builder().request(new Request.Builder().url(task.getUrl()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").build();
        InputStream body = new ByteArrayInputStream("hello".getBytes("UTF-8")) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                task.cancel(null); // the user cancels while the body is coming in
                return super.read(b, off, len);
            }
        };

        assertNull(task.writeToMemory(response, body, null));
    }
}
