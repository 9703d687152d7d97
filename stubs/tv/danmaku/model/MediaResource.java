// Stand-in for the bilibili player internals, which cannot be had here: only the members that its callers use.
package tv.danmaku.model;

public class MediaResource {
    public java.lang.Object getAid() {
        return null;
    }
    public java.lang.Object getAutoStart() {
        return null;
    }
    public java.lang.Object getCid() {
        return null;
    }
}
