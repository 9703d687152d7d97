/*
 * Keeps one TCP socket to a server alive with periodic heartbeats, and sends a disconnect packet
 * after a delay while a bridge check reports the app side as not enabled. getInstance makes the
 * single instance, whose constructor starts a heartbeat thread and a handler thread. Each
 * heartbeat pass cancels or schedules the delayed disconnect, reconnects if needed through a
 * user-id handshake answered by action 1003, sends the heartbeat and sleeps. The delayed task acts
 * only after markConnecting and expects action 1004. The volatile flags are shared by all these
 * threads, and socket changes go through synchronized methods.
 */
package com.tencent.gamehelper.ui.chat.longconnection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import bili.MmkvPrefs;
import bili.AppContext;
import bili.ChatEventReporter;
import bili.LongConnectionProtocol;
import bili.ServiceLocator;

import com.tencent.common.log.TLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class LongConnectionManager {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile LongConnectionManager instance;
    private HeartbeatThread sendThread;
    private String host;
    private int port;
    private Socket socket;
    private long heartbeatInterval;
    private byte[] heartbeatPayload;
    private Handler handler;
    /**
     * Posted on the handler thread, but the socket work runs on a new thread so the handler thread
     * does not block on the network.
     */
    private Runnable disconnectTask = new Runnable() {

        public void run() {

            new Thread() {
                public void run() {
                    TLog.i("ClientLongConnectionManager", "mDisconnectRunnable mConnecting = " + connecting);
                    // Cleared first so the heartbeat loop may schedule another disconnect.
                    disconnectScheduled = false;
                    // Only proceeds after markConnecting; connecting is reset once the server
                    // answers, so each mark allows one disconnect.
                    if (!connecting) {
                        return;
                    }
                    if (!alive) {
                        connect();
                    }
                    if (!alive) {
                        return;
                    }

                    if (socket == null) {
                        return;
                    }
                    // Rechecked because the app side may have become enabled during the delay.
                    if (ServiceLocator.getModuleBridge().isEnabled(AppContext.getInstance().getContext())) {
                        TLog.i("ClientLongConnectionManager", "app go front, cancel disconnect chat room cmd");
                        return;
                    }
                    TLog.i("ClientLongConnectionManager", "begin disconnect...");

                    byte[] bArr = LongConnectionProtocol.buildDisconnectPacket();
                    if (bArr != null && bArr.length > 0) {
                        try {
                            try {
                                OutputStream outputStream = socket.getOutputStream();
                                outputStream.write(bArr);
                                outputStream.flush();
                                int d = LongConnectionProtocol.readAction(socket.getInputStream());
                                // 1004 confirms the disconnect, and any other reply closes the
                                // socket; either way, connecting is cleared.
                                if (d == 1004) {
                                    TLog.i("ClientLongConnectionManager", "disconnect success");
                                } else {
                                    closeSocket();
                                }
                                connecting = false;

                                TLog.i("ClientLongConnectionManager", "disconnect success, mConnecting:" + connecting + ", action:" + d);
                            } catch (IOException e) {
                                TLog.e("ClientLongConnectionManager", "", e);
                                // After a write or read failure, reconnects and resends once
                                // without waiting for a reply. connecting stays true, so a later
                                // scheduled task tries again.
                                connect();
                                if (alive) {
                                    try {
                                        if (socket != null) {
                                            OutputStream outputStream2 = socket.getOutputStream();
                                            outputStream2.write(bArr);
                                            outputStream2.flush();
                                        }
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                }
            }.start();
        }
    };
    private long disconnectDelay;
    /**
     * True only after a 1003 handshake reply, and false after any closeSocket.
     */
    private volatile boolean alive = false;
    private volatile boolean disconnectScheduled = false;
    private volatile boolean connecting = false;


    private LongConnectionManager(String str, int i) {
        this.host = str;
        this.port = i;
        // A stored value of zero or below falls back to 30000 ms; the disconnect delay below works
        // the same way.
        this.heartbeatInterval = MmkvPrefs.getDefault().getLong("HEARTBEAT_INTERVAL");

        if (this.heartbeatInterval <= 0) {
            this.heartbeatInterval = 30000L;
        }
        this.disconnectDelay = MmkvPrefs.getDefault().getLong("DELAYCLOSETCP");
        if (this.disconnectDelay <= 0) {
            this.disconnectDelay = 30000L;
        }
        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());

        // Built once and resent on every beat; it must be non-null, since the loop logs its
        // length.
        this.heartbeatPayload = LongConnectionProtocol.buildHeartbeatPacket();

        sendThread = new HeartbeatThread();
        sendThread.start();
    }

    private synchronized void cancelDisconnectDelay() {
        if (handler == null) {
            return;
        }
        TLog.i("ClientLongConnectionManager", "cancelDisconnectDelay");
        handler.removeCallbacks(disconnectTask);
        disconnectScheduled = false;
    }

    /**
     * The socket field is kept after closing, so callers check alive, not just non-null, before
     * writing.
     */
    private synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                TLog.e("ClientLongConnectionManager", "", e);
            }
        }
        alive = false;
    }


    /**
     * Always drops the old socket first. The 5000 ms read timeout makes a silent server end
     * readAction with an exception, which closes the socket and is reported. The manager lock is
     * held for the whole handshake, so other synchronized calls wait.
     */
    private synchronized void connect() {
        TLog.i("ClientLongConnectionManager", "connect mSocket = " + socket + "  thread = " + Thread.currentThread() + " at rate " + heartbeatInterval);
        closeSocket();

        try {
            try {
                this.socket = new Socket(host, port);
                this.socket.setSoTimeout(5000);
                byte[] g = LongConnectionProtocol.buildUserIdPacket();
                OutputStream outputStream = this.socket.getOutputStream();
                outputStream.write(g);
                outputStream.flush();

                TLog.i("ClientLongConnectionManager", "sendUserIdAction flush payload " + g.length + " bytes");

                int d = LongConnectionProtocol.readAction(this.socket.getInputStream());
                if (d == 1003) {
                    alive = true;
                    TLog.i("ClientLongConnectionManager", "connect success");
                } else {
                    TLog.w("ClientLongConnectionManager", "connect fail action = " + d);
                    closeSocket();
                    ChatEventReporter.reportConnectFailure(d);
                }
            } catch (Exception e) {
                closeSocket();
                ChatEventReporter.buildExceptionRecord(e.toString());
            }
        } catch (Throwable th) {
            throw th;
        }
    }

    private synchronized void scheduleDisconnect() {
        if (handler == null) {
            return;
        }
        // The flag stops each background pass from reposting, which would restart the delay. With
        // a 30000 ms interval and delay, the first background pass posts and the task runs about
        // 30 s later unless cancelled.
        if (disconnectScheduled) {
            return;
        }
        TLog.i("ClientLongConnectionManager", "disconnectDelay, connecting:" + connecting);
        handler.removeCallbacks(disconnectTask);
        handler.postDelayed(disconnectTask, disconnectDelay);
        disconnectScheduled = true;
    }

    /**
     * With create false, returns the current instance or null; once one exists, host and port are
     * ignored.
     */
    public static LongConnectionManager getInstance(boolean create, String host, int port) {
        if (instance == null) {
            synchronized (LongConnectionManager.class) {
                if (instance == null && create) {
                    instance = new LongConnectionManager(host, port);
                }
            }
        }
        return instance;
    }

    synchronized void markConnecting() {
        this.connecting = true;
    }

    /**
     * Stops the heartbeat loop after its current sleep, quits the handler thread, closes the
     * socket and clears the singleton. The next getInstance with create true then builds a new
     * manager.
     */
    synchronized void destroy() {
        TLog.i("ClientLongConnectionManager", "destory");
        if (sendThread != null) {
            sendThread.kill();
        }
        if (handler != null) {
            handler.removeCallbacks(disconnectTask);
            handler.getLooper().quit();
            handler = null;
        }
        closeSocket();
        instance = null;
    }

    private class HeartbeatThread extends Thread {
        /**
         * Set to true by kill to end the run loop; checked once per pass.
         */
        private volatile boolean running = false;

        HeartbeatThread() {
            super("ClientLongConnectionManager_SendThread");
        }

        synchronized void kill() {
            TLog.i("ClientLongConnectionManager", "kill ClientLongConnectionManager");
            running = true;
        }

        public void run() {
            while (!running) {
                Context context = AppContext.getInstance().getContext().getApplicationContext();
                // An enabled app side cancels any pending disconnect; otherwise one is scheduled.
                if (ServiceLocator.getModuleBridge().isEnabled(context)) {
                    cancelDisconnectDelay();
                } else {
                    scheduleDisconnect();
                }

                /* try to connect if not connected, skip if already connected */
                try {
                    TLog.i("ClientLongConnectionManager", "mIsAlive = " + alive + ", proc foreground:" + ServiceLocator.getModuleBridge().isEnabled(context));
                    if(!alive) {
                        connect();
                    }
                    TLog.i("ClientLongConnectionManager", "mSocket = " + socket + "  mIsAlive = " + alive + " payload size:" + heartbeatPayload.length);
                    if(socket != null && alive) {
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write(heartbeatPayload);
                        outputStream.flush();
                    }
                    TLog.i("ClientLongConnectionManager", "send heartbeat success");
                } catch (Exception e) {
                    // Any failure while sending triggers an immediate reconnect.
                    connect();
                }

                /* wait for 3000 if not really connected or heartbeatInterval if connected */
                try {
                    // Retries after 3000 ms while down, and otherwise waits the heartbeat
                    // interval; an interrupt only cuts the wait short.
                    Thread.sleep(socket != null && alive ? heartbeatInterval : 3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Closes the socket once kill has ended the loop.
            closeSocket();
        }
    }
}
