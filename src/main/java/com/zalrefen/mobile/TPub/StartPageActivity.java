/*
 * Shows a full-screen start page for two seconds, then closes it and tells the listener. Show
 * stores the listener statically and starts the activity. onCreate sets the layout and schedules a
 * Timer task, which posts an empty message to the handler so that finish runs on the handler's
 * thread rather than the timer thread. onDestroy then calls the listener's OnEnd and clears it.
 * Back presses are swallowed, so the page cannot be left early.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.Timer;
import java.util.TimerTask;

public class StartPageActivity extends Activity {
	private static Activity m_oActivity = null;
	private static CommonListener m_oListener = null;
	
	private static Timer oTimer;
	
	private static Handler oMsgHandler = new Handler() {
		public void handleMessage(Message msg) {
			// m_oActivity is set only in onCreate, so a message handled before that does nothing.
			if (m_oActivity != null) {
				oTimer.cancel();
				m_oActivity.finish();
			}
		}
	};
	public static void Show(Activity oActivity, CommonListener oListener){
		Intent i = new Intent(oActivity, StartPageActivity.class);
		m_oListener = oListener;
		oActivity.startActivityForResult(i, 0);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResCtrl.GetLayoutID(this, "layout_start"));
		m_oActivity = this;
		oTimer = new Timer();
		oTimer.schedule(new TimerTask(){
			@Override
			public void run() {
		        Message msg = new Message();
				oMsgHandler.sendMessage(msg);
			}
			
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the call, so a later destroy without a new Show does not call OnEnd again.
		if (m_oListener != null) {
			m_oListener.OnEnd(0, "");
			m_oListener = null;
		}
	}  
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
}
