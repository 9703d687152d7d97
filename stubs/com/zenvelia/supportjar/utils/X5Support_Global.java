// Stand-in for the settings of the X5 game support jar (com.zenvelia.supportjar.utils), whose
// other utilities the first commit holds; the jar is not available here. The host may change them.
package com.zenvelia.supportjar.utils;

public class X5Support_Global {
    /** How FileUtil treats the asset jar: 0 copy it when newer, 1 treat the local one as broken, 2 never copy. */
    public static int COPY_ASSERT_TAG = 0;
    /** Bytes copied at a time. */
    public static int COPY_ASSERT_CACHE_BYTE_LENGTH = 8 * 1024;
    /** Milliseconds to pause between two chunks of a copy. */
    public static long COPY_ASSERT_SLEEP_SPEED = 0;
    /** Whether the support jar writes its debug output. */
    public static boolean OPEN_LOG = false;
    /** The folder name of the support jar's files on external storage. */
    public static String ProductName = "X5GameSupport";
}
