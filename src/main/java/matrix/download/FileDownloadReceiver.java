/*
 * Receiver for download manager broadcasts. When a download completes, it looks up the record by
 * id, checks that the download succeeded, finds the local file name and passes it to
 * FileLoader.openApkFile. Notification clicks are received but ignored.
 */
package matrix.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obrabex.apps.matrix.download.FileLoader;

public class FileDownloadReceiver extends BroadcastReceiver {

	private static final String TAG = "FileLoadCompleteReceiver"; 

    @Override 
    public void onReceive(Context context, Intent intent) {
    	
    	if (null == context || null == intent) {
    		
    		return;
    	}

        String action = intent.getAction();

        Log.d(TAG, "onReceive()   action = " + action);
        
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            
            handleDownloadComplete(context, intent);
            
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            
        }
    }

    @SuppressLint("InlinedApi")
	private void handleDownloadComplete(Context context, Intent intent) {
    	
    	// A missing id extra gives 0, and the query then filters on that id.
    	long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(query);
        // a removed record, or a failed or cancelled download, has no file to install
        if (!cursor.moveToNext() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                != DownloadManager.STATUS_SUCCESSFUL) {
            cursor.close();
            return;
        }
        
        // Starts empty; if every lookup fails, the empty name is still passed to openApkFile.
        String apkFileName = "";
        
        try {
        	// Reading this column can throw, which sends control to the fallbacks below.
        	apkFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
		} catch (Exception e1) {
			e1.printStackTrace();
			
			// fall back to the uri or the file path column
			try {
				apkFileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				// A local uri that ends in .apk is kept; otherwise the file_path column is read
				// instead.
				if (!apkFileName.endsWith(".apk")) {
					apkFileName = cursor.getString(cursor.getColumnIndex("file_path"));
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				apkFileName = "";
			}
		}
        // The name has already been copied out, so openApkFile needs no open cursor.
        cursor.close();
        
        FileLoader.openApkFile(context, apkFileName);
    }
}
