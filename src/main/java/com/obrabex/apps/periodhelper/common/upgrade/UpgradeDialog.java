/*
 * Uses the fetched UpgradeData to decide which single dialog to show, if any, and then runs it.
 * show() compares the installed version name with the upgrade range and opens a forced or an
 * optional upgrade dialog. If no upgrade applies, it opens a recommendation dialog when the
 * recommended app is not installed. Every button dismisses its dialog, may start downloads through
 * FileLoader and report events, and then tells the Callback. The current Dialog lives in one
 * shared field; show(View, boolean) sets it and the click listeners dismiss it.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.obrabex.apps.matrix.download.FileLoader;
import com.obrabex.apps.periodhelper.R;
import com.obrabex.apps.periodhelper.common.PackageUtil;
import com.obrabex.apps.periodhelper.period.PeriodActionReporter;

public class UpgradeDialog {

    /**
     * Called after a button closes a dialog; isForce tells whether the upgrade shown was the
     * forced one.
     */
    public interface Callback {
        public void onRecomend();

        public void onRecommendCancel();

        public void onUpgrade(boolean isForce);

        public void onUpgradeCancel(boolean isForce);
    }

    private Activity _activity;
    private Dialog _dialog;
    private UpgradeData _upgradeData;
    private Callback _callback;

    /**
     * The callback may be null, because every call to it is guarded.
     */
    public UpgradeDialog(Activity activity, UpgradeData data, Callback callback) {
        _activity = activity;
        _upgradeData = data;
        _callback = callback;
    }

    public void show() {
        UpgradeMessage upgradeMessage = _upgradeData.getUpgrade();
        RecommendMessage recommendMessage = _upgradeData.getRecommend();

        // With nothing to offer, no dialog opens and no callback runs.
        if (upgradeMessage == null && recommendMessage == null) {
            return;
        }

        if (upgradeMessage != null) {
            String packageVersion = PackageUtil.getVersionName(_activity);

            // If the installed version name is unknown, no upgrade dialog can be chosen and only
            // the recommendation is considered.
            if (packageVersion != null) {
                // The range is used only if the latest version is not below the lowest. Example:
                // lowest 2.0 and latest 2.3. Installed 1.9 is below 2.0 and gets the forced
                // dialog, installed 2.1 gets the optional one, and installed 2.3 gets neither and
                // falls through to the recommendation.
                if (compareVersionName(upgradeMessage.largeVersion, upgradeMessage.smallVersion) >= 0) {
                    if (compareVersionName(packageVersion, upgradeMessage.smallVersion) < 0) {
                        showUpgradeDialog(upgradeMessage, recommendMessage, true);
                        // Returning here means the recommendation dialog is not shown on its own;
                        // the upgrade dialog carries the recommendation instead.
                        return;
                    }
                    if (compareVersionName(packageVersion, upgradeMessage.largeVersion) < 0) {
                        showUpgradeDialog(upgradeMessage, recommendMessage, false);
                        return;
                    }
                }
            }
        }

        // Reached when no upgrade applies; an app that is already installed is not recommended.
        if (recommendMessage != null && !PackageUtil.isAppInstall(_activity, recommendMessage.recommendAppPackage)) {
            showRecommendDialog(recommendMessage);
        }
    }

    // Compares version names part by part as numbers: a missing part counts as 0, and a part
    // counts by its leading digits
    private int compareVersionName(String verson1, String verson2) {
        // Equal strings return early, but unequal strings may still compare as 0, such as 1.2 and
        // 1.2.0.
        if (verson1.equals(verson2)) {
            return 0;
        }
        String[] parts1 = verson1.split("\\.");
        String[] parts2 = verson2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // Everything from the first non-digit on is dropped, so 3rc1 becomes 3 and beta
            // becomes empty.
            String a = i < parts1.length ? parts1[i].replaceAll("\\D.*", "") : "";
            String b = i < parts2.length ? parts2[i].replaceAll("\\D.*", "") : "";
            // Example: 1.10 against 1.9 compares 1 with 1, then 10 with 9, and returns a positive
            // value, because parts compare as numbers and not as text.
            int compare = Long.compare(a.isEmpty() ? 0 : Long.parseLong(a), b.isEmpty() ? 0 : Long.parseLong(b));
            if (compare != 0) {
                return compare;
            }
        }
        return 0;
    }

    private void showUpgradeDialog(final UpgradeMessage upgradeMessage,
            final RecommendMessage recommendMessage, final boolean isUpgradeForce) {

        // Reports that the upgrade dialog is being shown before the dialog is built.
        PeriodActionReporter.createEditor(_activity).report("v1000_update_layer");

        View view = LayoutInflater.from(_activity).inflate(R.layout.dialog_upgrade, null);
        TextView titleTxt = (TextView) view.findViewById(R.id.upgrade_txt_title);
        TextView descTxt = (TextView) view.findViewById(R.id.upgrade_txt_desc);
        TextView recommendTxt = (TextView) view.findViewById(R.id.upgrade_txt_recommend);
        Button pastBtn = (Button) view.findViewById(R.id.upgrade_btn_past);
        Button upgradeBtn = (Button) view.findViewById(R.id.upgrade_btn_upgrade);

        titleTxt.setText(upgradeMessage.upgradeTitle);
        // The description may hold HTML. It is parsed and then flattened to plain text, so tags
        // are removed and styling is lost.
        Spanned span = Html.fromHtml(upgradeMessage.upgradeDesc);
        descTxt.setText(span.toString());

        OnClickListener onclickListener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Every button closes the dialog first, whatever it does next.
                _dialog.dismiss();

                if (view.getId() == R.id.upgrade_btn_past) {
                    if (_callback != null) {
                        _callback.onUpgradeCancel(isUpgradeForce);
                    }
                }
                else if (view.getId() == R.id.upgrade_btn_upgrade) {
                    // The upgrade download starts before the callback runs.
                    download(upgradeMessage.upgradeTitle, upgradeMessage.upgradeDesc,
                            upgradeMessage.upgradeUrl);
                    if (_callback != null) {
                        _callback.onUpgrade(isUpgradeForce);
                    }
                    // Installation is checked again at click time, so an app installed while the
                    // dialog was open is not downloaded. Otherwise it is downloaded together with
                    // the upgrade and the download is reported.
                    if (recommendMessage != null && !PackageUtil.isAppInstall(_activity,
                            recommendMessage.recommendAppPackage)) {
                        download(recommendMessage.recommendTitle, recommendMessage.recommendDesc,
                                recommendMessage.recommendUrl);
                        PeriodActionReporter.createEditor(_activity).build("v1000_download_update")
                                .report("v1000_download");
                    }
                }
            }
        };

        pastBtn.setOnClickListener(onclickListener);
        upgradeBtn.setOnClickListener(onclickListener);

        // A forced upgrade offers no button to skip it.
        if (isUpgradeForce) {
            pastBtn.setVisibility(View.GONE);
        } else {
            pastBtn.setVisibility(View.VISIBLE);
        }

        // The recommendation title shows as an extra line only when its app is missing, the same
        // test the click uses to decide whether to download it.
        if (recommendMessage != null && !PackageUtil.isAppInstall(_activity, recommendMessage.recommendAppPackage)) {
            recommendTxt.setText(recommendMessage.recommendTitle);
            recommendTxt.setVisibility(View.VISIBLE);
        } else {
            recommendTxt.setVisibility(View.GONE);
        }

        // A forced dialog also cannot be cancelled without pressing a button.
        show(view, !isUpgradeForce);
    }

    private void showRecommendDialog(final RecommendMessage recommend) {

        // Reports that the recommendation dialog is being shown before the dialog is built.
        PeriodActionReporter.createEditor(_activity).report("v1000_recommend_layer");

        View view = LayoutInflater.from(_activity).inflate(R.layout.dialog_recommend, null);
        TextView titleTxt = (TextView) view.findViewById(R.id.recommend_txt_title);
        TextView descTxt = (TextView) view.findViewById(R.id.recommend_txt_desc);
        Button pastBtn = (Button) view.findViewById(R.id.recommend_btn_past);
        Button downloadBtn = (Button) view.findViewById(R.id.recommend_btn_download);

        titleTxt.setText(recommend.recommendTitle);
        descTxt.setText(recommend.recommendDesc);

        OnClickListener onclickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons dismiss the dialog first. The download button then starts the file
                // and reports the download before calling the callback.
                _dialog.dismiss();

                if (view.getId() == R.id.recommend_btn_past) {
                    if (_callback != null) {
                        _callback.onRecommendCancel();
                    }
                }
                else if (view.getId() == R.id.recommend_btn_download) {
                    download(recommend.recommendTitle, recommend.recommendDesc,
                            recommend.recommendUrl);

                    PeriodActionReporter.createEditor(_activity)
                            .build("v1000_download_recommend")
                            .report("v1000_download");

                    if (_callback != null) {
                        _callback.onRecomend();
                    }
                }
            }
        };

        pastBtn.setOnClickListener(onclickListener);
        downloadBtn.setOnClickListener(onclickListener);
        // The download button text is set here from a string resource, replacing any text from the
        // layout.
        downloadBtn.setText(R.string.recomend_add);

        show(view, true);
    }

    private void show(View view, boolean isCanceledOnTouchOutside) {
        // Each call makes a new Dialog and replaces _dialog, which is the one the click listeners
        // dismiss.
        _dialog = new Dialog(_activity, R.style.custom_dialog);
        Window window = _dialog.getWindow();
        _dialog.setContentView(view);
        LayoutParams layoutParams = window.getAttributes();
        // Centres the window with no offset, sizes it to its content, and dims the activity behind
        // it at half strength.
        window.setGravity(Gravity.CENTER);
        window.addFlags(LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        // When false, the back key cannot cancel the dialog, so the user must press a button. A
        // cancel made this way calls no Callback method, because only the button listeners call
        // them.
        _dialog.setCancelable(isCanceledOnTouchOutside);
        _dialog.show();
    }

    private void download(String title, String desc, String url) {
        // FileLoader takes the url before the title and description, the reverse of this method's
        // order.
        FileLoader.load(_activity, url, title, desc);
    }

}
