/*
 * Stand-in for the game's chat-room long-connection server (not the real service): a TCP server
 * on the loopback address that reads the packets the app's LongConnectionProtocol writes (a 4-byte
 * big-endian length of what follows, a 4-byte action, a UTF-8 JSON body). A connection begins
 * with a user-id packet (1001) naming a user and a token, answered 1003; a connection that begins
 * otherwise, or names no user or token, is closed. One connection is kept per user: a newer one
 * closes the older. Heartbeats (1002) get no answer; leaving the room (1005) is answered 1004 and
 * the connection stays. Each packet and each closed connection is noted in the server's requests.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousServerSocketChannel;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public final class LongConnectionServer implements Closeable {
    public static final int USER_ID = 1001;
    public static final int HEARTBEAT = 1002;
    public static final int USER_ID_ACCEPTED = 1003;
    public static final int DISCONNECT_ACCEPTED = 1004;
    public static final int DISCONNECT = 1005;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** A packet longer than this is no packet of the app's. */
    private static final int MAX_LENGTH = 64 * 1024;

    /** Asynchronous, so that no thread of the stand-in is seen running while it waits for the app. */
    private final AsynchronousServerSocketChannel serverChannel;
    private final Map<String, Connection> sessions = new ConcurrentHashMap<>();
    private final List<GameServer.Received> received;

    LongConnectionServer(List<GameServer.Received> received) throws IOException {
        this.received = received;
        serverChannel = AsynchronousServerSocketChannel.open()
                .bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        serverChannel.accept(null, new CompletionHandler<AsynchronousSocketChannel, Void>() {
            @Override
            public void completed(AsynchronousSocketChannel channel, Void none) {
                serverChannel.accept(null, this);
                new Connection(channel).read();
            }

            @Override
            public void failed(Throwable e, Void none) {
                // The server was closed.
            }
        });
    }

    /** The address to point the app at, e.g. tcp://127.0.0.1:41235. */
    public String url() {
        try {
            InetSocketAddress address = (InetSocketAddress) serverChannel.getLocalAddress();
            return "tcp://" + address.getAddress().getHostAddress() + ":" + address.getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The users connected now. */
    public Set<String> users() {
        return new TreeSet<>(sessions.keySet());
    }

    @Override
    public void close() throws IOException {
        serverChannel.close();
        for (Connection connection : sessions.values()) {
            connection.end();
        }
    }

    /** One connection of the app: the bytes read so far, and its user once it has named one. */
    private final class Connection implements CompletionHandler<Integer, Void> {
        private final AsynchronousSocketChannel channel;
        private final ByteBuffer input = ByteBuffer.allocate(4 + MAX_LENGTH);
        private String userId;
        private boolean ended;

        Connection(AsynchronousSocketChannel channel) {
            this.channel = channel;
        }

        void read() {
            channel.read(input, null, this);
        }

        /** Takes the whole packets read so far, answers them, and reads on. */
        @Override
        public void completed(Integer count, Void none) {
            if (count < 0) {
                end();
                return;
            }
            ByteArrayOutputStream answers = new ByteArrayOutputStream();
            input.flip();
            try {
                while (input.remaining() >= 4) {
                    int length = input.getInt(input.position());
                    if (length < 4 || length > MAX_LENGTH) {
                        note("refused a packet of length " + length, null);
                        end();
                        return;
                    }
                    if (input.remaining() < 4 + length) {
                        break;
                    }
                    input.getInt();
                    int action = input.getInt();
                    byte[] body = new byte[length - 4];
                    input.get(body);
                    if (!take(action, new JSONObject(new String(body, UTF8)), new DataOutputStream(answers))) {
                        end();
                        return;
                    }
                }
            } catch (JSONException | IOException e) {
                note("refused a packet that is no JSON", null);
                end();
                return;
            }
            input.compact();
            write(ByteBuffer.wrap(answers.toByteArray()));
        }

        @Override
        public void failed(Throwable e, Void none) {
            end();
        }

        /** Answers one packet into answers; false when the connection is to be closed. */
        private boolean take(int action, JSONObject body, DataOutputStream answers) throws IOException {
            int answer = 0;
            if (userId == null) {
                String user = body.optString("userId");
                if (action != USER_ID || user.isEmpty() || body.optString("token").isEmpty()) {
                    note(action + " refused before a user id and token", body);
                    return false;
                }
                userId = user;
                Connection older = sessions.put(userId, this);
                if (older != null) {
                    older.end();
                }
                answer = USER_ID_ACCEPTED;
            } else if (action == DISCONNECT) {
                answer = DISCONNECT_ACCEPTED;
            } else if (action != HEARTBEAT) {
                note(action + " refused from user " + userId, body);
                return false;
            }
            note(action + (answer != 0 ? ", answered " + answer : "") + " (user " + userId + ")", body);
            if (answer != 0) {
                byte[] reply = "{}".getBytes(UTF8);
                answers.writeInt(4 + reply.length);
                answers.writeInt(answer);
                answers.write(reply);
            }
            return true;
        }

        /** Writes the answers, then reads on. */
        private void write(ByteBuffer answers) {
            if (!answers.hasRemaining()) {
                read();
                return;
            }
            channel.write(answers, null, new CompletionHandler<Integer, Void>() {
                @Override
                public void completed(Integer count, Void none) {
                    write(answers);
                }

                @Override
                public void failed(Throwable e, Void none) {
                    end();
                }
            });
        }

        /** Closes the connection (the app closed it, a newer one of its user came, or it broke the protocol). */
        synchronized void end() {
            if (ended) {
                return;
            }
            ended = true;
            try {
                channel.close();
            } catch (IOException e) {
                // already closed
            }
            if (userId != null) {
                sessions.remove(userId, this);
            }
            note("closed" + (userId != null ? " (user " + userId + ")" : ""), null);
        }
    }

    private void note(String what, JSONObject body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body != null) {
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, body.optString(key));
            }
        }
        received.add(new GameServer.Received("long connection: " + what, Collections.<String, String>emptyMap(), params, true));
    }
}
