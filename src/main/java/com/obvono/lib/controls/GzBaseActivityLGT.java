/*
 * Extends LguIAPActivity unchanged, giving the library a base class of its own.
 */
package com.obvono.lib.controls;

import com.feelingk.lguiab.LguIAPActivity;

public class GzBaseActivityLGT extends LguIAPActivity {
}
