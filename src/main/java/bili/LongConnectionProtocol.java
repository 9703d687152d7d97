package bili;

import com.tencent.gamehelper.manager.AccountMgr;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Packets of the chat room's long connection. Each packet is a 4-byte big-endian length of what
 * follows, a 4-byte action and a UTF-8 JSON body. The client sends 1001 (user id), 1002
 * (heartbeat) and 1005 (disconnect); the server answers 1003 to a user id and 1004 to a
 * disconnect.
 */
public class LongConnectionProtocol {

    public static final int ACTION_USER_ID = 1001;
    public static final int ACTION_HEARTBEAT = 1002;
    public static final int ACTION_DISCONNECT = 1005;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] buildUserIdPacket() {
        JSONObject body = new JSONObject();
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        try {
            body.put("userId", account != null ? account.userId : "");
            body.put("token", account != null ? account.token : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buildPacket(ACTION_USER_ID, body);
    }

    public static byte[] buildHeartbeatPacket() {
        return buildPacket(ACTION_HEARTBEAT, new JSONObject());
    }

    public static byte[] buildDisconnectPacket() {
        return buildPacket(ACTION_DISCONNECT, new JSONObject());
    }

    /**
     * Reads one packet and returns its action; the body is skipped. Throws when the stream ends
     * or the read times out.
     */
    public static int readAction(InputStream in) throws IOException {
        DataInputStream input = new DataInputStream(in);
        int length = input.readInt();
        int action = input.readInt();
        int rest = length - 4;
        if (rest > 0) {
            input.readFully(new byte[rest]);
        }
        return action;
    }

    private static byte[] buildPacket(int action, JSONObject body) {
        byte[] payload = body.toString().getBytes(UTF8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(8 + payload.length);
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(4 + payload.length);
            out.writeInt(action);
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            // Writing to memory does not fail.
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }
}
