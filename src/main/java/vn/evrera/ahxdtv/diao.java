/*
 * Main cocos2d-x activity. It loads the native library, hands itself to the SDK and share
 * managers, and builds a frame that holds a text field and an OpenGL ES 2.0 surface. onCreate
 * checks the device for GLES 2.0 and finishes without building any view when it is missing.
 * Otherwise Init creates the views and stores the GL surface, and onPause and onResume forward to
 * it.
 */
package vn.evrera.ahxdtv;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrefen.mobile.TPub.Normal;
import com.zalrefen.mobile.TPub.ShareManager;
import com.zalrefen.mobile.TPub.TokenFrameLayout;
import com.zalrefen.mobile.share.SDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class diao extends Cocos2dxActivity 
{
	private Cocos2dxGLSurfaceView mGLView;
	
    static
    {
    	// Runs once when the class loads, so the native code is in place before any instance's
    	// onCreate.
    	System.loadLibrary( "sdiao" );
    }
	
	void Init()
	{
		ViewGroup.LayoutParams framelayout_params = 
	    		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.FILL_PARENT);
		
		TokenFrameLayout oLayout = new TokenFrameLayout( this );
	    oLayout.setLayoutParams(framelayout_params);
	    
	    ViewGroup.LayoutParams edittext_layout_params = 
	    		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    Cocos2dxEditText edittext = new Cocos2dxEditText(this);
	    edittext.setLayoutParams(edittext_layout_params);
	    // The edit text is added before the GL surface. The surface is kept in mGLView so the
	    // pause and resume callbacks can reach it.
	    oLayout.addView(edittext);
	    mGLView = new Cocos2dxGLSurfaceView(this);
	    oLayout.addView(mGLView);
		
	    // The GLES 2 client version is set before the renderer is attached, because GLSurfaceView
	    // accepts it only before a renderer is set.
	    mGLView.setEGLContextClientVersion(2);
	    mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
	    mGLView.setTextField(edittext);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(oLayout);
	}
	
	//relax StrictMode on API 9 and above
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)  
    private void ClearPermit()
    {
    	// Build.VERSION.SDK is a string. "10" parses to 10, which is above FROYO (8), so the
    	// policy is applied; 8 or lower skips it because StrictMode first appears in API 9.
    	int nNum = Integer.parseInt(Build.VERSION.SDK);
    	if(nNum > Build.VERSION_CODES.FROYO)
		{
    	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    	    StrictMode.setThreadPolicy(policy);
    	}
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		ClearPermit();   
		// Creates the shared SDKManager instance on first use and registers this activity with it.
		SDKManager.SetActivity( this );
		ShareManager.InstanceInit( this );
		Log.i( "Main", "externalStorage:" + Environment.getExternalStorageDirectory().getPath() );
		// Without GLES 2.0 the activity finishes here and Init never runs, so mGLView is never
		// assigned.
		if ( detectOpenGLES20() ) 
		{
			String packageName = getApplication().getPackageName();
			super.setPackageName(packageName);
			Init();		
		} 
		else 
		{
			Normal.LogD( "activity", "don't support gles2.0" );
			finish();
		}
    }
    
    @Override
    protected void onPause() 
    {
    	Log.i( "lifeinfo", "onPause" );
        super.onPause();
        // The GL surface is paused and resumed along with the activity so its render thread stops
        // and restarts with it.
        mGLView.onPause();
    }

    @Override
    protected void onResume() 
    {
    	Log.i( "lifeinfo", "onResume" );
        super.onResume();
        mGLView.onResume();
    }
    
    @Override
    protected void onStop()
    {
    	Log.i( "lifeinfo", "onStop" );
        super.onStop();
    }
    
    @Override
    protected void onStart()
    {
    	Log.i( "lifeinfo", "onStart" );
        super.onStart();
    }
    
    @Override
    protected void onRestart()
    {
    	Log.i( "lifeinfo", "onRestart" );
        super.onRestart();
    }
    
    @Override
    protected void onDestroy()
    {
    	Log.i( "lifeinfo", "onDestroy" );
        super.onDestroy();
    }
    
private boolean detectOpenGLES20() 
{
    ActivityManager am =
        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    ConfigurationInfo info = am.getDeviceConfigurationInfo();

    // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0 and a 3.0
    // device (0x30000) also passes.
    return (info.reqGlEsVersion >= 0x20000);
}
}
