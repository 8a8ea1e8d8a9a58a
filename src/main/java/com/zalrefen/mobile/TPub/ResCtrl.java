/*
 * Looks up resource IDs by name in the app's own package; getIdentifier gives 0 when no such
 * layout or id exists.
 */
package com.zalrefen.mobile.TPub;

import android.content.Context;

public class ResCtrl {
	public static int GetLayoutID(Context context, String strName) {
		return context.getResources().getIdentifier(strName, "layout", context.getPackageName());
	}
	
	public static int GetID(Context context, String strName) {
		return context.getResources().getIdentifier(strName, "id", context.getPackageName());
	}
}
