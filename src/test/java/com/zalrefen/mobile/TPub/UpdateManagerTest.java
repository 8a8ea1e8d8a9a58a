/*
 * Tests SDKBase.Update's update check against a local HttpServer. The server answers paths ending
 * in ".apk" with the APK bytes and anything else with m_strConfig, but only after m_oGate opens.
 * CheckUpdate writes a config entry and runs the check through Await, which polls until a new
 * callback or dialog appears. Tests then press the dialog's buttons and follow the download to the
 * install request.
 */
package com.zalrefen.mobile.TPub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vn.evrera.ahxdtv.DiaoTest.Callbacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vn.evrera.ahxdtv.DiaoTest;
import vn.evrera.ahxdtv.diao;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	/**
	 * 100000 bytes, filled with 7 in Serve: that is 25 reads of at most 4096 bytes, so progress is
	 * reported many times.
	 */
	private static final byte[] APK = new byte[100000];
	private HttpServer m_oServer;
	private String m_strConfig = "";
	/**
	 * A count of 0 lets every response through at once. A test that sets the count to 1 holds
	 * responses until Await counts the latch down.
	 */
	private CountDownLatch m_oGate = new CountDownLatch(0);
	private diao m_oActivity;

	@Before
	public void Serve() throws Exception {
		// Port 0 lets the system pick a free port, which Url reads back.
		m_oServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_oServer.createContext("/", oExchange -> {
			byte[] data = oExchange.getRequestURI().getPath().endsWith(".apk") ? APK : m_strConfig.getBytes("UTF-8");
			try {
				// the config is held back until the test opens the gate; none comes if it stays shut
				data = m_oGate.await(2, TimeUnit.SECONDS) ? data : new byte[0];
			} catch (InterruptedException e) {
			}
			oExchange.sendResponseHeaders(200, data.length);
			OutputStream os = oExchange.getResponseBody();
			os.write(data);
			os.close();
		});
		m_oServer.start();
		Arrays.fill(APK, (byte)7);
		m_oActivity = DiaoTest.Start();
	}

	@After
	public void Stop() {
		m_oServer.stop(0);
	}

	private String Url(String strPath) {
		return "http://127.0.0.1:" + m_oServer.getAddress().getPort() + strPath;
	}

	// local.xml names the entry sdqxz_1_1; the app's versionCode is 1
	private List<String> CheckUpdate(String strEntry) throws Exception {
		// The update is offered when version is above the app's versionCode of 1. force 1, or an
		// old_version above 1, turns the later-update choice into exit.
		m_strConfig = "<config><config_package><sdqxz_1_1>" + strEntry + "<url>" + Url("/sdqxz.apk") +
				"</url></sdqxz_1_1></config_package></config>";
		return Await(Url("/config.xml"));
	}

	// The check answers from its own thread: waits for its dialog or its callbacks, and gives those.
	private List<String> Await(String strUrl) throws Exception {
		Dialog oBefore = ShadowDialog.getLatestDialog();
		int nBefore = Callbacks().size();
		// The gate opens only after Update returns and the main looper has idled. If the check
		// waited for its response on the main thread, the gate would time out, the config would
		// come back empty, and the result would be "no update".
		SDKBase.Update(strUrl);
		List<String> list = Callbacks();
		m_oGate.countDown();
		// Up to 500 polls of 20 ms, 10 s in all, ending at the first new callback or the first
		// dialog that differs from the one seen before.
		for (int i = 0; i < 500 && list.size() == nBefore && ShadowDialog.getLatestDialog() == oBefore; i++) {
			Thread.sleep(20);
			list = Callbacks();
		}
		// Only the callbacks that arrived during this check, since Callbacks returns every line
		// since the test began.
		return list.subList(nBefore, list.size());
	}

	private void Press(int nButton) {
		LatestDialog().getButton(nButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog LatestDialog() {
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	@Test
	public void NoNewerVersionOrNoConfigGivesNoUpdate() throws Exception {
		// Version 1 is not above 1, and an unreachable port gives the same answer. Neither case
		// shows a dialog.
		assertEquals(Arrays.asList("OnUpdate 0 "), CheckUpdate("<version>1</version><force>1</force>"));
		assertEquals(Arrays.asList("OnUpdate 0 "), Await("http://127.0.0.1:1/config.xml"));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void CheckLeavesTheMainThreadFreeWhileItWaits() throws Exception {
		m_oGate = new CountDownLatch(1);
		CheckUpdate("<version>2</version><force>0</force>");
		// The negative button carries the later-update label, as in the non-forced case below,
		// because the held-back config still arrived.
		assertEquals("稍后更新", LatestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
	}

	@Test
	public void UpdateDownloadsAndStartsInstall() throws Exception {
		CheckUpdate("<version>2</version><force>0</force><old_version>1</old_version>");
		assertEquals("稍后更新", LatestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		Press(AlertDialog.BUTTON_POSITIVE);
		ProgressDialog oProgress = (ProgressDialog)LatestDialog();
		Intent oIntent = null;
		// Each poll calls Callbacks to idle the main looper, so that the download thread's
		// progress and install messages get handled.
		for (int i = 0; i < 500 && oIntent == null; i++) {
			Thread.sleep(20);
			Callbacks();
			oIntent = shadowOf(m_oActivity).getNextStartedActivity();
		}
		assertNotNull(oIntent);
		assertEquals(Intent.ACTION_VIEW, oIntent.getAction());
		assertEquals("application/vnd.android.package-archive", oIntent.getType());
		File oFile = new File(Uri.parse(oIntent.getDataString()).getPath());
		assertEquals("sdqxz.apk", oFile.getName());
		// The file holds exactly the served bytes, and both progress and max reached 100000.
		assertArrayEquals(APK, Files.readAllBytes(oFile.toPath()));
		assertEquals(APK.length, oProgress.getProgress());
		assertEquals(APK.length, oProgress.getMax());
		// Pressing update sends the game no callback.
		assertEquals(0, Callbacks().size());
	}

	@Test
	public void ForceOrOldVersionAboveAppOffersExit() throws Exception {
		// force 1 gives the exit label.
		CheckUpdate("<version>2</version><force>1</force>");
		assertEquals("退出游戏", LatestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		LatestDialog().dismiss();
		// old_version 2 is above the app's 1, so this also gives exit even with force 0.
		CheckUpdate("<version>3</version><force>0</force><old_version>2</old_version>");
		assertEquals("退出游戏", LatestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		LatestDialog().dismiss();
		// No force and no old_version: the negative button is the later-update choice, and
		// pressing it reports OnUpdate 0. The two dismissed dialogs before it reported nothing.
		CheckUpdate("<version>3</version><force>0</force>");
		Press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("OnUpdate 0 "), Callbacks());
	}
}
