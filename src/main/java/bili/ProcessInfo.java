/*
 * Holds two values wrapped by BiliUtils.createLazy around ProcessNameProvider and
 * PidSuffixProvider; getBlogProcess reads the first as a String, and PROPERTIES lists both
 * properties with their getter signatures.
 */
package bili;

public final class ProcessInfo {

    public static final ValueHolder4 blogProcess = BiliUtils.createLazy(ProcessNameProvider.INSTANCE);
    public static final ValueHolder4 pidStr = BiliUtils.createLazy(PidSuffixProvider.INSTANCE);

    public static String getBlogProcess() {
        return (String) blogProcess.getValue();
    }

    public static final ValueSource2[] PROPERTIES = new ValueSource2[] {
            new PropertyRef(new PackageRef(ProcessInfo.class ,"blog_release"), "blogProcess", "getBlogProcess()Ljava/lang/String;"),
            new PropertyRef(new PackageRef(ProcessInfo.class ,"blog_release"), "pidStr", "getPidStr()Ljava/lang/String;")};
}
