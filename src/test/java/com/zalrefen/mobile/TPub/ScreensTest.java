/*
 * Drives the game's start page, web page, video screen, sound recorder and keyboard monitor under
 * Robolectric, each time starting from the diao activity that DiaoTest.Start builds. A screen's
 * Show or Play asks diao to start an activity; Started takes that request and builds the activity
 * as Android would. m_oListener records each OnEnd as a "code info" line in m_listEnds, so tests
 * compare the results as strings. Time is advanced on the main looper, or in real time where the
 * screen waits on the clock.
 */
package com.zalrefen.mobile.TPub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vn.evrera.ahxdtv.DiaoTest;
import vn.evrera.ahxdtv.diao;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private diao m_oActivity;
	private final List<String> m_listEnds = new ArrayList<String>();
	/**
	 * OnEnd(0, "") is recorded as "0 ", and OnEnd(0, "/some/file.mp4") as "0 /some/file.mp4".
	 */
	private final CommonListener m_oListener = new CommonListener() {
		public void OnEnd(int nCode, String strInfo) {
			m_listEnds.add(nCode + " " + strInfo);
		}
	};

	@Before
	public void StartGame() {
		m_oActivity = DiaoTest.Start();
	}

	// The activity that diao was asked to start, built and set up as Android would.
	private <T extends Activity> ActivityController<T> Started(Class<T> oClass) {
		// getNextStartedActivity consumes the request, so each Show needs its own Started call. If
		// nothing was started it gives null, and the test then fails on getComponent.
		Intent oIntent = shadowOf(m_oActivity).getNextStartedActivity();
		assertEquals(oClass.getName(), oIntent.getComponent().getClassName());
		// setup runs create, start, postCreate, resume and makes the activity visible.
		return Robolectric.buildActivity(oClass, oIntent).setup();
	}

	private static boolean BackKeyTaken(Activity oActivity) {
		// True only when onKeyDown consumed the key and the activity did not start finishing, that
		// is, when the screen ignores back.
		return oActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) && !oActivity.isFinishing();
	}

	@Test
	public void StartPageClosesAfterTwoSecondsAndShowsAgain() throws Exception {
		StartPageActivity.Show(m_oActivity, m_oListener);
		ActivityController<StartPageActivity> oController = Started(StartPageActivity.class);
		StartPageActivity oPage = oController.get();
		ViewGroup oContent = oPage.findViewById(android.R.id.content);
		// The start page's first content view has a plain color background.
		assertTrue(oContent.getChildAt(0).getBackground() instanceof ColorDrawable);
		assertTrue(BackKeyTaken(oPage));
		// Waited in real time: after 1.5 s the page is still open, then polling every 20 ms for at
		// most 2 s more must see it finish. Each idle runs whatever has been posted to the main
		// thread by then.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(oPage.isFinishing());
		for (int i = 0; i < 100 && !oPage.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(oPage.isFinishing());
		oController.pause().stop().destroy();
		// After destroy, the listener has been told exactly once, with code 0 and empty info.
		assertEquals(List.of("0 "), m_listEnds);
		// A second Show after the first page closed must start a page that stays open, so nothing
		// left from the first run blocks it.
		StartPageActivity.Show(m_oActivity, m_oListener);
		assertFalse(Started(StartPageActivity.class).get().isFinishing());
	}

	@Test
	public void WebPageLoadsLinksInsideAndBackCloses() {
		WebActivity.Show(m_oActivity, "http://127.0.0.1/page");
		WebActivity oPage = Started(WebActivity.class).get();
		WebView oWebView = oPage.findViewById(ResCtrl.GetID(oPage, "MainWebView"));
		assertEquals("http://127.0.0.1/page", shadowOf(oWebView).getLastLoadedUrl());
		// Returning true and loading the new address in the same WebView keeps links inside the
		// page.
		assertTrue(shadowOf(oWebView).getWebViewClient().shouldOverrideUrlLoading(oWebView, "http://127.0.0.1/next"));
		assertEquals("http://127.0.0.1/next", shadowOf(oWebView).getLastLoadedUrl());
		oPage.findViewById(ResCtrl.GetID(oPage, "BackButton")).performClick();
		assertTrue(oPage.isFinishing());
	}

	@Test
	public void VideoPlaysToItsEnd() {
		// Robolectric's MediaPlayer plays only registered sources: this one lasts 1000 ms and has
		// a 0 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/some/file.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		VideoActivity.Play(m_oActivity, "/some/file.mp4", m_oListener);
		VideoActivity oVideo = Started(VideoActivity.class).get();
		assertTrue(BackKeyTaken(oVideo));
		// At 500 ms the 1000 ms clip is still playing, so nothing is reported yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(m_listEnds.isEmpty());
		// At 1100 ms the clip has completed: the path comes back as the info with code 0, and the
		// screen finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(List.of("0 /some/file.mp4"), m_listEnds);
		assertTrue(oVideo.isFinishing());
	}

	@Test
	public void SoundRecordsAndPlays() {
		SoundRecorder.StartRecord("/tmp/voice.amr");
		// The recorder and player are read from SoundRecorder's static fields by name, so renaming
		// either field breaks this test.
		MediaRecorder oRecorder = ReflectionHelpers.getStaticField(SoundRecorder.class, "m_oRecorder");
		ShadowMediaRecorder oShadow = shadowOf(oRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, oShadow.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, oShadow.getAudioSource());
		assertEquals("/tmp/voice.amr", oShadow.getOutputPath());
		SoundRecorder.StopRecord();
		// StopRecord releases the recorder, not just stops it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, oShadow.getState());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/tmp/voice.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundRecorder.PlayMusic("/tmp/voice.amr");
		MediaPlayer oPlayer = ReflectionHelpers.getStaticField(SoundRecorder.class, "m_oPlayer");
		assertTrue(oPlayer.isPlaying());
		SoundRecorder.StopMusic();
		// StopMusic releases the player and clears the field to null, so the next PlayMusic builds
		// a new player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(oPlayer).getState());
		assertNull(ReflectionHelpers.getStaticField(SoundRecorder.class, "m_oPlayer"));
	}

	@Test
	public void KeyboardClosesAfterTheCountedLayouts() {
		InputMethodManager oManager = (InputMethodManager)m_oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		ViewGroup oLayout = (ViewGroup)((ViewGroup)m_oActivity.findViewById(android.R.id.content)).getChildAt(0);
		oManager.showSoftInput(oLayout.getChildAt(0), 0);
		// The layout's first child is the text field (see DiaoTest). With the keyboard shown and
		// the monitor set to 2, the keyboard must stay up through the first layout pass.
		TokenFrameLayout.SetMonitorKeyboard(2);
		oLayout.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(shadowOf(oManager).isSoftInputVisible());
		// The second layout pass reaches the count of 2, and the keyboard is hidden.
		oLayout.requestLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shadowOf(oManager).isSoftInputVisible());
	}
}
