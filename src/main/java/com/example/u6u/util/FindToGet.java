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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one GET and posts the body to the handler with what 1. Failures post "-5", also with what
 * 1, so callers must check obj, not what.
 */
public class FindToGet implements Runnable{
	//请求url
	private String path;
	//回调者对象
    private Handler handler;
    
    /**
	 * 请求的异步连接 传入的第一个参数是回调者对象，第二个是请求的URL 
	 */
	public FindToGet(Handler handler,String path)
	{
		this.path=path;
		this.handler=handler;
	}
	@Override
	public void run() {
		HttpGet httpRequest;
		try {
			Log.e("我在GET提交", path);
			URL url=new URL(path);  
			// The multi-argument URI constructor quotes characters that are illegal in the path
			// and query, such as spaces or non-ASCII text, so raw URLs work here. The authority
			// (host and port) is passed, so a server on a port other than 80 is reached.
			URI uri = new URI(url.getProtocol(),   
					url.getAuthority(), url.getPath(),   
					url.getQuery(), null);   
			httpRequest = new HttpGet(uri);   
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams params= httpclient.getParams(); 
			try{
				// Connect times out after 5 s and socket reads after 10 s. A timeout surfaces as
				// IOException below.
				HttpConnectionParams.setConnectionTimeout(params, 5*1000);
				HttpConnectionParams. setSoTimeout(params,10*1000);//设置请求超时10秒钟  
			}catch(Exception e){
				Message message=Message.obtain();
	        	message.obj="-5";
	        	message.what=1;
	        	handler.sendMessage(message);
				e.printStackTrace();
			}
		     
			
			// The status code is not checked, so an error page is delivered like a normal body.
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			HttpEntity httpEntity=httpResponse.getEntity();
	    
	        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
	         InputStream ins=bufHttpEntity.getContent();
	         // The buffered entity is all in memory, so one read fills a buffer of available() bytes.
	         byte[] buffer=new byte[ins.available()];
	         ins.read(buffer);
	         String msg =new String(buffer,"utf-8");
	         Log.e("我的发布", msg);
	         Message message=Message.obtain();
	         message.obj=msg;
	         message.what=1;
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
