// Stand-in for the publisher SDK's sign-out callback (com.ssgroup.libgame3), which no registry serves.
package com.ssgroup.libgame3;

public interface LogoutCallback {
	void onError();
	void onSuccess();
}
