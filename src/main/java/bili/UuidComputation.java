/*
 * Builds an id string by joining the device id, the current time in milliseconds and a random
 * number below one million. It hashes that text with SHA-1 and returns the lowercase hex digest.
 * If the digest cannot be created, it returns the joined text itself.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public final class UuidComputation extends FunctionBase implements Producer {
    public final Context $context;

    public UuidComputation(Context context) {
        super(0);
        this.$context = context;
    }

    @Override
    public final String invoke() {
        String deviceId;
        String deviceId2 = null;
        Random rd = new Random();
        String uuid2 = DeviceIds.Provider.INSTANCE.getDeviceId(this.$context) + System.currentTimeMillis() + rd.nextInt(1000000);
        // getBytes encodes with the platform's default charset.
        byte[] data = uuid2.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(data);
            byte[] byteArray = digest.digest();
            char[] hexChars = new char[byteArray.length * 2];
            int pos = 0;
            // Each byte becomes two characters, high nibble first and then low, so the 20-byte
            // SHA-1 digest gives 40 characters. The masks keep indexes within 0 to 15; a byte of
            // -1 gives indexes 15 and 15.
            for (byte b : byteArray) {
                int pos2 = pos + 1;
                int byteIndex = (b >>> 4) & 15;
                char[] digits = HexTable.CHARS;
                hexChars[pos] = digits[byteIndex];
                pos = pos2 + 1;
                hexChars[pos2] = digits[b & 15];
            }
            // Lowercasing makes the result independent of the letter case in HexTable.CHARS.
            deviceId2 = new String(hexChars).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // A successful digest is never empty, so the fallback applies only when SHA1 is
        // unavailable.
        if (!TextUtils.isEmpty(deviceId2)) {
            NullChecks.checkNotNullValue(deviceId2, "sha1");
            deviceId = deviceId2;
        } else {
            deviceId = uuid2;
        }
        return deviceId;
    }
}
