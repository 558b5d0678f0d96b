// Stand-in for support-v4's ContextCompat: hands on to the framework's own method (API 23).
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
	/**
	 * Needs API 23; the support-v4 method works on all levels.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
