// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not rebuilt here:
// only the members that the game's code calls.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static String m_strPackageName = "";

	public void setPackageName(String strPackageName) {
		m_strPackageName = strPackageName;
	}
}
