/* Stand-in for the Facebook SDK's FacebookException, not the real one. */
package com.facebook;

public class FacebookException extends RuntimeException {
}
