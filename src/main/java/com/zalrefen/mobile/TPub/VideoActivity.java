/*
 * Plays one video full screen and reports its end to a listener. Play keeps the listener in a
 * static field and starts this activity with the path as an extra. onCreate reads the path back
 * and starts playback. onCompletion hands the path to the listener and then closes the activity.
 */
package com.zalrefen.mobile.TPub;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener
{	
		private String m_strPath = null;
        /**
         * Static, so it is shared by every instance and stays null until the first Play call. A
         * later Play replaces the listener that an earlier playback would notify.
         */
        static private CommonListener m_oListener;
        public static void Play( Activity oActivity, String strPath, CommonListener oListener )
        {
        	Log.i( "VideoActivity", "strPath:" + strPath );
        	m_oListener = oListener;
            Intent intent = new Intent( oActivity, VideoActivity.class );
            intent.putExtra( "videopath", strPath );
            oActivity.startActivityForResult( intent, 0 );
        }
        
        protected void onCreate( Bundle savedInstanceState )
		{
			super.onCreate( savedInstanceState );
			requestWindowFeature( Window.FEATURE_NO_TITLE );
			getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
			VideoView videoView = new VideoView( this );
			setContentView( videoView );
			videoView.setOnCompletionListener( this ); 
			m_strPath = getIntent().getStringExtra( "videopath" );
			// absolute paths are files, anything else is read from the assets
			boolean bAssets = true;
			// The path must be non-null and non-empty, since its first character picks the source:
			// "/movie.mp4" plays from a file and "intro.mp4" plays from assets.
			if( '/' == m_strPath.charAt( 0 ) )
			{
				bAssets = false;
			}
			videoView.setVideoPath( m_strPath, bAssets );
			videoView.start();
		}

		@Override
		public void onCompletion( MediaPlayer mp ) 
		{
			if( null != m_oListener )
			{
				m_oListener.OnEnd( 0, m_strPath );
			}
            finish();
		}

		@Override  
        public boolean onKeyDown( int keyCode, KeyEvent event )  
		{
			// Back returns true without calling super, so it cannot close the video and only
			// completion finishes the activity.
			boolean bRet = true;
			switch( keyCode )  
            {
      			case KeyEvent.KEYCODE_BACK:               
      			break;
      			default:
      				bRet = super.onKeyDown(keyCode, event);
      			break;
            }
			
			return bRet;
		}
}
