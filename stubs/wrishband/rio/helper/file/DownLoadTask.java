/*
 * Stand-in for the wrishband.rio layout framework, which no registry serves: downloads a URL into
 * a file on its own threads, in threadNum byte ranges when the server takes ranges. Both
 * constructors start the download; the listener hears the result on the main thread.
 */
package wrishband.rio.helper.file;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask {

    public interface DownloadListener {

        void onSuccess(File file);

        /**
         * code is the HTTP status that failed the download, or 0 when no status came back.
         */
        void onFail(Exception error, File file, int code);
    }

    private final String mPath;
    private final File mFile;
    private final int mThreadNum;
    private final int mTimeout;
    private final DownloadListener mListener;

    public DownLoadTask(String path, File file, int timeout, DownloadListener listener) {
        this(path, file, 1, timeout, listener);
    }

    public DownLoadTask(String path, File file, int threadNum, int timeout, DownloadListener listener) {
        mPath = path;
        mFile = file;
        mThreadNum = Math.max(1, threadNum);
        mTimeout = timeout;
        mListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        int code = 0;
        try {
            HttpURLConnection connection = open(null);
            try {
                code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code);
                }
                long length = connection.getContentLengthLong();
                if (mThreadNum > 1 && length > 0
                        && "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"))) {
                    connection.disconnect();
                    downloadParts(length);
                } else {
                    RandomAccessFile out = new RandomAccessFile(mFile, "rw");
                    out.setLength(0);
                    copy(connection.getInputStream(), out, 0);
                }
            } finally {
                connection.disconnect();
            }
            post(null, 0);
        } catch (Exception e) {
            post(e, code == HttpURLConnection.HTTP_OK ? 0 : code);
        }
    }

    private void downloadParts(long length) throws Exception {
        RandomAccessFile file = new RandomAccessFile(mFile, "rw");
        file.setLength(length);
        file.close();
        final long part = (length + mThreadNum - 1) / mThreadNum;
        final Exception[] error = new Exception[1];
        Thread[] threads = new Thread[mThreadNum];
        for (int i = 0; i < mThreadNum; i++) {
            final long start = i * part;
            final long end = Math.min(length, start + part) - 1;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (start <= end) {
                            downloadRange(start, end);
                        }
                    } catch (Exception e) {
                        synchronized (error) {
                            error[0] = e;
                        }
                    }
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        if (error[0] != null) {
            throw error[0];
        }
    }

    private void downloadRange(long start, long end) throws IOException {
        HttpURLConnection connection = open("bytes=" + start + "-" + end);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            copy(connection.getInputStream(), new RandomAccessFile(mFile, "rw"), start);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mPath).openConnection();
        connection.setConnectTimeout(mTimeout);
        connection.setReadTimeout(mTimeout);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    /**
     * Writes the stream into the file from start on, then closes both.
     */
    private static void copy(InputStream in, RandomAccessFile out, long start) throws IOException {
        try {
            out.seek(start);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void post(final Exception error, final int code) {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    mListener.onSuccess(mFile);
                } else {
                    mListener.onFail(error, mFile, code);
                }
            }
        });
    }
}
