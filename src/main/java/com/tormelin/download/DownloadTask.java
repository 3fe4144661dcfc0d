package com.tormelin.download;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file, writing as it goes so the file can be played while it grows: the
 * bytes go to FILE.part, announced by onStart once the first ones are there, and the file gets its
 * own name when complete.
 */
public class DownloadTask implements Runnable {
    public interface Listener {
        void onStart(String filePath, long fileSize);

        void onProgress(long downloadSize);

        void onComplete(String filePath);

        void onStopped();
    }

    private final String url;
    private final String filePath;
    private Listener listener;
    private volatile boolean cancelled;

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        String partPath = filePath + ".part";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partPath)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                    if (done == 0) {
                        listener.onStart(partPath, connection.getContentLengthLong());
                    }
                    done += n;
                    listener.onProgress(done);
                }
            } finally {
                connection.disconnect();
            }
            if (cancelled || !new java.io.File(partPath).renameTo(new java.io.File(filePath))) {
                listener.onStopped();
            } else {
                listener.onComplete(filePath);
            }
        } catch (Exception e) {
            listener.onStopped();
        }
    }
}
