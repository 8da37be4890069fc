package com.didichuxing.upgrade.notify;

import androidx.core.content.FileProvider;

/**
 * Shares the downloaded package with the installer: the manifest declares it under the authority
 * NotificationHelper.showInstallNotification asks for ("package.mas.upgrade.fileProvider"), over
 * the download folder (files/upgrade, internal or external).
 */
public class UpgradeFileProvider extends FileProvider {
}
