// Stand-in for the publisher SDK's payment callback (com.ssgroup.libgame3), which no registry serves.
package com.ssgroup.libgame3;

public interface PaymentCallback {
	void onFinish();
}
