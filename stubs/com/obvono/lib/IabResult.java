/* Stand-in for Google's in-app billing helper (not the real one): the result of a billing call. */
package com.obvono.lib;

public class IabResult {
	private final int mResponse;
	public String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
