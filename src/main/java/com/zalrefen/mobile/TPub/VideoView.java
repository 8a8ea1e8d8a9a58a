/*
 * A SurfaceView that plays one video through its own MediaPlayer. The surface callbacks attach the
 * player's display when the surface is created and detach it when the surface is destroyed, and
 * detaching the view from its window releases the player. Callers set the source with
 * setVideoPath, which also prepares it synchronously, and then call start.
 */
package com.zalrefen.mobile.TPub;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * One player per view, and MediaPlayer takes a data source only while idle, so setVideoPath is
	 * meant for one call per view.
	 */
	private MediaPlayer m_oPlayer = new MediaPlayer();
	
	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener oListener) {
		m_oPlayer.setOnCompletionListener(oListener);
	}
	
	// bAssets: the path names a file of the app's assets, else a file on the device
	public void setVideoPath(String strPath, boolean bAssets) {
		try {
			if (bAssets) {
				AssetFileDescriptor oFd = getContext().getAssets().openFd(strPath);
				m_oPlayer.setDataSource(oFd.getFileDescriptor(), oFd.getStartOffset(), oFd.getLength());
				oFd.close();
			} else {
				m_oPlayer.setDataSource(strPath);
			}
			m_oPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		m_oPlayer.start();
	}
	
	public void surfaceCreated(SurfaceHolder oHolder) {
		m_oPlayer.setDisplay(oHolder);
	}
	
	public void surfaceChanged(SurfaceHolder oHolder, int nFormat, int nWidth, int nHeight) {
	}
	
	public void surfaceDestroyed(SurfaceHolder oHolder) {
		m_oPlayer.setDisplay(null);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		m_oPlayer.release();
	}
}
