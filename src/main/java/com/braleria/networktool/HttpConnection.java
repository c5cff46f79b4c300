/*
 * Runs one HTTP request per instance and reports the outcome to a CallbackListener through a
 * Handler that all instances share. A caller sets method, URL, form parameters and listener
 * through create, directly or through post and the other helpers, and create hands the object to
 * ConnectionManager. run builds a fresh client and executes the request; for POST it reads the
 * body and status. sendMessage packs a type flag, text and status code into a Bundle, and the
 * Handler unpacks them and calls callBackSuccess or callBackFail. run then reports didComplete to
 * ConnectionManager, whether or not the request threw an Exception.
 */
package com.braleria.networktool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpConnection implements Runnable {

    /**
     * Request kinds stored in method and selected in run's switch.
     */
    private final static int GET = 0;
    private final static int POST = 1;
    private final static int PUT = 2;
    private final static int DELETE = 3;
    private final static int BITMAP = 4;

    /**
     * sendMessage always posts with DID_SUCCEED as the what, so success or failure travels in the
     * Bundle's type entry and not in the message code.
     */
    public final static int DID_START = 0;
    public final static int DID_ERROR = 1;
    public final static int DID_SUCCEED = 2;

    private static final String CHARSET = "UTF-8";
    /**
     * The no-argument Handler is bound to the Looper of the thread that initializes this class,
     * and handleMessage runs there for every instance's messages.
     */
    private final static Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DID_SUCCEED:
                    CallbackListener listener = (CallbackListener) msg.obj;
                    Bundle data = msg.getData();

                    // A message with no listener or no Bundle is dropped without any callback.
                    if (listener != null && data != null) {
                        int type = data.getInt("type");
                        String result = data.getString("callbackkey");
                        int respondcode = data.getInt("responsecode");
                        // type 1 marks a successful request, anything else a failure
                        if (type == 1) {
                            listener.callBackSuccess(result, respondcode);
                        } else {
                            listener.callBackFail(result, respondcode);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public HttpConnection() {}
    /**
     * Per-request state written by create and read by run and sendMessage.
     */
    private HttpClient httpClient;
    private List<NameValuePair> params;
    private String data;
    private CallbackListener listener;
    private int method;
    private String url;

    /**
     * On a caught exception the code is 0 and the text is the exception's toString; on a
     * non-success status the text is "fail".
     */
    public static interface CallbackListener {

        void callBackSuccess(String result, int code);

        void callBackFail(String result, int code);
    }

    /**
     * The fields are assigned before push so they are already in place if the pushed object is
     * run.
     */
    public void create(int method, String url, List<NameValuePair> params,
                        CallbackListener listener) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;

        ConnectionManager.getInstance().push(this);
    }

    public void get(String url) {

        create(GET, url, null, listener);
    }

    /**
     * The only helper that takes a listener argument; get, put, delete and bitmap pass on whatever
     * listener field is already set.
     */
    public void post(String url, List<NameValuePair> params,
                     CallbackListener listener) {

        create(POST, url, params, listener);
    }

    public void put(String url, List<NameValuePair> params) {

        create(PUT, url, params, listener);
    }

    public void delete(String url) {

        create(DELETE, url, null, listener);
    }

    public void bitmap(String url) {
        create(BITMAP, url, null, listener);
    }

    public void run() {

        // Each run gets a new client, so the 20-second connection and socket timeouts apply to
        // every request separately.
        httpClient = getHttpClient();
        try {

            switch (method) {
                case GET:
                    HttpGet hg = new HttpGet(url);
                    httpClient.execute(hg);
                    break;
                case POST:
                    HttpPost hp = new HttpPost(url);
                    // The params are form-encoded as name=value pairs in UTF-8 and sent as the
                    // POST body.
                    UrlEncodedFormEntity ue = new UrlEncodedFormEntity(params, CHARSET);
                    hp.setEntity(ue);
                    HttpResponse httpResponse  = httpClient.execute(hp);
                    // Statuses 200 to 399 count as success and the body is read as a string; for
                    // example 302 succeeds, while 404 reports "fail" with code 404.
                    if (isHttpSuccessExecuted(httpResponse)) {
                        String result = EntityUtils.toString(httpResponse.getEntity());
                        sendMessage(1, result, httpResponse.getStatusLine().getStatusCode());
                    }else{
                        sendMessage(0, "fail", httpResponse.getStatusLine().getStatusCode());
                    }
                    break;
            }
        } catch (Exception e) {
            // Timeouts and other exceptions from building or executing the request become a
            // failure with code 0.
            sendMessage(0, e.toString(), 0);
        }

        // Reached after success, a failure status or a caught exception, so ConnectionManager
        // hears that this request finished.
        ConnectionManager.getInstance().didComplete(this);
    }

    /**
     * The listener rides in msg.obj, and the Bundle keys must match the ones handleMessage reads.
     */
    private void sendMessage(int type, String resultdata, int code) {
        Message msg = Message.obtain(handler, DID_SUCCEED, listener);
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("callbackkey", resultdata);
        data.putInt("responsecode", code);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Creates a new client with 20 second connection and socket timeouts.
     */
    public static DefaultHttpClient getHttpClient() {

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);

        DefaultHttpClient httpclient = new DefaultHttpClient(params);

        return httpclient;
    }


    /**
     * Inclusive range 200 to 399: 199 and 400 both return false.
     */
    public static boolean isHttpSuccessExecuted(HttpResponse httpResponse){
        int code = httpResponse.getStatusLine().getStatusCode();
        if ((code > 199) && (code < 400) ){
            return true;
        }else {
            return false;
        }
    }
}
