/*
 * Handles the system download-complete broadcast. It looks up that download's row in
 * DownloadManager and, only when its status is successful, passes the local file path to
 * FileLoader.openApkFile for installation. The path comes from the local filename column. If that
 * lookup throws, it comes from the local URI instead, and then from a "file_path" column when the
 * URI does not end in .apk.
 */
package com.obrabex.apps.matrix.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

/**
 * 下载完成后的广播接收器
 */
public class FileDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null inputs are ignored instead of failing the broadcast.
		if (context == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		Log.d("FileLoadCompleteReceiver", "onReceive()   action = " + action);
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			loadComplete(context, intent);
		} else if(action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

		}
	}



	@SuppressLint("InlinedApi")
	private void loadComplete(Context context, Intent intent) {
		// The id extra names the finished download, and the query is filtered to that single row.
		long downloadApkId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadApkId);
		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// The cursor is closed on the early return and again before installing.
		Cursor c = downloadManager.query(query);
		// 下载记录已删除，或下载失败、取消时没有可安装的文件
		if (!c.moveToNext() || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
				!= DownloadManager.STATUS_SUCCESSFUL) {
			c.close();
			return;
		}
		int fileUriIdx = 0;
		String fileUri = "";
		try {
			fileUriIdx = c
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			fileUri = c.getString(fileUriIdx);
		} catch (Exception e) {
			// 取不到本地文件名时改用本地 uri
			e.printStackTrace();
			try {
				fileUri = c.getString(c
						.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// 找出系统默认文件名
				if (!fileUri.endsWith(".apk")) {
					fileUri = c.getString(c
							.getColumnIndex("file_path"));
				}

			} catch (Exception e2) {
				e2.printStackTrace();
				// An empty path makes openApkFile return without doing anything.
				fileUri = "";
			}
		}
		c.close();
		// openApkFile skips paths not ending in .apk, so other finished downloads are not opened.
		FileLoader.openApkFile(context, fileUri);
	}
}
