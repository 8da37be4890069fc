/*
 * Provides three Preferences stores that are created lazily: "ex_skin" for local, "ex_global" for
 * global, and a per-user store named "ex_" plus the uid from PrivacyService. The user store is
 * reopened whenever the uid differs from the one cached. Each store is created with double-checked
 * locking on the class object.
 */
package com.didiglobal.express.driver.service;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.framework.DriverApplication;

@ServiceProvider(SpServiceProvider.class)
public class SpServiceImpl implements SpServiceProvider {

	public Preferences globalPrefs = null;
	public volatile Preferences userPrefs = null;
	public Preferences skinPrefs = null;
	/**
	 * -1 means no user store has been opened yet, so the first user() call always opens one.
	 */
	public volatile long userId = -1L;

	@Override
	public Preferences local() {
		if (skinPrefs == null) {
			// 线程安全的单例
			synchronized (SpServiceImpl.class) {
				if (skinPrefs == null) {
					skinPrefs = new Preferences(DriverApplication.getInstance(), "ex_skin");
				}
			}
		}

		return skinPrefs;
	}

	@Override
	public Preferences global() {
		if (globalPrefs == null) {
			// 线程安全的单例
			synchronized (SpServiceImpl.class) {
				if (globalPrefs == null) {
					globalPrefs = new Preferences(DriverApplication.getInstance(), "ex_global");
				}
			}
		}

		return globalPrefs;
	}

	@Override
	public Preferences user() {
		// Example: with uid 1001 the store is "ex_1001". After the uid changes to 1002, the next
		// call opens "ex_1002" and replaces the cached store.
		if (userPrefs == null || userId != PrivacyService.getInstance().getLongUid()) {
			// 线程安全的单例
			synchronized (SpServiceImpl.class) {
				// 再次检查，防止lock进入临界区之前，其他线程进行初始化了
				if (userPrefs == null || userId != PrivacyService.getInstance().getLongUid()) {
					// The uid is read again inside the lock and stored after the file is opened,
					// so the name and userId match.
					long uid = PrivacyService.getInstance().getLongUid();
					userPrefs = new Preferences(DriverApplication.getInstance(), "ex_" + uid);
					userId = uid;
				}
			}
		}

		return userPrefs;
	}
}
