/*
 * Runs one HTTP GET on the thread that calls run and hands the outcome to the handler. Success
 * sends the UTF-8 body with what 1. Every caught failure sends "-5" with what 1, so callers cannot
 * tell failure kinds apart.
 */
package com.example.u6u.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FindToGet1 implements Runnable{
	//请求url
	private String path;
	//回调者对象
    private Handler handler;
    
    /**
	 * 请求的异步连接 传入的第一个参数是回调者对象，第二个是请求的URL 
	 */
	public FindToGet1(Handler handler,String path)
	{
		this.path=path;
		this.handler=handler;
	}
	@Override
	public void run() {
		HttpGet httpRequest;
		try {
			Log.e("我在GET提交", path);
			// Parsed only so that a bad protocol or form throws MalformedURLException; the request
			// itself uses the URI below.
			new URL(path);  
			// The single-argument URI constructor does no quoting. A space or other illegal
			// character throws URISyntaxException, and the caller gets "-5".
			URI uri = new URI(path);   
			httpRequest = new HttpGet(uri);   
			// No connection or read timeouts are set on this client.
			HttpClient httpclient = new DefaultHttpClient();
		     
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			HttpEntity httpEntity=httpResponse.getEntity();
	    
	        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
	         InputStream ins=bufHttpEntity.getContent();
	         byte[] buffer=new byte[ins.available()];
	         ins.read(buffer);
	         // Decoded as UTF-8 whatever charset the response declares.
	         String msg =new String(buffer,"utf-8");
	         Log.e("我的发布", msg);
	         Message message=Message.obtain();
	         message.obj=msg;
	         message.what=1;
	         // The status code is not checked, so an error page body reaches the handler like any
	         // other reply.
	         handler.sendMessage(message);
		}
		catch (MalformedURLException e) {
			Message message=Message.obtain();
        	message.obj="-5";
        	message.what=1;
        	handler.sendMessage(message);
			e.printStackTrace();
		}catch (URISyntaxException e) {
			Message message=Message.obtain();
        	message.obj="-5";
        	message.what=1;
        	handler.sendMessage(message);
			e.printStackTrace();
		}catch (ClientProtocolException e) {
			Message message=Message.obtain();
        	message.obj="-5";
        	message.what=1;
        	handler.sendMessage(message);
			e.printStackTrace();
		} catch (IOException e) {
			Message message=Message.obtain();
        	message.obj="-5";
        	message.what=1;
        	handler.sendMessage(message);
			e.printStackTrace();         
	}

}
}
