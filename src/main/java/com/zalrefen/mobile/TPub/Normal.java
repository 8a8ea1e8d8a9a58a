/*
 * Static helpers that all work through the one Activity that SetActivity stores: the app's version
 * code, hiding the soft keyboard, and debug logging. SetActivity must be called first, because
 * before it the activity is null and the other calls throw.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

public class Normal {
	private static Activity m_oActivity = null;
	
	public static void SetActivity(Activity oActivity) {
		m_oActivity = oActivity;
	}
	
	public static int GetVerCode() {
		try {
			return m_oActivity.getPackageManager().getPackageInfo(m_oActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// 0 is returned when the package manager cannot find this package.
			return 0;
		}
	}
	
	public static void SetKeyboardClose(Handler oHandler) {
		// Runs later on oHandler's thread, and the window token is read then, not at the time of
		// the call.
		oHandler.post(new Runnable() {
			public void run() {
				InputMethodManager oManager = (InputMethodManager)m_oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				oManager.hideSoftInputFromWindow(m_oActivity.getWindow().getDecorView().getWindowToken(), 0);
			}
		});
	}
	
	public static void LogD(String strTag, String strLog) {
		Log.d(strTag, strLog);
	}
}
