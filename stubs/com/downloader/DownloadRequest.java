// Stand-in for PRDownloader's DownloadRequest (see PRDownloader): one download of url into
// dirPath/fileName.
package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private volatile HttpURLConnection connection;
    volatile Status status = Status.QUEUED;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    /** PRDownloader.download(...) gives a builder; here the request is its own builder. */
    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Nothing here pauses a download, so this listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        int downloadId = PRDownloader.add(this);
        run();
        return downloadId;
    }

    void run() {
        status = Status.RUNNING;
        new Thread(this::transfer, "PRDownloader").start();
    }

    void cancel() {
        status = Status.CANCELLED;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
        file.delete();
    }

    private void transfer() {
        post(() -> onStartOrResumeListener.onStartOrResume());
        try {
            fetch();
            if (status == Status.RUNNING) {
                status = Status.COMPLETED;
                post(() -> onDownloadListener.onDownloadComplete());
                return;
            }
        } catch (IOException e) {
            if (status == Status.RUNNING) {
                status = Status.FAILED;
                file.delete();
                // The Error passed on carries no detail, unlike PRDownloader's, which tells
                // whether the failure came from the server or the connection.
                post(() -> onDownloadListener.onError(new Error()));
                return;
            }
        }
        file.delete();
        post(() -> onCancelListener.onCancel());
    }

    private void fetch() throws IOException {
        URL target = new URL(url);
        String origin = System.getProperty("download.origin");
        if (origin != null) {
            target = new URL(origin + target.getFile());
        }
        connection = (HttpURLConnection) target.openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + target);
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            // Always writes the file from its first byte; PRDownloader keeps partial downloads so
            // that it can resume them.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int read; status == Status.RUNNING && (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    current += read;
                    Progress progress = new Progress(current, total);
                    post(() -> onProgressListener.onProgress(progress));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void post(Runnable callback) {
        PRDownloader.mainThread.post(callback);
    }
}
