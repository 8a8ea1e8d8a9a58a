/*
 * Callback that reports how a task ended, as a result code and info text.
 */
package com.zalrefen.mobile.TPub;

public interface CommonListener {
	void OnEnd(int nCode, String strInfo);
}
