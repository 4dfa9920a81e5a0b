/*
 * Callbacks for one URL request: start, success with result, failure.
 */
package com.syvotor.gift;

public interface NetBase {
	void beginOnNetWork(String url);

	void succeedOnResult(String url, Object object);

	void failedOnError(String url, int errorCode, String message);
}
