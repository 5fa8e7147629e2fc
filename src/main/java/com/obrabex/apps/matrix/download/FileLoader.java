/*
 * Downloads a URL through the system DownloadManager. When external storage is mounted, the file
 * goes into an app-specific folder there. If setting up or enqueueing throws, the URL is opened in
 * a browser instead. openApkFile hands a file path to the package installer and is what
 * FileDownloadReceiver calls once a download finishes. openUrl is the browser fallback.
 */
package com.obrabex.apps.matrix.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.obrabex.libs.common.util.SwitchLogger;

import java.io.File;

/**
 * 文件下载
 */
public class FileLoader {

	private static final String TAG = FileLoader.class.getSimpleName();

	/**
	 * The notification stays visible while the download runs, which is limited to mobile or Wi-Fi
	 * and excludes roaming. Without mounted storage no destination is set, so DownloadManager
	 * picks its own location. Any Throwable goes to openUrl.
	 */
	@SuppressLint("InlinedApi")
	public static void load(Context context,String url,String title,String desc){
		try {
			
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Request request = new Request(Uri.parse(url));
			request.setNotificationVisibility(Request.VISIBILITY_VISIBLE);
			request.setVisibleInDownloadsUi(true);
			request.setTitle(title);
			request.setDescription(desc);
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
					| Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Log.i(TAG, "sd card exists!");
				request.setDestinationUri(getExternalUri(context, title));
			} else {
				Log.i(TAG, "sd card does not exist!");
			}
			long id = downloadManager.enqueue(request);
			Log.i(FileLoader.class.getSimpleName(), "FileDownLoader.load():   id=" + id);
		} catch (Throwable e) {
			SwitchLogger.e(TAG, "调用系统下载组件失败，使用浏览器下载...");
			SwitchLogger.e(TAG, "FileDownloader.load() : e = " + e.toString());
			e.printStackTrace();
			openUrl(context,url);
		}
	}

	/**
	 * Builds <external storage>/data/<package>/download/<name>.apk and creates the folders first.
	 * The .apk suffix is added before getName() strips directories, so the title "a/b/Demo"
	 * becomes "Demo.apk".
	 */
	private static Uri getExternalUri(Context context, String name) {
		File downloadFile = new File(Environment.getExternalStorageDirectory(), "data/"
				+context.getPackageName() + "/download");
		downloadFile.mkdirs();
		if(!name.endsWith(".apk")){
			name += ".apk";
		}
		name = new File(name).getName();
		File f = new File(downloadFile.getAbsolutePath() + File.separator + name);
		Log.i(TAG, "file.getPath()=" + f.getPath());
		Uri uri = Uri.fromFile(f);
		return uri;
	}
	
	/**
	 * 打开apk文件进行安装操作
	 * 
	 * @param path
	 *            文件路径  file://...   或  file://opt/..
	 */

	public static void openApkFile(Context context,String path) {
		if (context == null || path == null || "".equals(path)
				|| !path.endsWith(".apk")) {
			return;
		}
		if (!path.startsWith("file://")) {
			path = "file://" + path;
		}
		Log.i(FileLoader.class.getSimpleName(), "openApkFile():path=" + path);
		try {
			Intent intent = new Intent();
			// NEW_TASK is required because the context may be a receiver's or the application's,
			// not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(path),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			Log.w(FileLoader.class.getSimpleName(), "open apk failed,e=" + e);
			e.printStackTrace();
		}
	}
	
	public static void openUrl(Context context, String url){
		try {
			Log.d(TAG, "openUrl："+"url = "+url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//用来设置当执行startActivity(Intent)时，系统的Task栈会发生相应变化
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//true：activity栈中该activity在最顶端
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure, including a missing browser, shows a short toast instead of
			// propagating.
			e.printStackTrace();
			Toast.makeText(context, "打开浏览器失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
