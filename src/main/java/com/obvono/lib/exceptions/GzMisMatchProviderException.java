package com.obvono.lib.exceptions;

/**
 * Thrown when a store call is made while no provider (GzData.SELECTED_PROVIDER 0) is selected.
 */
public class GzMisMatchProviderException extends Exception {
	public GzMisMatchProviderException() {
		// One fixed message for every call made without a provider.
		super("No provider is selected.");
	}
}
