/*
 * Downloads an update APK over HTTP on a background thread and writes it to FileUtil.updateFile,
 * showing progress in a notification built from the RemoteViews given to the constructor.
 * createThread starts the worker. The worker calls downloadUpdateFile and then posts one Message,
 * DOWN_OK or DOWN_ERROR, to handler. The handler runs on the thread that created the service. On
 * success it sets up a notification whose tap opens the package installer, and it starts the
 * installer itself when a matching file exists on external storage. The constructor must supply
 * the notification objects and the context, because onBind and onStartCommand set nothing up.
 */
package com.example.u6u.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.u6u.R;
import com.example.u6u.activity.GeIndex;
import com.example.u6u.data.Mydata;
import com.example.u6u.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
	/****** 下载更新完成要发出的通知 ****/
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Both the progress updates and the final notice use this id, so each notify call replaces the
	 * notification already shown instead of adding a new one.
	 */
	private int notification_id = 0;
	/****** 更新ui ****/
	private RemoteViews contentView;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	/**
	 * Ten seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private String app_name;
	private Context context;

	/**
	 * The worker and the handler use every one of these references, so all of them must be set
	 * before createThread is called.
	 */
	public UpdateService(NotificationManager notificationManager,
			Notification notification, RemoteViews contentView,
			String app_name, Context context) {
		super();
		this.notificationManager = notificationManager;
		this.notification = notification;
		this.contentView = contentView;
		this.app_name = app_name;
		this.context = context;

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	
	
	/** 下载地址 **/
	 private static String down_url = Mydata.apkurl + "Public/app/apk/u6u"+GeIndex.serverVersions+".apk";
	/**
	 * down_url is built once, when the class loads, from Mydata.apkurl and GeIndex.serverVersions;
	 * later changes to those values do not change it. Each call sends at most one Message. A
	 * positive size posts DOWN_OK, an exception posts DOWN_ERROR, and a result of 0 posts nothing.
	 */
	public void createThread() {
		/** 更新进度条，新开线程下载文件 **/
		final Message message = new Message();
		new Thread(new Runnable() {
			public void run() {
				try {
					long downloadSize = downloadUpdateFile(down_url,
							FileUtil.updateFile.toString());
					if (downloadSize > 0) {
						// 下载成功
						message.what = DOWN_OK;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWN_ERROR;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * @apiNote 下载文件
	 * @param down_url
	 *            下载地址
	 * @param file
	 *            本地路径
	 * @return 下载文件大小
	 * @throws Exception
	 */
	public long downloadUpdateFile(String down_url, String file)
			throws Exception {
		// Progress moves in 5-percent steps, so the bar shows 5, 10, 15 and so on.
		int down_step = 5;// 提示step
		int totalSize;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经通知的进度百分比
		InputStream inputStream;
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url
				.openConnection();
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setDoInput(true);
		// Asks for an uncompressed body, so getContentLength reports the same bytes that the read
		// loop counts.
		httpURLConnection.setRequestProperty("Accept-Encoding", "identity");

		httpURLConnection.setConnectTimeout(TIMEOUT);

		httpURLConnection.setReadTimeout(TIMEOUT);

		httpURLConnection.connect();
		// 获取文件大小
		 totalSize = httpURLConnection.getContentLength();
		System.out.println("文件大小" + totalSize);
		inputStream = httpURLConnection.getInputStream();

		// A 404 throws, so the worker posts DOWN_ERROR. Any status other than 404 or 200 skips the
		// write and returns 0.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new Exception("fail!");
		} else if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// The buffer is never smaller than 1024 bytes, even when available() reports 0.
			byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
			OutputStream outputStream = new FileOutputStream(file);
			int readsize = 0;
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				// The first chunk always shows 5%. After that, updateCount rises by one step per
				// chunk, and only when the real percentage minus 5 reaches it. For example, with
				// totalSize 1000 and updateCount 5, after 120 bytes 12 - 5 = 7 >= 5, giving 10%.
				// Because it moves at most one step per chunk, the shown value can trail the real
				// one.
				downloadCount += readsize;
				// 更新进度条
				if (updateCount == 0
						|| (downloadCount * 100 / totalSize - down_step) >= updateCount) {

					updateCount += down_step;
					// 改变通知栏
					contentView.setTextViewText(R.id.notificationPercent,
							updateCount + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100,
							updateCount, false);
					// The RemoteViews changes only appear once notify is called again with the
					// same id.
					notificationManager.notify(notification_id, notification);
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			outputStream.flush();
			inputStream.close();
			outputStream.close();
		}

		// Returns the number of bytes read. createThread treats only a value above 0 as success.
		return downloadCount;
	}

	/** 下载完成通知安装 **/
	Handler handler = new Handler() {
		// The no-arg Handler binds to the Looper of the thread that constructed the service, so
		// this code runs there and not on the download thread.
		public void handleMessage(Message msg) {
			Log.e("下载进度", msg.what + "");
			switch (msg.what) {
			// 下载完成
			case DOWN_OK:
				// The tap action opens FileUtil.updateFile with the APK MIME type, which routes it
				// to the package installer.
				Uri uri = Uri.fromFile(FileUtil.updateFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				notification.setLatestEventInfo(context, app_name, "下载成功，点击安装",
						pendingIntent);
				notificationManager.notify(notification_id, notification);
				// Apart from the notification, the installer is started right away only if a file
				// exists at this external-storage path. Otherwise only the notification offers the
				// install.
				String path = "/u6u/悠鹿土地公"+GeIndex.serverVersions+".apk";
		String fileName = Environment.getExternalStorageDirectory()+ path;
			File ff = new File(fileName);
			
			if (ff.exists()) {
				Intent intents = new Intent(Intent.ACTION_VIEW);
				intents.setDataAndType(Uri.fromFile(ff),"application/vnd.android.package-archive");
				//安装安装包
				context.startActivity(intents);
				}
				break;
			case DOWN_ERROR:
				notification.setLatestEventInfo(context, app_name, "下载失败",
						pendingIntent);
				break;
			default:
				break;
			}
		}
	};

}
