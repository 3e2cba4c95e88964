/* Stand-in for Amazon's in-app purchasing library (not the real one): the user-id answer. */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
	private final String mUserId;

	GetUserIdResponse(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}
}
