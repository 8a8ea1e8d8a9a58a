/*
 * Tests SDKBase's init, login, pay and action calls over the Game3 sign-in and billing SDK. Each
 * result is checked as the line it sends the game, read through DiaoTest.Callbacks. Game3 keeps
 * its billing flag in a static field, so ResetBilling clears it after every test and a paid state
 * cannot leak into the next one.
 */
package com.zalrefen.mobile.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static vn.evrera.ahxdtv.DiaoTest.Callbacks;

import com.ssgroup.libgame3.Game3;
import com.zalrefen.mobile.TPub.SDKBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import vn.evrera.ahxdtv.DiaoTest;
import vn.evrera.ahxdtv.diao;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	private diao m_oActivity;

	@Before
	public void StartGame() {
		m_oActivity = DiaoTest.Start();
	}

	@After
	public void ResetBilling() {
		Game3.SetBillingPaid(false);
	}

	@Test
	public void InitNeedsTwoKeys() {
		SDKBase.Init("k1;k2");
		SDKBase.Init("k1");
		// Two keys give 0; one key is refused with -1.
		assertEquals(Arrays.asList("OnInit 0 ", "OnInit -1 "), Callbacks());
	}

	@Test
	public void LoginAgainLogsOutFirst() {
		SDKBase.Login("");
		List<String> list = Callbacks();
		assertEquals(1, list.size());
		assertTrue(list.get(0).startsWith("OnLogin 0 guest-"));
		assertTrue(SDKBase.IsLogin());
		assertEquals("false", SDKBase.GetInfo("login_processing"));
		assertEquals("", SDKBase.GetInfo("other"));

		// Logging in again yields a second guest ID that differs from the first. The count of 2
		// shows that the logout in between sends the game no line.
		SDKBase.Login("");
		list = Callbacks();
		assertEquals(2, list.size());
		assertTrue(list.get(1).startsWith("OnLogin 0 guest-"));
		assertNotEquals(list.get(0), list.get(1));
		SDKBase.Action("reset_login");
		assertEquals("false", SDKBase.GetInfo("login_processing"));
	}

	@Test
	public void PayAnswersUnpaidUnlessBillingPaid() {
		SDKBase.Pay("100;url;x");
		// Unpaid, the answer carries ERROR_UNPAID and passes back the third field, "x", unchanged.
		assertEquals(Arrays.asList("OnPay response " + Game3.ERROR_UNPAID + " x"), Callbacks());

		SDKBase.Login("");
		String strUser = Callbacks().get(1).substring("OnLogin 0 ".length());
		Game3.SetBillingPaid(true);
		SDKBase.Pay("100;url;x");
		String strPaid = Callbacks().get(2);
		// Paid, the answer is price;orderID;user;ext, where the order ID is a UUID of hex digits
		// and hyphens.
		assertTrue(strPaid, strPaid.matches("OnPay response 0 100;[-0-9a-f]+;" + strUser + ";x"));

		// A Pay with only two fields sends no line, so the count stays 3.
		SDKBase.Pay("100;url");
		assertEquals(3, Callbacks().size());
	}

	@Test
	public void BuySsrEndsInPayment() {
		SDKBase.Action("buy_ssr;1;a;b");
		SDKBase.Action("unknown;1");
		Callbacks();
		// buy_ssr ends in Game3.Payment, whose finish is logged once under SDKManager; the unknown
		// action logs nothing under that tag.
		assertEquals(1, ShadowLog.getLogsForTag("SDKManager").size());
		assertEquals("Payment finished", ShadowLog.getLogsForTag("SDKManager").get(0).msg);
	}

	@Test
	public void DefaultsAnswerAndExitFinishes() {
		SDKBase.Open("");
		SDKBase.Save("");
		SDKBase.ShowStartPage("");
		assertEquals(Arrays.asList("OnOpen 0 ", "OnSave 0 ", "OnShowStartPage 0 "), Callbacks());
		assertFalse(SDKBase.HasSystemExit());
		SDKBase.Exit();
		Callbacks();
		assertTrue(m_oActivity.isFinishing());
	}
}
