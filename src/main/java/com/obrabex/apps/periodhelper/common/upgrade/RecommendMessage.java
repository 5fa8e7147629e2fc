/*
 * Holds one app recommendation: its download link, title, description, and the package name that
 * is checked to see whether the app is already installed.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

class RecommendMessage {
    String recommendUrl;
    String recommendTitle;
    String recommendDesc;
    String recommendAppPackage;

    public RecommendMessage(String url, String title, String desc, String recommendAppPackage) {
        this.recommendUrl = url;
        this.recommendTitle = title;
        this.recommendDesc = desc;
        this.recommendAppPackage = recommendAppPackage;
    }
}
