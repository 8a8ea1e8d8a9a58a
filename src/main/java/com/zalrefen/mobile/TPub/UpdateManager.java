/*
 * Checks a remote XML config for a newer build, asks the user, shows download progress and opens
 * the installer. CheckUpdate stores the activity and config URL and posts MSG_CHECK_UPDATE. The
 * handler runs IsUpdate on a worker thread, then either reports through SDKBase.OnUpdate or shows
 * the notice dialog, whose accept button opens the progress dialog and starts DownloadThread. The
 * handler also takes MSG_PROC_* and MSG_INSTALL messages from SendMessage to drive that dialog and
 * the install. GetUpdateFileName's name picks both the config entry and the download folder, and
 * m_bForceUpdate decides whether declining exits the process.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateManager {
	/**
	 * Set by CheckUpdate and copied to m_strUrl when the check message is handled; IsUpdate reads
	 * only m_strUrl.
	 */
	public static String m_strUpdatePara = "";
	public static String m_strUrl = "";
	/**
	 * Filled from the matching url element by IsUpdate, and left unchanged if the config has none.
	 */
	public static String m_strApkURL = "";
	/**
	 * Reset at the start of each check. It becomes true when the config's force is non-zero, or
	 * when the installed version is below a listed old_version.
	 */
	private static boolean m_bForceUpdate = false;
	private static Activity oActivity;
	private static String Tag = "UpdateManager";
	
	/**
	 * Set when the user cancels in the progress dialog and never reset in this class.
	 */
	public static boolean m_bCancalUpdate = false;
	public static final int MSG_PROC_MAX			= 1;
	public static final int MSG_PROC_VALUE		= 2;
	public static final int MSG_PROC_CLOSE		= 3;
	public static final int MSG_INSTALL			= 4;
	public static final int MSG_CHECK_UPDATE	= 5;
    
	/**
	 * Builds "sdqxz_<distribute1>_<distribute2>" from the root's direct children in
	 * assets/local.xml, so distribute1 a and distribute2 b give sdqxz_a_b. A missing element
	 * leaves its part empty, and a read or parse failure returns an empty string. It uses
	 * oActivity, so it works only after CheckUpdate.
	 */
	public static String GetUpdateFileName() {
		String strName = "";
		try
		{
		   InputStream is = oActivity.getAssets().open("local.xml");
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           try {
               DocumentBuilder builder = factory.newDocumentBuilder();
               try {
                   Document doc = builder.parse(is);
                   Node root = doc.getDocumentElement();
                   NodeList list = root.getChildNodes();
                   int i;
                   String strDis1 = "";
                   String strDis2 = "";
                   for (i = 0; i < list.getLength(); i++) {
                       Node node = list.item(i);
                       if (node.getNodeType() == Node.ELEMENT_NODE) {
                           if ("distribute1".equals(node.getNodeName())) {
                               strDis1 = node.getFirstChild().getNodeValue();
                           }
                           else if ("distribute2".equals(node.getNodeName()))
                           {
                        	   strDis2 = node.getFirstChild().getNodeValue();
                           }
                       }
                   }
                   strName = "sdqxz_" + strDis1 + "_" + strDis2;
               } catch (SAXException e) {
                   e.printStackTrace();
               } 
           } catch (ParserConfigurationException e) {
               e.printStackTrace();
           } finally {
               is.close();
           }
		}catch(IOException e){
			e.printStackTrace();
		}
		return strName;
	}
	/**
	 * Returns true only when the server's version for this build's name is above the installed
	 * version code. Network and parse failures caught here return false, so the caller treats them
	 * as no update.
	 */
	private static boolean IsUpdate() {
		boolean ret = false;
		m_bForceUpdate = false;
		try {
			URL url = new URL(m_strUrl);
			String strName = GetUpdateFileName();
			try {
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// the config comes from the network, so entities are not expanded
				factory.setExpandEntityReferences(false);
				try {
					DocumentBuilder builder = factory.newDocumentBuilder();
					try {
						Document doc = builder.parse(is);
						Node root = doc.getDocumentElement();
						NodeList list = root.getChildNodes();
						int i;
						ArrayList<String> arrList = new ArrayList<String>();
						String strCurVer = "";
						String strForce = ""; 
						// only the first config_package element is read
						for (i = 0; i < list.getLength(); i++) {
							Node node = list.item(i);
                            if (node.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }
							if (!"config_package".equals(node.getNodeName())) {
								continue;
							}
                            
							int m;
							NodeList listTemp = node.getChildNodes();
							for (m = 0; m < listTemp.getLength(); m++) {
								Node temp = listTemp.item(m);
								if (temp.getNodeType() != Node.ELEMENT_NODE) {
									continue;
								}
								// Only the child named by GetUpdateFileName is read. If none
								// matches, the version stays empty and becomes 0 below, so no
								// update is found.
								if (!strName.equals(temp.getNodeName())) {
									continue;
								}
                        	   
								int j;
								NodeList listChild = temp.getChildNodes();
								for (j = 0; j < listChild.getLength(); j++) {
									Node nodeChild = listChild.item(j);
									if (nodeChild.getNodeType() != Node.ELEMENT_NODE) {
										continue;
									}
									Log.d(Tag, "nodename:" + nodeChild.getNodeName());
									if ("version".equals(nodeChild.getNodeName()))
									{
										strCurVer = nodeChild.getFirstChild().getNodeValue();
										Log.d(Tag, "strCurVer:" + strCurVer); 
									} else if ("force".equals(nodeChild.getNodeName())) {
										if (nodeChild.getFirstChild().getNodeValue() != null) {
											strForce = nodeChild.getFirstChild().getNodeValue();
											Log.d(Tag, "strForce:" + strForce);
										}
									} else if ("old_version".equals(nodeChild.getNodeName())) {
										if (nodeChild.getFirstChild().getNodeValue() != null) {
											arrList.add(nodeChild.getFirstChild().getNodeValue());
										}
									} else if ("url".equals(nodeChild.getNodeName())) {
										m_strApkURL = nodeChild.getFirstChild().getNodeValue();
									}
								}
								break;
							}
							break;
						}
						// Worked case with installed version 5 and server version 7: there is an
						// update. force 1 makes it forced. With force 0 or absent, old_version 6
						// forces it (6 > 5) but old_version 4 does not. All values must be
						// integers, since parseInt throws NumberFormatException otherwise.
						int nVer = Normal.GetVerCode();
						if (strCurVer.length() == 0) {
							strCurVer = "0";
						}
						int nCurVer = Integer.parseInt(strCurVer); 
						Log.d(Tag, "nVer:" + nVer + ", nCurVer:" + nCurVer);
						if (nVer < nCurVer) {
							ret = true;
							if (strForce.length() != 0 && Integer.parseInt(strForce) != 0) {
								m_bForceUpdate = true;
							} else {
								for (i = 0; i < arrList.size(); i++) {
									if (Integer.parseInt(arrList.get(i)) > nVer) {
										m_bForceUpdate = true; 
										break;
									}
								}
							}
						}
					} catch (SAXException e) {
						e.printStackTrace();
					} 
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} finally {
					is.close();
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ret;
	}
	private static void ShowNoticeDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(oActivity);
		// Not cancelable, so the user must press a button: accept downloads, and decline either
		// exits or reports OnUpdate.
		builder.setCancelable(false);
		builder.setTitle("更新");
		builder.setMessage("检测到新版本，是否现在更新?");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface di, int i) {
				di.dismiss();
				ShowDownloadDlg();
			}
		});
		// With a forced update, declining ends the process instead of calling OnUpdate, so the
		// game does not continue on the installed build.
		if (m_bForceUpdate) {
			builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) { 
					di.dismiss();
					System.exit(10);
				}
			});			
		} else {
			builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) { 
					di.dismiss();
					SDKBase.OnUpdate(0, "");
				}
			});			
		}
		Dialog dlg = builder.create();
		dlg.show();
	}
	private static ProgressDialog m_oProcDlg;
	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that loads
	 * UpdateManager; the dialogs and the installer intent are started from that thread.
	 */
	public static Handler m_ProcHandler = new Handler(){	
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_PROC_MAX:
				// arg1 carries the maximum or the current progress. These cases use m_oProcDlg,
				// which exists only after ShowDownloadDlg.
				m_oProcDlg.setMax(msg.arg1);
				break;
			case MSG_PROC_VALUE:
				m_oProcDlg.setProgress(msg.arg1);	
				break;
			case MSG_PROC_CLOSE:
				m_oProcDlg.dismiss();	
				break;
			case MSG_INSTALL:
			{
				// Looks for the package at <external
				// storage>/<GetUpdateFileName()>/down/sdqxz.apk, so the name sdqxz_a_b gives
				// .../sdqxz_a_b/down/sdqxz.apk.
				String strDownDir = Environment.getExternalStorageDirectory().getPath();
				strDownDir = strDownDir + "/";
				strDownDir = strDownDir + UpdateManager.GetUpdateFileName();
				strDownDir = strDownDir + "/down";
				File f = new File(strDownDir, "sdqxz.apk");
				// Without the file, the update counts as finished and the game continues through
				// OnUpdate.
				if(f.exists() != true){
					SDKBase.OnUpdate(0, "");
					break;
				}		
				Log.d(Tag, "file://" + f.toString());     
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The file URI with the package MIME type hands the file to the system installer.
				i.setDataAndType(Uri.parse("file://" + f.toString()), "application/vnd.android.package-archive");	
				oActivity.startActivity(i);
			}
			break;
			case MSG_CHECK_UPDATE:
				m_strUrl = m_strUpdatePara;
				// the check reads the network, so it runs off the main thread and answers on it
				new Thread() {
					public void run() {
						final boolean bUpdate = IsUpdate();
						m_ProcHandler.post(new Runnable() {
							public void run() {
								if(bUpdate != true){
									SDKBase.OnUpdate(0, "");
								}else{
									ShowNoticeDlg();
								}
							}
						});
					}
				}.start();
				break;
			}
		}
	};    	
	/**
	 * Opened from the notice dialog's accept button. The maximum stays 100 until a MSG_PROC_MAX
	 * message changes it, and DownloadThread starts right after the dialog is shown.
	 */
	private static void ShowDownloadDlg() {
		m_oProcDlg = new ProgressDialog(oActivity);
		m_oProcDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_oProcDlg.setMessage("正在下载..");
		m_oProcDlg.setTitle("更新");
		m_oProcDlg.setProgress(0);
		m_oProcDlg.setCancelable(false);
		m_oProcDlg.setCanceledOnTouchOutside(false);
		m_oProcDlg.setMax(100);
		if (m_bForceUpdate) {
			m_oProcDlg.setButton(ProgressDialog.BUTTON_POSITIVE, "退出游戏", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) { 
					m_oProcDlg.dismiss();
					m_bCancalUpdate = true;
					System.exit(10);
				}
			});
		} else {
			m_oProcDlg.setButton(ProgressDialog.BUTTON_POSITIVE, "取消更新", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface di, int i) { 
					m_oProcDlg.dismiss();
					m_bCancalUpdate = true;
					//Update finish
	            	SDKBase.OnUpdate(0, "");
				}
			});
		}
		m_oProcDlg.show();
		new DownloadThread().start();
	}

	/**********Interface**********/
	public static void CheckUpdate(Activity activity, String strUpdatePara) {
		// These statics are stored before posting because the handler, and then IsUpdate on the
		// worker thread, read them later.
		oActivity = activity;
		m_strUpdatePara = strUpdatePara;
		SendMessage(MSG_CHECK_UPDATE, 0, 0);
	}

	/**
	 * Public so other classes can drive the progress dialog and the install step. Messages are
	 * handled in order on m_ProcHandler's thread.
	 */
	public static void SendMessage(int nMsg, int nArg1, int nArg2){
		Message msg = new Message();
		msg.what = nMsg;
		msg.arg1 = nArg1;
		msg.arg2 = nArg2;
		m_ProcHandler.sendMessage(msg);		
	}	
}
