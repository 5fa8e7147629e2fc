package com.obrabex.apps.periodhelper.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrabex.apps.matrix.download.FileLoader;
import com.obrabex.apps.periodhelper.period.PeriodActionReporter;
import com.obrabex.libs.common.ui.Tip;
import com.obrabex.libs.common.util.SwitchLogger;

public class LinkFactory {

	private static final String TAG = LinkFactory.class.getSimpleName();

	/**
	 * 拼凑成   scheme://authority?key1=value1&key1=value2
	 */
	private final static String SCHEME = "yima";

	private final static String LINK_DOWNLOAD = "download";

	/**
	 * yima() and download() read the activity and reporter from these static fields instead of
	 * parameters; execute() sets them and its finally block clears them.
	 */
	private static Activity mActivity;
	
	private static PeriodActionReporter mReporter;
	
	public static boolean execute(Activity activity, String link, PeriodActionReporter reporter) {
		SwitchLogger.d(TAG, "LinkFactory.execute() link = " + link);
		if (link == null || "".equals(link)) {
			return false;
		}
		try {
			mActivity = activity;
			mReporter = reporter;
			Uri uri = Uri.parse(link);
			String scheme = uri.getScheme();
			if (SCHEME.equals(scheme)) {
				yima(uri);
			} else {
				http(mActivity, link);
			}
			// True once dispatched, even for a yima link whose authority is not download; false
			// only for empty input or a thrown exception.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mActivity = null;
			mReporter = null;
		}
		
		return false;
	}

	/**
	 * Only ActivityNotFoundException is caught here and shown as a tip; other exceptions reach
	 * execute's catch.
	 */
	public static void http(Activity mActivity, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 用来设置当执行startActivity(Intent)时，系统的Task栈会发生相应变化
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// true：activity栈中该activity在最顶端
			intent.setData(Uri.parse(url));
			mActivity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Tip.show(mActivity,"打开失败，未找到浏览器");
		}
	}

	private static void yima(Uri uri) {
		String authority = uri.getAuthority();
		if (LINK_DOWNLOAD.equals(authority)) {
			download(uri);
		}
	}

	private static void download(Uri uri) {
		String title = uri.getQueryParameter("title");
		String desc = uri.getQueryParameter("desc");
		String url  = uri.getQueryParameter("url");
		
		FileLoader.load(mActivity, url, title, desc);
		PeriodActionReporter.createEditor(mActivity).report("v1000_download");
		if(mReporter != null){
			mReporter.report("v1000_download");
		}
	}

	/**
	 * 检测是否已安装
	 * @param context
	 * @param link
	 * @return true : 是否可执行
	 */
	public static boolean checkDownLoadUriEnable(Context context,String link){
		// Non-download links always count as enabled; download links are enabled only when the
		// apkName package is not installed.
		Uri uri = Uri.parse(link);
		if(!SCHEME.equals(uri.getScheme())
				|| !LINK_DOWNLOAD.equals(uri.getAuthority())) {
			return true;
		}

		return !PackageUtil.isAppInstall(context, uri.getQueryParameter("apkName"));
	}
}
