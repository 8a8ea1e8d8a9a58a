// Stand-in for the publisher SDK's exchange callback (com.ssgroup.libgame3), which no registry serves.
package com.ssgroup.libgame3;

public interface ExchangeCallback {
	void onSuccess(String strOrderID, String strUserID, int nPrice, String strExt);
	void onError(int nErrCode, String strExt);
}
