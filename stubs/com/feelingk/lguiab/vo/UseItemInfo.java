/* Stand-in for the LG U+ carrier billing library (not the real one): an item-use answer (the screen
 * only receives it). */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
