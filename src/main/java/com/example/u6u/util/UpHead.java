/*
 * Starts an upload on the given AsyncHttpClient with a 5 s timeout and turns the outcome into one
 * Message for handler. run only starts the request; the result arrives later through the response
 * callbacks, each of which sets results and posts a Message carrying the caller's what. obj holds
 * the server's message text or "-5", and arg1 is 0 when the server reported success.
 */
package com.example.u6u.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;

/**
 * Uploads imgpath as "uploadfile" with lcon and reports back to handler with the given what.
 */
public class UpHead implements Runnable{
	private Handler handler;
	private String url;
	private String imgpath;
	private AsyncHttpClient client;
	private String results = "";
	private int what;
	private String lcon = "";
	public UpHead(Handler handler, String url, String imgpath, AsyncHttpClient client,
			int what,String lcon) {
		this.handler = handler;
		this.url = url;
		this.imgpath = imgpath;
		this.client = client;
		this.what = what;
		this.lcon = lcon;
	}

	@Override
	public void run() {
		{
			try {
				Log.e("地址", url);
				RequestParams params = new RequestParams();

				// If the file can't be read, put throws and the outer catch sends "-5".
				params.put("uploadfile", new File(imgpath));
				params.put("lcon", lcon);
				try {
					client.setTimeout(5000);
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							Log.e("", statusCode + "");
							Log.e("", content);
							String[] arr = content.split(",");
							Log.e("", arr[1]);
							String msgPart = arr[1];
							int colonIndex = msgPart.indexOf(":");
							int status = 0;
							// Any "1" in the first part counts as success, e.g. {"code":1 gives
							// status 0, which is the success value here.
							if (arr[0].indexOf("1") > -1) {
								status = 0;
							} else {
								status = 1;
							}
							// Takes the second part's value: from {"code":1,"msg":"ok"} arr[1] is
							// "msg":"ok"}, colon+2 skips the colon and opening quote, and length-2
							// drops the closing quote and brace, leaving ok. The reply needs at
							// least two comma-separated parts.
							results = msgPart.substring(colonIndex + 2, msgPart.length() - 2)
									.trim();
							System.out.println(arr[0] + "上传结果" + results);
							Message msg = Message.obtain();
							msg.obj = results;
							msg.arg1=status;
							msg.what = what;
							handler.sendMessage(msg);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// A network error or a non-2xx reply: obj "-5" and arg1 1, a failed upload.
							results = "-5";
							Message msg = Message.obtain();
							msg.obj = results;
							msg.arg1 = 1;
							msg.what = what;
							handler.sendMessage(msg);
						}
					});

				} catch (Exception e) {
					// These error messages carry obj "-5" and leave arg1 at 0. A failed request
					// reaches onFailure above instead.
					results = "-5";
					Message msg = Message.obtain();
					msg.obj = results;
					msg.what = what;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				results = "-5";
				Message msg = Message.obtain();
				msg.obj = results;
				msg.what = what;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

		}
	}
}
