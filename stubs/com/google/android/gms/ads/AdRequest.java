package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK, which the registries here do not serve: a request carries nothing,
 * since no ad is ever fetched.
 */
public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
