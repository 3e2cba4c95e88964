/* Stand-in for the SKT carrier billing library (not the real one): an item-use answer (the screen
 * only receives it). */
package com.feelingk.iap.net;

public class ItemUse {
}
