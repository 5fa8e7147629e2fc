/*
 * Fetches the latest-version config from the server and caches it as UpgradeData for all callers.
 * One process-wide instance holds the application context, the cache and a queue of callbacks.
 * checkUpgrade answers from the cache unless forced. Otherwise it queues the callback and starts a
 * request unless one is already running, so callers that arrive meanwhile share one result. On
 * success or failure, each queued non-null callback is told once, then the queue is emptied and
 * the running flag is cleared.
 */
package com.obrabex.apps.periodhelper.common.upgrade;

import android.content.Context;

import com.obrabex.apps.periodhelper.common.PackageUtil;
import com.obrabex.lib.webc.WebcClient;
import com.obrabex.lib.webc.WebcClient.ConfigLatestCallback;
import com.obrabex.lib.webc.WebcClient.Error;
import com.obrabex.lib.webc.WebcObject.WebcString;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestRequest;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestResponse;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestResponseAppRecommend;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestResponseVersion;
import com.obrabex.libs.common.util.SwitchLogger;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {
    
    public interface Callback {
        public void onUpgrade(UpgradeData data, boolean isAdShow, boolean isAppWallShow);
        public void onError(int code, String msg);
    }
    
    private static final String LOG_TAG = UpgradeManager.class.getSimpleName();
    private static UpgradeManager _instance;
    private List<Callback> _callbackList;
    private Context _context;
    private UpgradeData _upgradeData;    
    /**
     * Both flags default to true until a successful check reads them from the response.
     */
    private boolean _isAdShow = true;
    private boolean _isAppWallShow = true;
    /**
     * True from the start of a request until its success or failure handler runs, and blocks a
     * second request while set.
     */
    private boolean checking = false;
    
    /**
     * Created lazily on first use; later calls ignore their context argument.
     */
    public static UpgradeManager getInstance(Context context){
        if(_instance == null){
            _instance = new UpgradeManager(context);
        }
        return _instance;
    }
    
    /**
     * Drops the instance so the next getInstance builds a fresh one with an empty cache and queue.
     */
    public static void cleanUp(){
        _instance = null;
    }
    
    private UpgradeManager(Context context){
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold an Activity.
        _context = context.getApplicationContext();
        _callbackList = new ArrayList<Callback>();
    }

    public synchronized void checkUpgrade(Callback callback, boolean isForce) {
        // A cached answer goes to this callback at once, on the calling thread, without being
        // queued.
        if (!isForce && _upgradeData != null) {
            SwitchLogger.d(LOG_TAG, "checkUpgrade with current data");
            callback.onUpgrade(_upgradeData, _isAdShow, _isAppWallShow);
            return;
        }
        // Queued even if a request is already running, in which case this callback gets that
        // request's result.
        _callbackList.add(callback);
        checkUpgrade();
    }

    private void checkUpgrade() {
        if (checking) {
            SwitchLogger.d(LOG_TAG, "checkUpgrade when checking");
            return;
        }
        SwitchLogger.d(LOG_TAG, "checkUpgrade start");
        checking = true;
        WebcStructConfigLatestRequest request = new WebcStructConfigLatestRequest();
        WebcString channel = new WebcString();
        // The channel is a fixed value, and the version sent is the installed version name.
        channel.set("1001001");
        request.channel = channel;
        WebcString version = new WebcString();
        String packageVersion = PackageUtil.getVersionName(_context);
        version.set(packageVersion);
        request.ver = version;

        WebcClient.invokeConfigLatest(request, new ConfigLatestCallback(){

            @Override
            public void onSuccess(WebcStructConfigLatestResponse response) {
                SwitchLogger.d(LOG_TAG, "checkUpgrade succ");
                checkSucc(response);
            }

            @Override
            public void onFailure(Error error) {
                SwitchLogger.d(LOG_TAG, "checkUpgrade fail");
                checkError(error);
            }
        });
    }
    
    private synchronized void checkSucc(final WebcStructConfigLatestResponse response) {
        // A new UpgradeData replaces the cache, so a recommendation from an older response does
        // not linger when this response has none.
        _upgradeData = new UpgradeData();
        WebcStructConfigLatestResponseVersion version = response.version;
        // The lowest version becomes the forced threshold and ver becomes the latest. The title is
        // a fixed prefix followed by the version name.
        _upgradeData.setUpgrade(version.lowest.get(), version.ver.get(), version.download.get(), 
                    "检测到新版本" + version.verName.get(), version.updates.get());
        _isAdShow = response.adalliance.get();
        _isAppWallShow = response.appwall.get();
        WebcStructConfigLatestResponseAppRecommend appRecommend = response.appRecommend;
        // The recommendation is stored only when the response marks it as present.
        if (appRecommend.isExist.get()) {
            _upgradeData.setRecommend(appRecommend.link.get(), appRecommend.title.get(), 
                    appRecommend.content.get(), appRecommend.apkName.get());
        }
        
        SwitchLogger.d(LOG_TAG, "checkSucc with callbackList.size:" + _callbackList.size());
        for (int i = 0; i < _callbackList.size(); ++i) {
            Callback callback = _callbackList.get(i);
            // Null entries in the queue are skipped.
            if (callback != null) {
                callback.onUpgrade(_upgradeData, _isAdShow, _isAppWallShow);
            }
        }
        // The queue is cleared only after every callback has run, and checking is reset last so
        // that a new request can start.
        _callbackList.clear();
        checking = false;
    }

    /**
     * A failure leaves any earlier cached data in place, so a later non-forced check can still
     * return it.
     */
    private synchronized void checkError(Error error) {
        SwitchLogger.d(LOG_TAG, "checkError with callbackList.size:" + _callbackList.size());
        for (int i = 0; i < _callbackList.size(); ++i) {
            Callback callback = _callbackList.get(i);
            if (callback != null) {
                callback.onError(error.getCode(), error.getMsg());
            }
        }
        _callbackList.clear();
        checking = false;
    }
}
