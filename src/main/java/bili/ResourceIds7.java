/*
 * Holds two color resource ids, named as the bounds of a range.
 */
package bili;

public final class ResourceIds7 {
	public final static int firstId=R.color.anim_fps;
	public final static int lastId=R.color.auto_white;
}
