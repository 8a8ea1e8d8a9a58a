/*
 * Routes requests to a platform SDK through one static handler. Each public static entry point
 * wraps its argument in a Message. The handler unpacks it and calls the matching protected SDK_
 * method on the instance given to LibInit, and those methods report back through the native On*
 * callbacks. LibInit must run first: until then the handler drops every message, and the queries
 * IsLogin, HasSystemExit and GetInfo call the instance directly. Subclasses override the SDK_
 * methods. The defaults here answer at once with code 0 and empty info, except Update, which hands
 * off to UpdateManager.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SDKBase { 
	private static SDKBase m_oSDK = null;
	/**
	 * Message codes for MsgHandler. Each public entry point sends one and the switch in
	 * handleMessage maps it back to its SDK_ method, so a new code needs both a sender and a case.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_LOGOUT = 3;
    private static final int MSG_UPDATE = 4;
    private static final int MSG_UNINIT = 5;
    private static final int MSG_OPEN = 6;
    private static final int MSG_SAVE = 7;
    private static final int MSG_ACTION = 8;
    private static final int MSG_PAY = 9;
    private static final int MSG_SHOWSTARTPAGE = 10;
    private static final int MSG_EXIT = 11;
    
    static void LogDebug(String strLog) {
    	Log.i("SDKBase", strLog);
    }
    
    /**
     * Implemented in native code. The defaults below call them with code 0 and empty info to
     * report success at once, and UpdateManager calls OnUpdate when its check ends.
     */
    public native static void OnInit(int nCode, String strInfo);
    public native static void OnLogin(int nCode, String strInfo);
    public native static void OnUpdate(int nCode, String strInfo);
    public native static void OnOpen(int nCode, String strInfo);
    public native static void OnSave(int nCode, String strInfo);
    public native static void OnPay(String strOrder, int nCode, String strInfo);
    public native static void OnShowStartPage(int nCode, String strInfo);
    public native static void OnActionEx(String strName, int nCode, String strInfo);
    public native static void OnSaveError(String strInfo);
    public native static void OnAction(int nCode, String strInfo);
     
    /**
     * Stores the instance as the process-wide target for every later message and query, and hands
     * the activity to it and to Normal. Calling it again replaces the target. Always returns true.
     */
    public static boolean LibInit(Activity oActivity, SDKBase oSDK) {
    	m_oSDK = oSDK;
    	m_oSDK.SDK_SetActivity(oActivity);
        Normal.SetActivity(oActivity);
        return true;
    }
    private Activity m_oActivity = null;
    /**
     * Read and written only through SDK_IsLogin and SDK_SetLogin. Nothing in this class sets it,
     * so it stays false unless a subclass does.
     */
    private boolean m_bLogin = false;
    void SDK_SetActivity(Activity activity) {
        m_oActivity = activity;
    }
    protected Activity SDK_GetActivity() {
    	return m_oActivity;
    }
    protected boolean SDK_IsLogin() {
    	return m_bLogin;
    }
    protected void SDK_SetLogin(boolean bLogin) {
    	m_bLogin = bLogin;
    }
    protected void SDK_Init(String strArg){
    	OnInit(0, "");
    }
    protected void SDK_Login(String strArg) {
    	OnLogin(0, "");
    }
    protected void SDK_Logout() {
    }
    /**
     * The only default that does not answer itself: OnUpdate is called later, from UpdateManager,
     * after its check, dialog or download.
     */
    protected void SDK_Update(String strArg) { 
    	UpdateManager.CheckUpdate(m_oActivity, strArg);
    }
    protected void SDK_Uninit() {
    }
    protected void SDK_Open(String strArg) {
    	OnOpen(0, "");
    }
    protected void SDK_Save(String strArg) {
    	OnSave(0, "");
    }
    protected void SDK_Action(String strArg) {
    	OnAction(0, "");
    }
    /**
     * With this false default and the default SDK_Exit, exiting just finishes the stored activity.
     */
    protected boolean SDK_HasSystemExit(){
    	return false;
    }    
    protected void SDK_Exit(){
    	SDK_GetActivity().finish();
    }    
    protected void SDK_Pay(String strArg) {
    	// The order reported is the literal "response" rather than the caller's argument.
    	OnPay("response", 0, "");
    }
    protected void SDK_ShowStartPage(String strArg) {
    	OnShowStartPage(0, "");
    }
    protected String SDK_GetInfo(String strArg) {
        return "";
    }
    
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first loads
     * SDKBase, and every SDK_ call runs there in send order. Messages handled before LibInit are
     * dropped by the null check below.
     */
    private static Handler MsgHandler = new Handler() { 
        public void handleMessage(Message msg) {
        	SDKBase.LogDebug("handleMessage:" + msg.what);
        	if (m_oSDK == null) {
        		return;
        	}
            switch(msg.what) {
                case MSG_INIT:
                	// obj is always the String set by SendMsg. The no-argument codes carry an
                	// empty string that their cases ignore.
                	m_oSDK.SDK_Init(msg.obj.toString());
                    break;
                case MSG_LOGIN:
                	m_oSDK.SDK_Login(msg.obj.toString());
                    break;
                case MSG_LOGOUT:
                	m_oSDK.SDK_Logout();
                    break;
                case MSG_UPDATE:
                	m_oSDK.SDK_Update(msg.obj.toString()); 
                    break;
                case MSG_UNINIT:
                	m_oSDK.SDK_Uninit();
                    break;
                case MSG_OPEN:
                	m_oSDK.SDK_Open(msg.obj.toString());
                    break;
                case MSG_SAVE:
                	m_oSDK.SDK_Save(msg.obj.toString());
                    break;
                case MSG_ACTION:
                	m_oSDK.SDK_Action(msg.obj.toString());
                    break;
                case MSG_PAY:
                	m_oSDK.SDK_Pay(msg.obj.toString());
                    break;
                case MSG_SHOWSTARTPAGE:
                	m_oSDK.SDK_ShowStartPage(msg.obj.toString());
                	break;
                case MSG_EXIT:
                	m_oSDK.SDK_Exit();
                	break;
            }
        }
    }; 
    
    /**
     * Used for codes whose SDK_ method takes no argument. The empty string keeps obj non-null for
     * toString in the handler.
     */
    private static void SendMsg(int nMsg) {
    	SendMsg(nMsg, "");
    }
    
    private static void SendMsg(int nMsg, String strArg) {
    	LogDebug("SendMsg:" + nMsg + ", arg:" + strArg);
    	// The message is queued, so the call returns before the SDK method runs, and callers hear
    	// back only through the On* callbacks.
    	Message msg = new Message(); 
        msg.what = nMsg;
        msg.obj = strArg;
        MsgHandler.sendMessage(msg);
    }
    
    public static void Init(String strArg) {
    	LogDebug("Init:" + strArg);
    	SendMsg(MSG_INIT, strArg);
    }
          
    public static void Login(String strArg) {
    	SendMsg(MSG_LOGIN, strArg);
    }
        
    public static void Logout() {
    	SendMsg(MSG_LOGOUT);
    } 
       
    public static void Update(String strArg) { 
    	SendMsg(MSG_UPDATE, strArg);
    }
           
    public static void Uninit() {
    	SendMsg(MSG_UNINIT);
    }   
        
    public static void Open(String strArg) {
    	SendMsg(MSG_OPEN, strArg);
    }
           
    public static void Save(String strArg) {
    	SendMsg(MSG_SAVE, strArg);
    }
           
    public static void Action(String strArg) {
    	SendMsg(MSG_ACTION, strArg);
    }
    
    public static void Pay(String strArg) {
    	SendMsg(MSG_PAY, strArg);
    }
    
    public static void ShowStartPage(String strArg) {
    	Log.i("SDKBase", "arg:" + strArg);
    	SendMsg(MSG_SHOWSTARTPAGE, strArg);
    }
    
    /**
     * Unlike the senders, these queries run on the caller's thread and call the instance directly,
     * so LibInit must already have run.
     */
    public static boolean IsLogin() {
    	return m_oSDK.SDK_IsLogin();
    }
    
    public static void Exit() {
    	SendMsg(MSG_EXIT);
    }
    
    public static boolean HasSystemExit() {
    	return m_oSDK.SDK_HasSystemExit();
    }
    
    public static String GetInfo(String strArg) {
    	return m_oSDK.SDK_GetInfo(strArg);
    }
}
