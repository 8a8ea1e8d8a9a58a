// Stand-in for the publisher's sign-in and billing SDK (com.ssgroup.libgame3), which no registry
// serves: sign-in signs a guest user in, sign-out succeeds, and billing answers unpaid unless a
// test has called SetBillingPaid(true).
package com.ssgroup.libgame3;

import android.app.Activity;

import java.util.UUID;

public class Game3 {
	public static final int ERROR_UNPAID = 1;
	private static String m_strAppKey = "";
	private static String m_strSecretKey = "";
	private static String m_strUserID = null;
	private static boolean m_bBillingPaid = false;

	public static void SetKey(Activity oActivity, String strAppKey, String strSecretKey) {
		m_strAppKey = strAppKey;
		m_strSecretKey = strSecretKey;
	}

	public static void SetBillingPaid(boolean bPaid) {
		m_bBillingPaid = bPaid;
	}

	public static void Login(Activity oActivity, LoginCallback oCallback) {
		m_strUserID = "guest-" + UUID.randomUUID().toString().substring(0, 8);
		oCallback.onSuccess(m_strUserID, "Guest");
	}

	public static void Logout(Activity oActivity, LogoutCallback oCallback) {
		m_strUserID = null;
		oCallback.onSuccess();
	}

	public static void Exchange(Activity oActivity, int nPrice, String strUrl, String strExt, ExchangeCallback oCallback) {
		if (!m_bBillingPaid) {
			oCallback.onError(ERROR_UNPAID, strExt);
			return;
		}
		oCallback.onSuccess(UUID.randomUUID().toString(), m_strUserID, nPrice, strExt);
	}

	public static void Payment(Activity oActivity, int nAmount, String strItem, String strExt, PaymentCallback oCallback) {
		oCallback.onFinish();
	}
}
