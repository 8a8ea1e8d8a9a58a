/*
 * Connects the game's SDK calls to the Game3 library: setting keys, login, exchange payments, a
 * login-pending query and two actions. SetActivity creates one shared instance and registers it
 * through LibInit. The SDK_ methods split their argument strings with GameFunc.ParseString and
 * report results through OnInit, OnLogin and OnPay. A login flag is set before Game3.Login and
 * cleared on success or by the reset_login action, so the game can poll whether a login is still
 * pending.
 */
package com.zalrefen.mobile.share;

import android.app.Activity;
import android.util.Log;

import com.ssgroup.libgame3.ExchangeCallback;
import com.ssgroup.libgame3.Game3;
import com.ssgroup.libgame3.LoginCallback;
import com.ssgroup.libgame3.LogoutCallback;
import com.ssgroup.libgame3.PaymentCallback;
import com.zalrefen.mobile.TPub.GameFunc;
import com.zalrefen.mobile.TPub.SDKBase;

import java.util.ArrayList;

public class SDKManager extends SDKBase
{
    private static final String Tag = "SDKManager";
    private static final String INFO_LOGIN_PROCESSING = "login_processing";
    private static final String ACTION_RESET_LOGIN = "reset_login";
    private static final String ACTION_BUY_SSR = "buy_ssr";

    /**
     * Created once by SetActivity and reused afterwards. The SDK_ methods reach the activity
     * through this instance, so SetActivity has to run before any of them.
     */
    private static SDKManager m_oSDK = null;
    private boolean m_bProcessingLogin = false;

    public static void SetActivity( Activity oActivity )
    {
        if( null == m_oSDK )
        {
            m_oSDK = new SDKManager();
        }
        LibInit( oActivity, m_oSDK );
    }

    @Override
    protected void SDK_Init( String strArg )
    {
        ArrayList< String > list = GameFunc.ParseString( strArg );
        // Needs two entries, which are passed to Game3.SetKey in order. A shorter list reports
        // init failure with code -1 and sets no key.
        if( list.size() < 2 )
        {
            Log.e( Tag, "list size error:" + list.size() );
            OnInit( -1, "" );
            return;
        }

        Game3.SetKey( m_oSDK.SDK_GetActivity(), list.get( 0 ), list.get( 1 ) );
        OnInit( 0, "" );
    }

    @Override
    protected void SDK_Login( String strArg )
    {
        // An existing session is logged out first, and the new login starts only from the logout
        // success callback. A logout error reports login failure -1 and leaves the login flag
        // unchanged.
        if( m_oSDK.SDK_IsLogin() )
        {
            // log out first, then log in again
            Game3.Logout( m_oSDK.SDK_GetActivity(), new LogoutCallback() {
                @Override
                public void onError() {
                    OnLogin( -1, "" );
                }

                @Override
                public void onSuccess() {
                    m_oSDK.SDK_SetLogin( false );
                    // Set before Game3.Login so SDK_GetInfo reports the login as pending until a
                    // success callback or reset_login clears it.
                    m_bProcessingLogin = true;
                    Game3.Login(m_oSDK.SDK_GetActivity(), new LoginCallback() {

                        @Override
                        public void onSuccess(String strUserID, String strUserName) {
                            m_bProcessingLogin = false;
                            m_oSDK.SDK_SetLogin( true );
                            OnLogin( 0, strUserID );
                        }
                    });
                }
            });
        }
        else
        {
            m_bProcessingLogin = true;
            Game3.Login( m_oSDK.SDK_GetActivity(),new LoginCallback() {

                @Override
                public void onSuccess( String strUserID, String strUserName )
                {
                    m_bProcessingLogin = false;
                    Log.i( "lifeinfo", "onLoginSuccess:" + strUserID + ", " + strUserName );
                    m_oSDK.SDK_SetLogin( true );
                    SDKManager.OnLogin( 0, strUserID );
                }
            } );
        }
    }

    @Override
    protected void SDK_Pay( String strArg )
    {
        ArrayList< String > list = GameFunc.ParseString( strArg );
        // Entries are price, url and extra, in that order, and the price must parse as an int or
        // Integer.parseInt throws. A short list returns without any OnPay call, so the game gets
        // no response.
        if( list.size() < 3 )
        {
            Log.e( Tag, "list size error:" + list.size() );
            return;
        }

        Log.d( Tag, "price:" + list.get( 0 ) + ", url:" + list.get( 1 ) + ", ext:" + list.get( 2 ) );
        Game3.Exchange( m_oSDK.SDK_GetActivity(), Integer.parseInt( list.get( 0 ) ), list.get( 1 ),
            list.get( 2 ), new ExchangeCallback() {

            @Override
            public void onSuccess(String strOrderID, String strUserID, int nPrice, String strExt)
            {
                Log.d( Tag, "Exchange success order:" + strOrderID + ", userid:" + strUserID +
                        ", price:" + nPrice + ", ext:" + strExt );
                // The success result joins four fields with semicolons: price 100, order A1, user
                // u7 and extra x give "100;A1;u7;x".
                SDKBase.OnPay( "response", 0, nPrice + ";" + strOrderID + ";" + strUserID + ";" + strExt );
            }

            @Override
            public void onError(int nErrCode, String strExt)
            {
                Log.d( Tag, "Exchange failed, err:" + nErrCode + ", ext:" + strExt );
                // Errors pass the library's own code and the extra string through unchanged.
                SDKBase.OnPay( "response", nErrCode, strExt );
            }
        } );
    }

    @Override
    protected String SDK_GetInfo( String strArg )
    {
        if( INFO_LOGIN_PROCESSING.equals( strArg ) )
        {
            // Answers with the text "true" or "false"; any other key gets an empty string.
            return m_bProcessingLogin ? "true" : "false";
        }

        return "";
    }

    @Override
    protected void SDK_Action( String strArg )
    {
        ArrayList< String > list = GameFunc.ParseString( strArg );
        if( list.isEmpty() )
        {
            Log.e( Tag, "list empty" );
            return;
        }

        String strCmd = list.get( 0 );
        if( ACTION_RESET_LOGIN.equals( strCmd ) )
        {
            m_bProcessingLogin = false;
        }
        else if( ACTION_BUY_SSR.equals( strCmd ) )
        {
            // buy_ssr needs the command plus three values: an int and two strings for
            // Game3.Payment. The finish callback only logs, so no result is sent back to the game.
            if( list.size() < 4 )
            {
                Log.e( Tag, "list size error:" + list.size() );
                return;
            }

            Game3.Payment(m_oSDK.SDK_GetActivity(), Integer.parseInt(list.get(1)), list.get(2), list.get(3),
                    new PaymentCallback() {

                        @Override
                        public void onFinish() {
                            Log.d( Tag, "Payment finished" );
                        }
                    });
        }
    }
}
