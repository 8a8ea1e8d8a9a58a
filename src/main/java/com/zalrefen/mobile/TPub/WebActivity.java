/*
 * Shows a URL in a web page with a back button. Show puts the URL in the "url" extra and starts
 * this activity for a result. onCreate builds the view from layout resources looked up by name and
 * enables JavaScript. It keeps link clicks inside the same web view, then loads the URL from the
 * extra.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebActivity extends Activity 
{
	public static void Show( Activity oActivity, String strUrl )
    {
        Intent intent = new Intent( oActivity, WebActivity.class );
        intent.putExtra( "url", strUrl );
        oActivity.startActivityForResult( intent, 0 );
    }
	
	final class JavaScriptInterface
    {

    }
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
		// The layout and the two views are found through name strings passed to ResCtrl, so
		// renaming them in the resources means changing these strings too.
		setContentView( ResCtrl.GetLayoutID( this, "layout_web" ) );
		WebView oWebView = findViewById( ResCtrl.GetID( this, "MainWebView" ) ); 
		ImageButton oButton = findViewById( ResCtrl.GetID( this, "BackButton" ) );
		oButton.setOnClickListener( new View.OnClickListener() 
        {
            @Override
            public void onClick( View view ) 
            {
                Log.d( "WebActivity", "onClick" );
                // This click handler is the only exit coded here; it returns control to the
                // activity that called Show.
                finish();
            }
        });
		
		oWebView.getSettings().setJavaScriptEnabled( true );
		oWebView.addJavascriptInterface( new JavaScriptInterface(), "" );
		//WebViewClient 保证连接仍然在Webview 内部打开,不会跳转到其他浏览器
		oWebView.setWebViewClient( new WebViewClient() 
        {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url )
            {
                view.loadUrl(url);
                return true;
            }

          	@Override
            public void onPageFinished( WebView view, String url )
            {

            }
        });
		// Reads the extra that Show stored under "url"; starting this activity without that extra
		// gives loadUrl no address.
		oWebView.loadUrl( getIntent().getStringExtra("url") );
		
	}
	
	@Override
    protected void onDestroy() 
    {
		Log.d( "WebActivity", "onDestroy" );
		super.onDestroy();
	}
	
	
}
