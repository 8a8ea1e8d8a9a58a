/*
 * Queues share requests onto a static handler and dispatches them to WxManager. Each request is
 * one string split by GameFunc.ParseString. The first field names the channel; only "weixin" is
 * handled, and other channels are ignored without a log. InstanceInit must run before any message
 * is handled, because the handler calls the shared instance without a null check and DoInit passes
 * its stored Context to WxManager. Init reports success through OnShareInit, while DoSend reports
 * nothing back.
 */
package com.zalrefen.mobile.TPub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class ShareManager {
	private static final int MSG_INIT = 1;
	private static final int MSG_SEND = 2;
	private static final String Tag = "ShareManager";
	private static final String TYPE_WEIXIN = "weixin";
	
    private static ShareManager m_oManager = null;	
    public static void InstanceInit(Context context){
    	if (m_oManager == null) {
    		m_oManager = new ShareManager();
    	}
    	m_oManager.m_oContext = context;
    }
    private Context m_oContext;
    public native static void OnShareInit(int nCode, String strInfo);
    public native static void OnShareSend(int nCode, String strInfo);
    
    private static Handler oMsgHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_INIT:
				m_oManager.DoInit(msg.obj.toString());
				break;
			case MSG_SEND:
				m_oManager.DoSend(msg.obj.toString());
				break;
			}
    	}
    };   

    /**
     * Expects the channel and then two values for WxManager.Init: fields "weixin", a, b call
     * WxManager.Init(context, a, b). Failures only log and never call OnShareInit, so the native
     * side hears nothing on error.
     */
    protected void DoInit(String strArg){
		ArrayList<String> list = GameFunc.ParseString(strArg);
		if (list.size() == 0) {
			Log.e(Tag, "list size error:" + list.size());
		} else if (list.get(0).equals(TYPE_WEIXIN)) {
			if (list.size() < 3) {
				Log.e(Tag, "weixin list size error:" + list.size());
			} else {
				WxManager.Init(m_oContext, list.get(1), list.get(2));
				OnShareInit(0, "");
			}
		} 
    }
    /**
     * Fields are the channel, a sub-command, then its values. text needs 3 fields and sends field
     * 2. image needs 5 and uses fields 2 to 4. link needs 6 and uses fields 2 to 5. An image or
     * link with too few fields, or an unknown sub-command, is dropped without a log.
     */
    protected void DoSend(String strArg) {
		ArrayList<String> list = GameFunc.ParseString(strArg);
		if (list.size() < 2) {
			Log.e(Tag, "list size error:" + strArg);
		} else if (list.get(0).equals(TYPE_WEIXIN)) {
			if (list.size() < 3) {
				Log.e(Tag, "weixin list size error:" + list.size());
			} else {
				String strSubCmd = list.get(1);
				if (strSubCmd.equals("text")) {
					WxManager.SendText(list.get(2));
				} else if (strSubCmd.equals("image") && list.size() > 4) {
					WxManager.SendImage(list.get(2), list.get(3), list.get(4));
				} else if (strSubCmd.equals("link") && list.size() > 5) {
					WxManager.SendLink(list.get(2), list.get(3), list.get(4), list.get(5));
				}
			}
		}
    }
    private static void SendMsg(int nType, String strArg) {
    	Message msg = new Message(); 
        msg.what = nType;
        msg.obj = strArg;
        oMsgHandler.sendMessage(msg);
    }
    public static void Init(String strArg) {
    	SendMsg(MSG_INIT, strArg);
    }
    public static void Send(String strArg) {
    	SendMsg(MSG_SEND, strArg);
    }
}
