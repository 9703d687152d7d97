/*
 * Fetches one map tile over HTTP and returns its bytes only when they decode as a bitmap, or a
 * one-byte marker when the server replies with text whose first line is 0; otherwise it returns
 * null. The request goes through the device's default HTTP proxy when one is set, asks for a
 * compressed body and sends the device locale as its language. The connection and the streams are
 * released on the normal path and on every catch path before the method returns or rethrows.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.graphics.BitmapFactory;

import com.tencent.mapsdk.rastercore.Streams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class TileFetcher {
            /**
             * Computed once when the class loads from the default locale, so language en and
             * country US give en-US; a later change of locale is not picked up.
             */
            private static String locale = (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

            /**
             * Returns null for a null URL, a non-200 status, a text reply other than 0, a body
             * that does not decode as an image, or any Exception raised along the way.
             */
            public static byte[] download(URL url) {
                        if (url == null) {
                                    return null;
                        }
                        InputStream is = null;
                        InputStreamReader isr = null;
                        BufferedReader br = null;
                        byte[] outputs = null;
                        HttpURLConnection conn = null;
                        try {
                                    java.net.Proxy proxy = null;
                                    // android.net.Proxy exposes the system-wide proxy; when it has
                                    // no host, the connection is opened directly instead.
                                    if (android.net.Proxy.getDefaultHost() != null) {
                                                proxy = new java.net.Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
                                    }
                                    if (proxy != null) {
                                                conn = (HttpURLConnection) url.openConnection(proxy);
                                    } else {
                                                conn = (HttpURLConnection) url.openConnection();
                                    }
                                    // Waits at most 5 s to connect and 15 s between reads; a
                                    // timeout surfaces as an exception, so the method returns
                                    // null.
                                    conn.setConnectTimeout(5000);
                                    conn.setReadTimeout(15000);
                                    // Because gzip and deflate are advertised here, the server may
                                    // compress the body, which is why the branch below unwraps it.
                                    conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
                                    conn.setRequestProperty("User-Agent", "QmapSdk/1.2.8 Android");
                                    conn.setRequestProperty("Accept-Language", locale);
                                    if (conn.getResponseCode() == 200) {
                                                is = conn.getInputStream();
                                                // Any content type containing text, such as
                                                // text/plain, is treated as a status reply rather
                                                // than tile data, and only its first line is read.
                                                if (conn.getContentType().toLowerCase().trim().contains("text")) {
                                                            isr = new InputStreamReader(is);
                                                            br = new BufferedReader(isr);
                                                            String flag = br.readLine().toLowerCase().trim();
                                                            // a text reply of "0" is passed on as a one-byte marker
                                                            if (flag != null && flag.equals("0")) {
                                                                        // The byte -1 (0xFF) cannot be confused with tile
                                                                        // data, since image bytes reach outputs only after a
                                                                        // successful decode.
                                                                        outputs = new byte[]{-1};
                                                            }
                                                } else {
                                                            // A gzip or deflate Content-Encoding is unwrapped before
                                                            // the body is read.
                                                            if ("gzip".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
                                                                        is = new GZIPInputStream(is);
                                                            } else if ("deflate".equalsIgnoreCase(conn.getHeaderField("Content-Encoding"))) {
                                                                        is = new InflaterInputStream(is);
                                                            }
                                                            // Reads the whole body, decompressed if it was
                                                            // wrapped, into memory; because the wrapper replaced
                                                            // is, the later close also releases the
                                                            // decompressor.
                                                            byte[] result = Streams.readFully(is);
                                                            try {
                                                                        // Decoding serves only as a validity check: the
                                                                        // Bitmap is discarded and the raw bytes are kept, so
                                                                        // a truncated or non-image body yields null.
                                                                        if (BitmapFactory.decodeByteArray(result, 0, result.length) != null) {
                                                                                    outputs = result;
                                                                        }
                                                            } catch (Exception e) {
                                                                        e.getMessage();
                                                            }
                                                }
                                    }
                                    // Cleanup on the normal path mirrors the catch blocks, closing
                                    // the reader before the underlying stream.
                                    if (conn != null) {
                                                conn.disconnect();
                                    }
                                    Streams.close(br);
                                    Streams.close(isr);
                                    Streams.close(is);
                        } catch (Exception e2) {
                                    // After an Exception the same resources are released and the
                                    // method falls through to return outputs, which is still null
                                    // if the failure came before a result was assigned.
                                    if (conn != null) {
                                                conn.disconnect();
                                    }
                                    Streams.close(br);
                                    Streams.close(isr);
                                    Streams.close(is);
                        } catch (Throwable th) {
                                    // Any other Throwable, such as an Error, is rethrown after the
                                    // same cleanup.
                                    if (conn != null) {
                                                conn.disconnect();
                                    }
                                    Streams.close(br);
                                    Streams.close(isr);
                                    Streams.close(is);
                                    throw th;
                        }
                        return outputs;
            }
}
