/*
 * Streams one URL into the Downloader's file with Apache HttpClient, and can resume from the
 * file's current size with a Range request. Progress goes to the listener at most every two
 * seconds. onCompleted is called on the caller's thread just before the method returns the number
 * of bytes written in this call.
 */
package com.brivezo.downloader;

import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadUtils {

    private static long lastProgressTime;

    public static long download(Downloader downloader, boolean append, IDownloadListener listener) throws IOException {
        // Reset at the start of each call, so the first progress report comes two seconds after
        // the download begins.
        lastProgressTime = System.currentTimeMillis();

        int offset = 0;
        long totalSize = 0;
        String url = downloader.downloadUrl;
        File file = new File(downloader.filePath);

        // Without append, an old file is cut to zero length by deleting it and creating it again.
        if(!append && file.exists() && file.isFile()) {
            file.delete();
            file.createNewFile();
        }

        if(append && file.exists() && file.isFile()) {
            FileInputStream is = new FileInputStream(file);
            // For a local file, available() gives its length, which is used as the resume offset.
            // With 500 bytes already present, the header below asks for bytes=500-.
            offset = is.available();
            Utility.close(is);
        }

        HttpGet httpGet = new HttpGet(url);
        if(offset > 0) {
            httpGet.addHeader("RANGE", "bytes=" + offset + "-");
        }

        BasicHttpParams httpParams = new BasicHttpParams();
        // Connecting times out after 10 s and a stalled read after 40 s; either one throws out of
        // this method.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 40000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);

        InputStream is = null;
        FileOutputStream os = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 or 206 skips the body entirely, which leaves totalSize at
            // 0, so the check after the finally block throws.
            if(status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
                is = response.getEntity().getContent();
                long length = response.getEntity().getContentLength();

                Header header = response.getFirstHeader("Content-Encoding");
                if(header != null && header.getValue().equalsIgnoreCase("gzip")){
                    is = new GZIPInputStream(is);
                }

                // a server that ignores the range answers 200 with the whole file
                os = new FileOutputStream(file, status == HttpStatus.SC_PARTIAL_CONTENT);
                byte [] bytes = new byte[8192];
                int count = 0;
                while((count = is.read(bytes)) > 0) {
                    os.write(bytes, 0, count);
                    totalSize+= count;
                    if(listener != null) {
                        long currTime = System.currentTimeMillis();
                        if(currTime - lastProgressTime >= 2000) {
                            lastProgressTime = currTime;
                            // Percentage of this call's bytes against the response's
                            // Content-Length. For example, 3,000,000 of 12,000,000 bytes gives 25.
                            int progressTemp = (int) (totalSize * 100 / length);
                            if(listener != null){
                                listener.onProgress(downloader, progressTemp);
                            }
                        }
                    }
                }
                os.flush();
            }
        } finally {
            Utility.close(os);
            Utility.close(is);
            // A new client is built on every call, and shutting down its connection manager
            // releases its connection.
            httpClient.getConnectionManager().shutdown();
        }

        // A zero-byte body also counts as failure, so callers never take an empty response for a
        // finished file.
        if(totalSize <= 0) {
            throw new RuntimeException("download empty");
        }

        if(listener != null) {
            listener.onCompleted(downloader);
        }

        return totalSize;
    }
}
