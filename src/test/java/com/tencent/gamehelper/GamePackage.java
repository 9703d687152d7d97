package com.tencent.gamehelper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * The packager's part of the host. `--package <game id> <channel>` before the command files
 * installs the app from a copy of its package (target/app.ap_) that carries a channel block: an
 * entry of the APK Signing Block (before the ZIP central directory) with id 1903654775 and the
 * JSON {"cGameId":"<game id>","channel":"<channel>"}, which the app reads at start
 * (bili.GameToolsManager > KeyedParamsReader > ChannelInfoReader > ApkBlockReader). Robolectric
 * installs the app from that file, so ApplicationInfo.sourceDir names it. Without the option the
 * host runs as Robolectric's own runner.
 */
public class GamePackage extends RobolectricTestRunner {

    public static final int CHANNEL_BLOCK_ID = 1903654775;
    private static final String OPTION = "launch.package";

    public GamePackage(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** Takes `--package <game id> <channel>` off the front of the host's arguments. */
    static String[] option(String[] args) {
        if (args.length > 0 && args[0].equals("--package")) {
            if (args.length < 3) {
                throw new IllegalArgumentException("--package <game id> <channel>");
            }
            System.setProperty(OPTION, args[1] + " " + args[2]);
            return Arrays.copyOfRange(args, 3, args.length);
        }
        return args;
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties given = super.getBuildSystemApiProperties();
        String option = System.getProperty(OPTION);
        if (given == null || option == null) {
            return given;
        }
        String[] game = option.split(" ");
        File base = new File(given.getProperty("android_resource_apk"));
        File apk = new File(base.getAbsoluteFile().getParentFile(), "packages/" + game[0] + "-" + game[1] + ".apk");
        String json = "{\"cGameId\":" + quote(game[0]) + ",\"channel\":" + quote(game[1]) + "}";
        try {
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), withBlock(Files.readAllBytes(base.toPath()), CHANNEL_BLOCK_ID,
                    json.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + apk, e);
        }
        System.out.println("package: " + apk + " " + json);
        Properties properties = new Properties();
        properties.putAll(given);
        properties.setProperty("android_resource_apk", apk.getPath());
        return properties;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The ZIP with an APK Signing Block of one entry (id, value) put before its central
     * directory, whose offset in the End of Central Directory record moves on by the block's size.
     */
    public static byte[] withBlock(byte[] zip, int id, byte[] value) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = zip.length - 22;
        while (eocd >= 0 && !(in.getInt(eocd) == 0x06054b50
                && (in.getShort(eocd + 20) & 0xffff) == zip.length - eocd - 22)) {
            eocd--;
        }
        if (eocd < 0) {
            throw new IllegalArgumentException("not a ZIP file");
        }
        int cd = in.getInt(eocd + 16);
        // size, entries (size, id, value), size again, magic "APK Sig Block 42"
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + value.length).putInt(id).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }
}
