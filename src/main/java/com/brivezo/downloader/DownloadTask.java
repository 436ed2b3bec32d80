/*
 * Downloads one URL on an AsyncTask and reports on the main thread whether a file was produced and
 * where it is. The constructor fixes the target file in advance, and exec runs the task on a
 * shared pool. doInBackground then calls DownloadUtils without a progress listener, and
 * onPostExecute combines the result with the cancel flag for the listener.
 */
package com.brivezo.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.MD5;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTask extends AsyncTask<Void, Integer, String> {

	private static ExecutorService executor;

	private Downloader 		downloader;
	private Context 		context;
	private boolean			cancelled;

    private IAsyncDownloadTaskListener listener;


	public DownloadTask(Context context, String url, String path) {
		this.context 	= context;
        this.downloader = buildDownloader(url, path);
    }

	public DownloadTask(Context context, String url) {
		this(context, url, null);
	}

	private Downloader buildDownloader(String url, String path) {
		// The extension is everything from the URL's last dot. A URL ending in file.apk gives the
		// URL's MD5 plus .apk; a URL with no dot gets no extension.
		int idx = url.lastIndexOf(".");
		String postfix = idx != -1 ? url.substring(idx) : "";
		String filename = md5Name(url) + postfix;

		if(path == null || path.length() == 0) {
			path = Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) ? Utility.getSDCardPath()
					: context.getCacheDir().getAbsolutePath();
		}
		String filePath = FileUtil.joinFilePath(path, filename);

        File file = new File(filePath);
        // mkdirs on the full path creates the missing parents and also a directory at the target
        // itself. Since that now exists, it is deleted and an empty file is created in its place.
        file.mkdirs();
		if(file.exists()){
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return new Downloader("", url, filePath, R.color.transparent, R.color.transparent, true);
	}
	
	private String md5Name(String url){
		return MD5.makeMd5(url);
	}

    public void cancelDownload(){
		cancelled = true;
        cancel(true);
    }

	@Override
	protected String doInBackground(Void... params) {
		String filePath = null;
		try {
			// Any failure leaves filePath null, which onPostExecute reports as unsuccessful.
			DownloadUtils.download(downloader, false, null);
			filePath = downloader.filePath;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return filePath;
	}

	@SuppressLint("NewApi")
	public void exec() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(executor == null) {
				// New threads beyond the four core ones are added only when the queue is full, and
				// a queue with Integer.MAX_VALUE capacity practically never fills, so at most four
				// tasks run at once.
				executor = new ThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
						Executors.defaultThreadFactory(),
						new ThreadPoolExecutor.AbortPolicy());
			}
			executeOnExecutor(executor);
		}else {
			execute();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		cancelled = true;
	}

	@Override
	protected void onPostExecute(String result) {
		// Success needs a path and no cancellation; the flag is then cleared.
		boolean success = result != null && !cancelled;
		cancelled = false;

		if(listener != null) {
			listener.onFinished(success, result);
		}
	}
	
	public interface IAsyncDownloadTaskListener {
		void onFinished(boolean success, String filePath);

        void onProgressUpdate(long total, long progress);
    }
	
	public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener listener) {
		this.listener = listener;
	}
}
