/*
 * Downloads the update package on a background thread: it streams UpdateManager.m_strApkURL into a
 * file under external storage and reports progress to UpdateManager as messages. It shares
 * UpdateManager's cancel flag, which the read loop checks before each chunk. Unless that flag is
 * set, it finally sends MSG_PROC_CLOSE and then MSG_INSTALL; a cancelled run sends nothing more.
 */
package com.zalrefen.mobile.TPub;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	/**
	 * Cleared when the thread is built, so a cancel left over from an earlier download does not
	 * stop this one at its first read.
	 */
	public DownloadThread() {
		UpdateManager.m_bCancalUpdate = false;
	}
	
	// Downloads UpdateManager.m_strApkURL to the file that MSG_INSTALL opens; a download that
	// fails or is cancelled leaves no file behind.
	@Override
	public void run() {
		File oDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + UpdateManager.GetUpdateFileName() + "/down");
		File oFile = new File(oDir, "sdqxz.apk");
		boolean bDone = false;
		try {
			oDir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection)new URL(UpdateManager.m_strApkURL).openConnection();
			conn.connect();
			UpdateManager.SendMessage(UpdateManager.MSG_PROC_MAX, conn.getContentLength(), 0);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(oFile);
			byte[] buf = new byte[4096];
			int nCount = 0;
			int nRead;
			while (!UpdateManager.m_bCancalUpdate && (nRead = is.read(buf)) > 0) {
				fos.write(buf, 0, nRead);
				nCount += nRead;
				UpdateManager.SendMessage(UpdateManager.MSG_PROC_VALUE, nCount, 0);
			}
			// An IOException skips this assignment, so bDone stays false and the partial file is
			// deleted below.
			bDone = !UpdateManager.m_bCancalUpdate;
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!bDone) {
			oFile.delete();
		}
		if (UpdateManager.m_bCancalUpdate) {
			return;
		}
		UpdateManager.SendMessage(UpdateManager.MSG_PROC_CLOSE, 0, 0);
		UpdateManager.SendMessage(UpdateManager.MSG_INSTALL, 0, 0);
	}
}
