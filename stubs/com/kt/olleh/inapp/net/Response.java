/* Stand-in for the KT olleh carrier billing library (not the real one): an API answer (the screen
 * only receives it). */
package com.kt.olleh.inapp.net;

public class Response {
}
