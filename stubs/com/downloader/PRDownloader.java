// Stand-in for PRDownloader, which the Maven registry does not serve: downloads a URL to a file
// with an HTTP GET on a background thread and hands progress, completion and errors to the
// listeners on the main thread. When the system property download.origin is set (for example
// http://127.0.0.1:8089), each request goes to that origin with the URL's path and query unchanged.
package com.downloader;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PRDownloader {
    static Handler mainThread;
    private static final Map<Integer, DownloadRequest> requests = new HashMap<>();

    public static void initialize(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && request.status == Status.PAUSED) {
            request.run();
        }
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    static synchronized int add(DownloadRequest request) {
        // Ids here count up from 1, while PRDownloader derives them from the url, folder and file
        // name.
        int downloadId = requests.size() + 1;
        requests.put(downloadId, request);
        return downloadId;
    }
}
