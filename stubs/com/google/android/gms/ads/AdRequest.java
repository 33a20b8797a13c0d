/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here): it carries nothing
 * and reaches no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		/**
		 * Unlike the real Builder, this has no setters.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
