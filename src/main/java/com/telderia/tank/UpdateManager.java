/*
 * Downloads a file from a URL on a background thread into the app's external files folder, naming
 * it after the URL's last path segment. Once the full announced length has arrived, it opens the
 * package installer on the main thread. Progress and size are volatile fields, so another thread
 * can poll them through getProgress and getApkSize while the download runs.
 */
package com.telderia.tank;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
	private Context mContext;
	private volatile int progress = 0;
	private volatile int apkSize = 0;

	public UpdateManager(Context context) {
		mContext = context;
	}

	public int getProgress() {
		return progress;
	}

	public int getApkSize() {
		return apkSize;
	}

	public void downloadApk(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					apkSize = conn.getContentLength();
					File apkFile = new File(mContext.getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// The long multiplication keeps count*100 from overflowing an int. For
						// example, 5000 of 10000 bytes gives 500000 / 10000 = 50.
						progress = (int) (count * 100L / apkSize);
					}
					fos.close();
					is.close();
					// Installs only when the byte count matches the announced length, so a cut-off
					// download stays on disk but is never opened.
					if (count == apkSize) {
						installApk(apkFile);
					}
				} catch (Exception e) {
					System.out.println("APK!!!download failed:" + e);
				}
			}
		}).start();
	}

	private void installApk(File apkFile) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		});
	}
}
