/*
 * Sends a form-encoded POST built from paras over HttpURLConnection when run is called. A 200
 * reply's body goes to the handler under the caller's what code. Any other status or caught
 * exception sends "-5" with what 1. The body is read line by line, so its line breaks are lost.
 */
package com.example.u6u.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

//需要一个回调的Handler 一个请求的URL 地址 一个向服务器提交的参数
public class HttpToPost implements Runnable{
	private Handler handler;
	private String url;
	/**
	 * The constructor replaces this map with the caller's. A null or empty map means an empty POST
	 * body.
	 */
	private HashMap<String, Object> paras = new HashMap<String, Object>();
	/**
	 * Lets one handler tell several requests apart on success. Failures always arrive with what 1.
	 */
	private int what;
	public HttpToPost(Handler handler,int what,String url,HashMap<String, Object> paras)
	{
		this.handler=handler;
		this.what=what;
		this.url=url;
		this.paras=paras;
	}
	@Override
	public void run() {
		URL ur=null;
		try {
			ur = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) ur.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Charset", "utf-8");
			try{
				conn.setConnectTimeout(5*1000);
			}catch(Exception e){
				Message message=Message.obtain();
	        	message.obj="-5";
	        	message.what=1;
	        	handler.sendMessage(message);
	        	System.out.println("您的网络可能出问题了，链接超时");
			}
			// Each read may wait at most 2 seconds before failing with an IOException, which is
			// reported as "-5".
			conn.setReadTimeout(2*1000);
			conn.connect();
			StringBuffer params = new StringBuffer();
			// Stays empty when paras is null or empty, so a zero-length body is posted.
			String body="";
			if(paras!=null&&!paras.isEmpty()){
				Iterator<String> it = paras.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String value=paras.get(key).toString();
					// Pairs follow HashMap order, not insertion order. Names and values are
					// URL-encoded, and each pair is followed by "&".
					params.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
				}
				// The last "&" is dropped: {a=1} gives "a=1".
				body = params.substring(0, params.length() - 1);
				Log.e("参数信息", body);
			}
			// After URL-encoding the body is plain ASCII, so the default charset used by
			// getBytes() does not change the bytes.
			conn.getOutputStream().write(body.getBytes());
			System.out.println("链接"+ur);

			// Reading the status sends the request and waits for the reply headers.
			if (conn.getResponseCode() == 200) {
				InputStream ins = conn.getInputStream();

				// 获得该连接的输入流
				StringBuilder sb = new StringBuilder();
				// StringBuilder是线程不安全的，运行效率高
				// StringBuffer是线程安全的，效率低

				BufferedReader br = new BufferedReader(
						// 将输入流打包，才能一行一行的读取，即readLine();
						new InputStreamReader(ins));
				// readLine strips line breaks, so a reply of "a\nb" arrives as "ab".
				String line = br.readLine();
				// 一行一行的读取数据直到最后，此时返回null
				while (line != null) {
					// 当不为空的时候，每读取一行赋值给字符串缓存,读取完毕后进行下一行的读取
					sb.append(line);
					line = br.readLine();
				}
				ins.close();
				String msg = sb.toString(); 
				System.out.println("账户信息："+msg+"aa"+msg.length());
				Message mesg=Message.obtain();
				mesg.obj=msg;
				mesg.what=what;
				handler.sendMessage(mesg);
			} else {
				// Any other status is reported like a network failure, "-5".
				throw new IOException("HTTP " + conn.getResponseCode());
			}

		} catch (MalformedURLException e) {
			// MalformedURLException and ProtocolException are subclasses of IOException, so they
			// must be caught before it or the code would not compile. Each branch sends "-5" with
			// what 1, ignoring the caller's what.
			Message message=Message.obtain();
        	message.obj="-5";
        	message.what=1;
        	handler.sendMessage(message);
			e.printStackTrace();
		} catch (ProtocolException e) {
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
