package com.mironix.android.clientapi;

/**
 * Told of the payment app download on the main thread.
 */
public interface IDownloadListener {
	void onDownloadStatusChanged(MironixClient.DownloadStatus status);
}
