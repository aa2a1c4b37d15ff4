// Stand-in for PRDownloader's Error (see PRDownloader): a download failed.
package com.downloader;

/**
 * This stub carries no details, whereas PRDownloader's Error tells a server error from a
 * connection error.
 */
public class Error {
}
