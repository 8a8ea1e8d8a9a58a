/*
 * Records microphone audio to a file and plays back one audio file at a time, keeping one static
 * recorder and one static player. StartRecord configures the recorder in the order MediaRecorder
 * requires (source, format, encoder, file, prepare, start), and StopRecord releases it. PlayMusic
 * always stops any current playback first, and the player releases itself when playback completes.
 */
package com.zalrefen.mobile.TPub;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class SoundRecorder {
	private static final String Tag = "SoundRecorder";
	public static void StartRecord(String strFile) {
		m_oRecorder = new MediaRecorder();
		m_oRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		m_oRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		m_oRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		m_oRecorder.setOutputFile(strFile);
		try {
			m_oRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			// On a failed prepare the recorder is released and cleared, so a later StopRecord
			// finds null and does nothing.
			m_oRecorder.release();
			m_oRecorder = null;
			return;
		}
		m_oRecorder.start();
	}
	public static void StopRecord() {
		if (m_oRecorder != null){
			m_oRecorder.stop();
			m_oRecorder.release();
			m_oRecorder = null;
		}
	}
	public static void PlayMusic(String strPath) {
		StopMusic();
		m_oPlayer = new MediaPlayer();
		// Clearing the field on completion stops a later StopMusic from releasing an already
		// released player.
		m_oPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			public void onCompletion(MediaPlayer oPlayer) {
				oPlayer.release();
				m_oPlayer = null;
			}
		});
		try {
			m_oPlayer.setDataSource(strPath);
			m_oPlayer.prepare();
			m_oPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void StopMusic() {
		if (m_oPlayer != null) {
			m_oPlayer.release();
			m_oPlayer = null;
		}
	}
	private static MediaRecorder m_oRecorder;
	private static MediaPlayer m_oPlayer;
}
