/*
 * Lazily created singleton that keeps named Refreshable objects in a concurrent map, so one
 * refreshAll call can refresh every registered one.
 */
package cn.cc.hi.common.network.doh;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DohManager {

	private volatile boolean enabled = false;
	private ConcurrentHashMap<String, Refreshable> refreshables = new ConcurrentHashMap<>();

	/**
	 * The JVM initializes Holder on the first call here, which makes creation thread-safe without
	 * locking.
	 */
	public static DohManager getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 全部刷新
	 */
	public void refreshAll() {
		// ConcurrentHashMap iteration is weakly consistent: entries added or removed during the
		// loop may or may not be refreshed, and no ConcurrentModificationException is thrown.
		for (Map.Entry<String, Refreshable> entry : refreshables.entrySet()) {
			Refreshable refreshable = entry.getValue();
			refreshable.refresh();
		}
	}

	private static class Holder {

		private static final DohManager INSTANCE = new DohManager();
	}
}
