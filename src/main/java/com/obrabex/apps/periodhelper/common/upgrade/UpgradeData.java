/*
 * Carries the result of one config check. It holds an optional upgrade and an optional
 * recommendation, and each stays null until its setter runs. UpgradeManager fills it and
 * UpgradeDialog reads it.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

public class UpgradeData {
    private RecommendMessage _recommendMessage;
    private UpgradeMessage _upgradeMessage;

    /**
     * Each setter replaces any earlier message with a new one.
     */
    void setUpgrade(String lowestVer, String largestVer, String url, String title, String desc) {
        _upgradeMessage = new UpgradeMessage(lowestVer, largestVer, url, title, desc);
    }

    void setRecommend(String url, String title, String desc, String appPackage) {
        _recommendMessage = new RecommendMessage(url, title, desc, appPackage);
    }

    public UpgradeMessage getUpgrade() {
        return _upgradeMessage;
    }

    public RecommendMessage getRecommend() {
        return _recommendMessage;
    }
}
