/*
 * Describes one tab page by its key, title, Fragment class and argument Bundle, plus a
 * needRecreated flag that callers can read and clear. The public constructors always pass false
 * for that flag. The shorter constructor reuses the key as the title.
 */
package bili;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabPageMetaData {
	public final String key;
	public final String pageTitle;
	public final Class<? extends Fragment> clazz;
	public final Bundle args;
	/**
	 * The only field that can change after construction, and in the shown code it only goes from
	 * whatever it was set to false.
	 */
	private boolean needRecreated;

	private TabPageMetaData(String key, String pageTitle,
			Class<? extends Fragment> clazz, Bundle args,
			boolean needRecreated) {
		this.key = key;
		this.pageTitle = pageTitle;
		this.clazz = clazz;
		// A null args becomes an empty Bundle, so args is never null.
		this.args = args != null ? args : new Bundle();
		this.needRecreated = needRecreated;
	}

	public boolean getNeedRecreated() {
		return needRecreated;
	}

	public void clearNeedRecreated() {
		needRecreated = false;
	}

	@Override
	public String toString() {
		return "TabPageMetaData{" +
				"key='" + key + '\'' +
				", pageTitle='" + pageTitle + '\'' +
				", clazz=" + clazz +
				", args=" + args +
				", needRecreated=" + needRecreated +
				'}';
	}

	public TabPageMetaData(String key, String pageTitle,
			Class<? extends Fragment> clazz, Bundle args) {
		this(key, pageTitle, clazz, args, false);
	}

	public TabPageMetaData(String key, Class<? extends Fragment> clazz,
			Bundle args) {
		// The key doubles as the page title, so a key of "home" shows "home".
		this(key, key, clazz, args);
	}
}
