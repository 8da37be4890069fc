/*
 * Forwards tracking maps to the provider the service loader returns when the single instance is
 * built; with no provider, track does nothing.
 */
package com.didichuxing.blank.monitor.spi;

import com.didichuxing.foundation.spi.ServiceLoader;

import java.util.HashMap;

public final class BlankTrackService implements BlankTrackServiceProvider {

	public final BlankTrackServiceProvider provider;

	public static final BlankTrackService getInstance() {
		return Singleton.instance;
	}

	@Override
	public final void track(HashMap<String, Object> hashMap) {
		BlankTrackServiceProvider provider = this.provider;
		if (provider != null) {
			provider.track(hashMap);
		}
	}

	private BlankTrackService() {
		// Looked up once, when the holder class first initializes, and kept for the process
		// lifetime.
		this.provider = (BlankTrackServiceProvider) ServiceLoader.load(BlankTrackServiceProvider.class).get();
	}

	public static final class Singleton {

		public static final BlankTrackService instance = new BlankTrackService();

	}

}
