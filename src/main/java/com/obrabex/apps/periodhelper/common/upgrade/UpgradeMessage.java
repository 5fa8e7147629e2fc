/*
 * Holds an upgrade offer: the lowest version, below which the upgrade is forced; the latest
 * version, below which it is offered; and the download link and texts.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

class UpgradeMessage {
    String smallVersion;
    String largeVersion;
    String upgradeUrl;
    String upgradeTitle;
    String upgradeDesc;

    public UpgradeMessage(String smallVer, String largeVer, String url, String title, String desc) {
        this.smallVersion = smallVer;
        this.largeVersion = largeVer;
        this.upgradeUrl = url;
        this.upgradeTitle = title;
        this.upgradeDesc = desc;
    }
}
