/*
 * Tests that the diao activity builds its view tree and window flags on an OpenGL ES 2.0 device
 * and finishes at once without one. It also holds helpers the other tests share: Build sets the GL
 * ES version the device reports, Start returns a running diao, and Callbacks collects the lines
 * logged under the tag "sdiao".
 */
package vn.evrera.ahxdtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrefen.mobile.TPub.TokenFrameLayout;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiaoTest {
	// diao as Android builds it, on a device that reports the given OpenGL ES version.
	static ActivityController<diao> Build(int nGlEsVersion) {
		ConfigurationInfo oInfo = new ConfigurationInfo();
		// The major version sits in the high 16 bits and the minor in the low 16: 0x20000 is 2.0
		// and 0x10000 is 1.0.
		oInfo.reqGlEsVersion = nGlEsVersion;
		ActivityManager oManager = (ActivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(oManager).setDeviceConfigurationInfo(oInfo);
		return Robolectric.buildActivity(diao.class);
	}

	// diao started on an OpenGL ES 2.0 device: created, started and resumed.
	public static diao Start() {
		return Build(0x20000).setup().get();
	}

	// What the game's native code has received so far, a line per callback.
	public static List<String> Callbacks() {
		// Idling first runs whatever other threads have posted to the main thread, so their
		// callbacks are counted too.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> list = new ArrayList<String>();
		// The log holds every line since the test began, so each call returns the earlier lines
		// again; callers compare sizes or take sublists.
		for (ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("sdiao")) {
			list.add(oItem.msg);
		}
		return list;
	}

	@Test
	public void StartsWithEditTextThenGLViewOnGles2() {
		diao oActivity = Start();
		ViewGroup oContent = oActivity.findViewById(android.R.id.content);
		ViewGroup oLayout = (ViewGroup)oContent.getChildAt(0);
		assertTrue(oLayout instanceof TokenFrameLayout);
		// Exactly two children, the text field before the GL view.
		assertEquals(2, oLayout.getChildCount());
		assertTrue(oLayout.getChildAt(0) instanceof Cocos2dxEditText);
		assertTrue(oLayout.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
		int nFlags = oActivity.getWindow().getAttributes().flags;
		assertTrue((nFlags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertFalse(oActivity.isFinishing());
	}

	@Test
	public void FinishesInOnCreateWithoutGles2() {
		// Only create runs, since with 1.0 the activity finishes inside onCreate.
		diao oActivity = Build(0x10000).create().get();
		assertTrue(oActivity.isFinishing());
	}
}
