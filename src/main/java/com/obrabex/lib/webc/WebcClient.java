/*
 * Static client that posts JSON requests over HTTP and returns parsed replies. setup stores the
 * protocol, host and port in static fields that every later request reads, so it has to run first.
 * Each invoke method creates a Handler on the calling thread. _invoke then runs the POST on a new
 * background thread and reports through an InternalCallback, which only posts a message: what 0
 * carries the payload and 1 carries an Error. This way the typed callback and the unserialize step
 * run on the handler's thread. A server reply carries a result code "r" and a payload "p".
 */
package com.obrabex.lib.webc;

import android.os.Handler;
import android.os.Message;

import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestRequest;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestResponse;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListRequest;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListResponse;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WebcClient {
    /**
     * Defaults offered to callers of setup; nothing in this class applies them on its own.
     */
    public static final String DEFAULT_PROTOCOL = "http";
    public static final Integer DEFAULT_PORT = 80;

    private static String _protocol;
    private static String _host;
    private static Integer _port;

    /**
     * Values are stored as given and read when each request builds its URL, so a null here appears
     * as the text "null" in that URL.
     */
    public static void setup(String host, Integer port, String protocol) {
        _host = host;
        _port = port;
        _protocol = protocol;
    }

    /**
     * Called on the background request thread, not on the thread that started the request.
     */
    public static interface InternalCallback {
        void onSuccess(JSONObject respObject);
        void onFailure(Error error);
    }

    private static void _invoke(final String interfaceName, final Integer version, final WebcObject request,
            final InternalCallback callback) {
        new Thread(){
            @Override
            public void run() {
                // 设置HttpClient的ConnectionTimeout和SocketTimeout参数
                BasicHttpParams httpParams = new BasicHttpParams();
                // Both connecting and waiting for data give up after 10000 ms, which is 10
                // seconds. execute then throws, and the failure is reported as "network error".
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 10000);

                // 实例化HttpClient
                HttpClient httpClient = new DefaultHttpClient(httpParams);

                // 实例化HttpPost
                HttpPost httpPost = new HttpPost(
                    _protocol + "://" + _host + ":" + _port + "/" + version + "/" + interfaceName
                );
                // Asks the server for gzip. The reply is decompressed below only when its
                // Content-Encoding says gzip was used.
                httpPost.addHeader("Accept-Encoding", "gzip");

                // 设置post body，也就是post数据
                try {
                    // The request is serialized to JSON text and sent as the UTF-8 body. Any
                    // failure while building it is reported as "bad request" with code -1, and
                    // nothing is sent.
                    httpPost.setEntity(new StringEntity(
                        request.serialize().toString(), "UTF-8"
                    ));
                } catch (Exception e) {
                    callback.onFailure(new Error(-1, "bad request"));
                    return;
                }

                // 执行post请求
                HttpResponse httpResponse;

                try {
                    // Protocol and I/O failures, timeouts included, are both reported as code -1
                    // "network error".
                    httpResponse = httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    callback.onFailure(new Error(-1, "network error"));
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(new Error(-1, "network error"));
                    return;
                }

                // 解析来自服务器的响应
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // Only status 200 is parsed. Any other status becomes code -1 "network error",
                    // and its body is not read.
                    try {
                        String resultStr = null;

                        Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
                        // The header value is compared ignoring case, so "GZIP" also triggers
                        // decompression.
                        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                            resultStr = EntityUtils.toString(new GzipDecompressingEntity(httpResponse.getEntity()), "UTF-8");
                        }
                        else {
                            resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        }
                        JSONObject resultObject = new JSONObject(resultStr);

                        // A nonzero "r" is the server's own error code, passed on as the Error
                        // code with a null message. A value of 0 means success, and the "p" object
                        // becomes the result. A missing "r" or "p", or a body that is not JSON,
                        // throws and falls into the last catch below.
                        int r = resultObject.getInt("r");
                        if (r != 0) {
                            callback.onFailure(new Error(
                                r,
                                null
                            ));
                            return;
                        }
                        else {
                            JSONObject pObject = resultObject.getJSONObject("p");
                            callback.onSuccess(pObject);
                        }
                    } catch (ParseException e) {
                        callback.onFailure(new Error(-1, "corrupted data(incorrect json format)"));
                    } catch (IOException e) {
                        callback.onFailure(new Error(-1, "corrupted data(incomplete)"));
                    } catch (Exception e) {
                        callback.onFailure(new Error(-1, "corrupted data(not webc protocol)"));
                    } finally {
                        // Shuts down the client's connections on every outcome of the 200 branch;
                        // the non-200 branch does the same before it reports.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
                else {
                    httpClient.getConnectionManager().shutdown();
                    callback.onFailure(new Error(
                        -1,
                        "network error"
                    ));
                }
            }
        }.start();
    }

    /**
     * The code is -1 for failures detected in this client and the server's "r" value otherwise;
     * the message is null for server codes.
     */
    public static  class Error {
        private Integer _code;
        private String _msg;

        public Error(Integer code, String msg) {
            _code = code;
            _msg = msg;
        }

        public Integer getCode() {
            return _code;
        }

        public String getMsg() {
            return _msg;
        }
    }

    //==========================================================================

    public static interface TipListCallback {
        void onSuccess(WebcStructTipListResponse response);
        void onFailure(Error error);
    }

    /**
     * Must be called on a thread with a Looper, normally the UI thread. The Handler created here
     * binds to the calling thread's looper, and both outcomes are delivered there.
     */
    public static void invokeTipList(final WebcStructTipListRequest request, final TipListCallback callback) {
        // handle in ui thread
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // success
                        WebcStructTipListResponse response = new WebcStructTipListResponse();

                        try {
                            // The payload is unserialized on the handler's thread. If that throws,
                            // the caller receives code -1 "protocol error" rather than a partial
                            // response.
                            response.unserialize((JSONObject)msg.obj);
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            callback.onFailure(new Error(-1, "protocol error"));
                        }
                        break;
                    case 1:
                        // failure
                        callback.onFailure((Error)msg.obj);
                        break;
                }
            }
        };

        // handle in non-ui thread
        final InternalCallback internalCallback = new InternalCallback() {
            @Override
            public void onSuccess(JSONObject respObject) {
                // Runs on the request thread and only forwards the payload as message 0, so the
                // caller's callback never runs on that thread.
                handler.obtainMessage(0, respObject).sendToTarget();
            }

            @Override
            public void onFailure(Error error) {
                handler.obtainMessage(1, error).sendToTarget();
            }
        };

        // invoke webc interface
        _invoke("tip.list", 1, request, internalCallback);
    }

    //--------------------------------------------------------------------------

    public static interface ConfigLatestCallback {
        void onSuccess(WebcStructConfigLatestResponse response);
        void onFailure(Error error);
    }

    /**
     * Follows the same flow as invokeTipList, but calls interface "config.latest" at version 1 and
     * unserializes a config response.
     */
    public static void invokeConfigLatest(final WebcStructConfigLatestRequest request, final ConfigLatestCallback callback) {
        // handle in ui thread
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // success
                        WebcStructConfigLatestResponse response = new WebcStructConfigLatestResponse();

                        try {
                            // As in invokeTipList, an unserialize failure is reported as code -1
                            // "protocol error".
                            response.unserialize((JSONObject)msg.obj);
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            callback.onFailure(new Error(-1, "protocol error"));
                        }
                        break;
                    case 1:
                        // failure
                        callback.onFailure((Error)msg.obj);
                        break;
                }
            }
        };

        // handle in non-ui thread
        final InternalCallback internalCallback = new InternalCallback() {
            @Override
            public void onSuccess(JSONObject respObject) {
                handler.obtainMessage(0, respObject).sendToTarget();
            }

            @Override
            public void onFailure(Error error) {
                // Forwards the Error as message 1, so the failure also reaches the caller on the
                // handler's thread.
                handler.obtainMessage(1, error).sendToTarget();
            }
        };

        // invoke webc interface
        _invoke("config.latest", 1, request, internalCallback);
    }
}
