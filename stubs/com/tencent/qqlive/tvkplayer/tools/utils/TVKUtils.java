// Stand-in for the video player SDK (TVK player), which cannot be had here: its small helpers for
// numbers, versions, dates, files and the screen, done with the platform's own means.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TVKUtils {

    public static int optInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long optLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static boolean isUrl(String text) {
        return text != null && text.matches("(?i)(https?|rtmp|rtsp)://\\S+");
    }

    /** "8.2.5.1234" gives "8.2.5": the first three parts of a version name. */
    public static String getAppVersion(String versionName) {
        if (versionName == null) {
            return "";
        }
        Matcher m = Pattern.compile("^(\\d+(\\.\\d+){0,2})").matcher(versionName.trim());
        return m.find() ? m.group(1) : "";
    }

    /** "8.2.5.1234" gives 1234: the fourth part of a version name, or 0. */
    public static long getBuildNumber(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.trim().split("\\.");
        return parts.length > 3 ? optLong(parts[3].replaceAll("\\D.*$", ""), 0) : 0;
    }

    /** Compares dotted versions part by part as numbers: negative, 0 or positive. */
    public static int versionCompare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? optLong(x[i], 0) : 0;
            long v = i < y.length ? optLong(y[i], 0) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    /** A "yyyy-MM-dd'T'HH:mm:ss" date (as HLS program date-times carry it) in ms, or 0. */
    public static long convertDateToTime(String date) {
        if (date == null) {
            return 0;
        }
        String text = date.trim().replace('T', ' ');
        if (text.length() > 19) {
            text = text.substring(0, 19);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static int getDensity(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The shorter side of the screen. */
    public static int getsWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static String pathRemoveTailSeparator(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        while (p.length() > 1 && p.endsWith(File.separator)) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** Deletes what the folder holds, keeping the folder. */
    public static void clearDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDir(f);
            }
            f.delete();
        }
    }

    /** Moves the files of {@code from} whose names end with {@code suffix} into the folder {@code to}. */
    public static boolean moveFile(File from, File to, String suffix) {
        File[] files = from == null ? null : (from.isDirectory() ? from.listFiles() : new File[] {from});
        if (files == null || to == null || (!to.isDirectory() && !to.mkdirs())) {
            return false;
        }
        for (File f : files) {
            if (f.isFile() && (suffix == null || f.getName().endsWith(suffix))) {
                if (!f.renameTo(new File(to, f.getName()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The path of the file named {@code name} under {@code dir}, preferring a folder named {@code arch}. */
    public static String findPathWithName(String name, String arch, File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        String found = null;
        for (File f : files) {
            if (f.isDirectory()) {
                String inner = findPathWithName(name, arch, f);
                if (inner != null && (found == null || (arch != null && f.getName().equals(arch)))) {
                    found = inner;
                }
            } else if (f.getName().equals(name) && found == null) {
                found = f.getAbsolutePath();
            }
        }
        return found;
    }

    public static String getFileMD5String(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.US, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static void unzip(String zipPath, String dir) throws IOException {
        File root = new File(dir);
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
