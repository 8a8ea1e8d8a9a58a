/*
 * Tests ShareManager's WeChat path. Init takes "weixin;appID;checkSignature" and Send takes
 * "weixin;type;fields". Results reach the game as OnShareInit and OnShareSend lines, read through
 * DiaoTest.Callbacks. A successful send shows up as an activity start into WeChat's package, whose
 * extras carry the message fields.
 */
package com.zalrefen.mobile.TPub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.evrera.ahxdtv.DiaoTest.Callbacks;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

import vn.evrera.ahxdtv.DiaoTest;
import vn.evrera.ahxdtv.diao;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
	/**
	 * A real PNG from the app's resources, so the image path and the thumbnail both refer to a
	 * file that decodes.
	 */
	private static final String PNG = new File("src/main/res/drawable/back.png").getAbsolutePath();
	private diao m_oActivity;

	@Before
	public void StartGame() {
		m_oActivity = DiaoTest.Start();
	}

	// The extras of the request that WeChat's entry activity is asked to take.
	private Bundle Sent(String strSend) {
		// The signature check is off, so the SDK hands the request on without WeChat installed;
		// with it on, the send reports -1 (see the last test).
		ShareManager.Init("weixin;wx123;false");
		ShareManager.Send(strSend);
		assertEquals(Arrays.asList("OnShareInit 0 ", "OnShareSend 0 "), Callbacks());
		Intent oIntent = shadowOf(m_oActivity).getNextStartedActivity();
		assertEquals("com.tencent.mm", oIntent.getComponent().getPackageName());
		return oIntent.getExtras();
	}

	@Test
	public void SendText() {
		assertEquals("hello", Sent("weixin;text;hello").getString("_wxtextobject_text"));
	}

	@Test
	public void SendImage() {
		// The image fields are path, title and description, in that order.
		Bundle oExtras = Sent("weixin;image;" + PNG + ";t;d");
		assertEquals(PNG, oExtras.getString("_wximageobject_imagePath"));
		assertEquals("t", oExtras.getString("_wxobject_title"));
	}

	@Test
	public void SendLinkWithThumbnail() {
		// The link fields are address, title, description and thumbnail path; the thumbnail
		// arrives as encoded bytes.
		Bundle oExtras = Sent("weixin;link;http://127.0.0.1/p;t;d;" + PNG);
		assertEquals("http://127.0.0.1/p", oExtras.getString("_wxwebpageobject_webpageUrl"));
		assertEquals("d", oExtras.getString("_wxobject_description"));
		assertNotNull(oExtras.getByteArray("_wxobject_thumbdata"));
	}

	@Test
	public void InitWithoutSignatureFlagIsRefused() {
		ShareManager.Init("weixin;wx123");
		assertTrue(Callbacks().isEmpty());
		// Two fields instead of three are refused: no callback reaches the game, only a log line
		// that gives the count.
		assertEquals("weixin list size error:2", ShadowLog.getLogsForTag("ShareManager").get(0).msg);
	}

	@Test
	public void SignatureCheckFailsWithoutWeChat() {
		ShareManager.Init("weixin;wx123;true");
		ShareManager.Send("weixin;text;hello");
		assertEquals(Arrays.asList("OnShareInit 0 ", "OnShareSend -1 "), Callbacks());
	}
}
