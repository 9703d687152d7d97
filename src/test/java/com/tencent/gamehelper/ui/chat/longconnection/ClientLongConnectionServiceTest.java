package com.tencent.gamehelper.ui.chat.longconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.GameServer;
import backend.LongConnectionServer;

import bili.LongConnectionProtocol;
import bili.MmkvPrefs;
import bili.TestBackend;

import java.net.Socket;
import java.net.URI;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat connection service signs the user in on the long connection that the server setting
 * names, and keeps it: when the server closes it because the user signed in elsewhere, the next
 * heartbeat finds it closed and the app signs in again; signing out closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientLongConnectionServiceTest {

    @Test
    public void theConnectionSignsInAgainAfterTheServerClosesItAndEndsOnClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = TestBackend.start(app, "10001");
        LongConnectionManager earlier = LongConnectionManager.getInstance(false, null, 0);
        if (earlier != null) {
            earlier.destroy();
        }
        MmkvPrefs.getDefault().putLongCommit("HEARTBEAT_INTERVAL", 200L);
        try {
            ClientLongConnectionService.openConnection(app);
            awaitSignIns(server, 1);
            assertEquals(Collections.singleton("10001"), server.longConnection().users());

            // The same user signs in on another device: the server closes the app's connection.
            URI url = URI.create(server.longConnection().url());
            try (Socket other = new Socket(url.getHost(), url.getPort())) {
                other.getOutputStream().write(LongConnectionProtocol.buildUserIdPacket());
                assertEquals(LongConnectionServer.USER_ID_ACCEPTED, LongConnectionProtocol.readAction(other.getInputStream()));
                awaitSignIns(server, 3);
            }

            ClientLongConnectionService.closeConnection(app);
            long end = System.currentTimeMillis() + 10000;
            while (!server.longConnection().users().isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(server.longConnection().users().isEmpty());
        } finally {
            server.close();
        }
    }

    /** Waits until the server has accepted n user-id packets. */
    private static void awaitSignIns(GameServer server, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int count = 0;
        while (count < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            count = 0;
            for (GameServer.Received received : server.received()) {
                if (received.path.startsWith("long connection: 1001, answered 1003")) {
                    count++;
                }
            }
        }
        assertEquals(n, count);
    }
}
