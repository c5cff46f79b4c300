/*
 * Wraps HttpConnection for POST requests and tags each result with a caller-chosen request key, so
 * one NetCallBackInterface can tell several requests apart.
 */
package com.braleria.networktool;

import com.braleria.interfaceClass.NetCallBackInterface;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetWorkTool {
    private NetCallBackInterface backInterface;
    public NetWorkTool(NetCallBackInterface inter){
        backInterface = inter;
    }
    
    /**
     * The anonymous listener captures reqestkey and passes it back unchanged along with the result
     * text and status code.
     */
    public void doPost(String url,List<NameValuePair> requestbody,final int reqestkey){
    	  HttpConnection connection = new HttpConnection();
    	  connection.post(url, requestbody, new HttpConnection.CallbackListener() {
			
			@Override
			public void callBackSuccess(String result, int code) {
				backInterface.onSucc(result, code, reqestkey);
			}
			
			@Override
			public void callBackFail(String result, int code) {
				backInterface.onFail(result,code,reqestkey);
			}
		});
    	  
    }
}
