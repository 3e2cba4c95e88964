/* Stand-in for the Facebook SDK's FacebookOperationCanceledException, not the real one. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
