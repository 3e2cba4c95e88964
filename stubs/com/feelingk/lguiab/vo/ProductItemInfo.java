/* Stand-in for the LG U+ carrier billing library (not the real one): a product's info (the screen
 * only receives it). */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
}
