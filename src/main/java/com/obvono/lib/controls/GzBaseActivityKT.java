/*
 * Extends InAppActivity unchanged, giving the library a base class of its own.
 */
package com.obvono.lib.controls;

import com.kt.olleh.inapp.InAppActivity;

public class GzBaseActivityKT extends InAppActivity {
}
