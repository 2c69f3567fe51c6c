package com.valmelio.base.app;

import android.content.Context;

/**
 * Looks up the library's resources by name in the running app's package, so that the library
 * needs no R of its own. 0 means no such resource.
 */
public class BaseResources {

	public static int getResLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getResId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getResDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
