// Stand-in for the publisher SDK's sign-in callback (com.ssgroup.libgame3), which no registry serves.
package com.ssgroup.libgame3;

public interface LoginCallback {
	void onSuccess(String strUserID, String strUserName);
}
