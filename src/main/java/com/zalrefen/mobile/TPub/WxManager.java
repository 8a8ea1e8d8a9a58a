/*
 * Shares text, images and links to a WeChat chat through the WeChat Open SDK. Init must run first,
 * because it builds and registers the static API object that every send uses. Each Send method
 * fills a WXMediaMessage and hands it to Send. Send tags the request with a type-plus-time
 * transaction, aims it at the chat scene, and reports sendReq's result to ShareManager.OnShareSend
 * as 0 or -1 with empty text.
 */
package com.zalrefen.mobile.TPub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxManager {
	/**
	 * Thumbnails are scaled to 150 by 150 pixels whatever the source's aspect ratio.
	 */
	private static final int THUMB_SIZE = 150;
	private static IWXAPI m_oApi = null;
	
	// strCheckSignature: "true" when the SDK is to check WeChat's signature
	public static void Init(Context context, String strAppID, String strCheckSignature) {
		// parseBoolean gives true only for "true" in any letter case; every other string, "1"
		// included, gives false.
		m_oApi = WXAPIFactory.createWXAPI(context, strAppID, Boolean.parseBoolean(strCheckSignature));
		m_oApi.registerApp(strAppID);
	}
	
	public static void SendText(String strText) {
		WXMediaMessage oMsg = new WXMediaMessage(new WXTextObject(strText));
		oMsg.description = strText;
		Send("text", oMsg);
	}
	
	public static void SendImage(String strPath, String strTitle, String strDesc) {
		WXImageObject oImage = new WXImageObject();
		oImage.setImagePath(strPath);
		WXMediaMessage oMsg = new WXMediaMessage(oImage);
		oMsg.title = strTitle;
		oMsg.description = strDesc;
		Send("image", oMsg);
	}
	
	// an empty strThumbPath sends no thumbnail
	public static void SendLink(String strUrl, String strTitle, String strDesc, String strThumbPath) {
		WXMediaMessage oMsg = new WXMediaMessage(new WXWebpageObject(strUrl));
		oMsg.title = strTitle;
		oMsg.description = strDesc;
		if (strThumbPath.length() != 0) {
			Bitmap oBitmap = BitmapFactory.decodeFile(strThumbPath);
			oMsg.setThumbImage(Bitmap.createScaledBitmap(oBitmap, THUMB_SIZE, THUMB_SIZE, true));
		}
		Send("link", oMsg);
	}
	
	private static void Send(String strType, WXMediaMessage oMsg) {
		SendMessageToWX.Req oReq = new SendMessageToWX.Req();
		// The millisecond suffix tells sends apart: "link" sent at time 1000 gives "link1000". Two
		// sends of the same type in one millisecond share a transaction.
		oReq.transaction = strType + System.currentTimeMillis();
		oReq.message = oMsg;
		oReq.scene = SendMessageToWX.Req.WXSceneSession;
		ShareManager.OnShareSend(m_oApi.sendReq(oReq) ? 0 : -1, "");
	}
}
