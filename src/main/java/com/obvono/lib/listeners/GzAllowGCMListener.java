package com.obvono.lib.listeners;

/**
 * Told the push consent result: 528 allowed, 529 refused, 530 allowed before, 531 refused before.
 */
public interface GzAllowGCMListener {
	/**
	 * Each consent check calls it once with exactly one of the four codes.
	 */
	public void getAllowResult(int code);
}
