/*
 * Counts down layout passes after SetMonitorKeyboard sets a number, and on the pass that brings
 * the count to zero calls Normal.SetKeyboardClose with this view's handler.
 */
package com.zalrefen.mobile.TPub;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class TokenFrameLayout extends FrameLayout {
	private static int m_nMonitorNum = 0;
	public static void SetMonitorKeyboard(int nNum) {
		m_nMonitorNum = nNum;
		Log.i("ForKeyboard", "monitor num:" + nNum);
	}
	public TokenFrameLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onLayout(boolean bChanged, int nLeft, int nTop, int nRight, int nBottom) {
		super.onLayout(bChanged, nLeft, nTop, nRight, nBottom);
		// For example, after SetMonitorKeyboard(2) the first layout leaves 1 and the second
		// reaches 0 and triggers the call. Later passes only log until a new count is set.
		if (m_nMonitorNum > 0) {
			m_nMonitorNum--;
			Log.i("ForKeyboard", "onLayout:" + m_nMonitorNum);
			if (m_nMonitorNum == 0) {
				Normal.SetKeyboardClose(getHandler());
			}
		} else {
			Log.i("ForKeyboard", "onLayout false");
		}
	}
}
