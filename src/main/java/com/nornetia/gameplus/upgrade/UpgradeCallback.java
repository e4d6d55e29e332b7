package com.nornetia.gameplus.upgrade;

/** What UpgradeUtility reports; calls come from its worker threads. */
public interface UpgradeCallback {
	void onDownloadCancel();

	void onDownloadChange(int curr, int total);

	void onDownloadFinish(boolean success, String message);

	void onDownloadStart();

	void onError(String message);

	void onMD5CheckFinish(boolean success, String message);

	void onMD5CheckStart();

	/**
	 * @param what 0 up to date, 1 a newer version, 2 below the minimum version, -1 no answer
	 */
	void onUpgradeInfoResult(int what, String message);
}
