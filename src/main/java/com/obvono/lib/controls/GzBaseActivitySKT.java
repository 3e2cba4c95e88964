/*
 * Extends IAPActivity unchanged, giving the library a base class of its own.
 */
package com.obvono.lib.controls;

import com.feelingk.iap.IAPActivity;

public class GzBaseActivitySKT extends IAPActivity {
}
