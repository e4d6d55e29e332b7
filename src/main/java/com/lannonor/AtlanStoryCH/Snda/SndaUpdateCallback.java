/*
 * Receives download, MD5 check and upgrade info events from UpgradeUtility and turns each into a
 * numeric result code or a percentage for the native side through AtlanStory. SndaManager shares
 * one instance across the async init and the update start, so its fields carry state between
 * events. nDownloadProgress keeps reported percentages from going backward and is reset when a
 * download starts or is cancelled. nNetworkStatus is set from outside and decides which code is
 * sent when upgrade info arrives with result 1.
 */
package com.lannonor.AtlanStoryCH.Snda;

import com.lannonor.AtlanStoryCH.AtlanStory;
import com.lannonor.AtlanStoryCH.LogUtil;
import com.nornetia.gameplus.upgrade.UpgradeCallback;

import org.apache.log4j.Logger;

public class SndaUpdateCallback implements UpgradeCallback 
{
	/**
	 * These values reach the native side through nativeRecvSndaUpdateResult, which must use the
	 * same numbering.
	 */
	private static final int SNDA_UPDATE_RESULT_DOWNLOAD_SUCCESS = 0;
	private static final int SNDA_UPDATE_RESULT_DOWNLOAD_FAIL = 1;
	private static final int SNDA_UPDATE_RESULT_DOWNLOAD_CANCEL1 = 2;
	private static final int SNDA_UPDATE_RESULT_MD5_CHECK_START = 3;
	private static final int SNDA_UPDATE_RESULT_MD5_CHECK_FAIL = 4;
	private static final int SNDA_UPDATE_RESULT_MD5_CHECK_SUCCESS = 5;
	private static final int SNDA_UPDATE_RESULT_ERR = 6;
	private static final int SNDA_UPDATE_RESULT_RESULT0 = 7;
	private static final int SNDA_UPDATE_RESULT_RESULT1_NETWORK1 = 8;
	private static final int SNDA_UPDATE_RESULT_RESULT1_NETWORK2 = 9;
	private static final int SNDA_UPDATE_RESULT_RESULT2 = 10;
	private static final int SNDA_UPDATE_RESULT_RESULT_UNKNOWN = 11;

	
	public static final String TAG = "MYCALLBACK";
	private Logger myLog = null;

	/**
	 * This is set only by setNetWorkStatus, from Snda_CheckNetworkStatus, and stays 0 until then.
	 */
	private int nNetworkStatus = 0;
	/**
	 * This holds the highest whole percentage sent so far for the current download.
	 */
	private int nDownloadProgress = 0;
	
	public SndaUpdateCallback() {}
	
	public Logger getLogger()
	{
		// The logger is created on first use and then reused.
		if (myLog == null) 
		{
			myLog = Logger.getLogger(SndaUpdateCallback.class);
		}
		return myLog;
	}

	public void setNetWorkStatus(int ret)
	{
		nNetworkStatus = ret;
	}
	
	
	@Override
	public void onDownloadCancel() 
	{
		getLogger().error("onDownloadCancel");
		LogUtil.LOG("onDownloadCancel");
		nDownloadProgress = 0;
		
		AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_DOWNLOAD_CANCEL1);
	}

	@Override
	public void onDownloadChange(int curr, int total) 
	{
		getLogger().debug("onDownloadChange，progress[" + curr + "],total[" + total + "]");
		LogUtil.LOG("onDownloadChange");
		
		// For example, curr 512 and total 1024 give f = 0.5 and p = 50.0, which truncates to 50.
		float f = (float)curr / total;
		float p = f * 100;
		
		// Because the test is >=, an equal percentage is sent again, while a lower one, such as 48
		// after 50, is dropped.
		if((int)p >= nDownloadProgress)
		{
			nDownloadProgress = (int)p;
			AtlanStory.nativeRecvSndaUpdateProcess(nDownloadProgress);
		}
	}

	@Override
	public void onDownloadFinish(boolean success, String message) 
	{
		getLogger().error("onDownloadChange，success[" + success + "],message[" 
				+ message + "]");
		
		if (success == false)
		{
			LogUtil.LOG("onDownloadFinish fail");		

			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_DOWNLOAD_FAIL);
		}
		else	// success == true
		{
			LogUtil.LOG("onDownloadFinish success");
			// Progress is pinned at 100, but no progress event is sent here; only the success code
			// goes out.
			nDownloadProgress = 100;
			
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_DOWNLOAD_SUCCESS);
		}
	}

	@Override
	public void onDownloadStart() 
	{
		getLogger().debug("onDownloadStart");
		LogUtil.LOG("onDownloadStart");
		nDownloadProgress = 0;
	}

	@Override
	public void onError(String message) 
	{
		// Errors are only logged, and no result code reaches the native side.
		getLogger().error("onError，message[" + message + "]");
		LogUtil.LOG("onError : " + message);
	}

	@Override
	public void onMD5CheckFinish(boolean success, String message) 
	{
		getLogger().error("onMD5CheckFinish，success[" + success + "],message["
				+ message + "]");
		
		LogUtil.LOG("onMD5CheckFinish : " + message);
		
		// Both outcomes send a code, 4 for failure and 5 for success, after the start code 3 sent
		// by onMD5CheckStart.
		if(success == false)
		{
			LogUtil.LOG("onMD5CheckFinish fail");
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_MD5_CHECK_FAIL);
		}
		else
		{
			LogUtil.LOG("onMD5CheckFinish success");
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_MD5_CHECK_SUCCESS);
		}
	
	}

	@Override
	public void onMD5CheckStart() 
	{
		getLogger().debug("onMD5CheckStart");
		
		LogUtil.LOG("onMD5CheckStart");
		AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_MD5_CHECK_START);
	}

	@Override
	public void onUpgradeInfoResult(int what, String message) 
	{
		getLogger().error("onUpgradeInfoResult:result[" + what + "],message[" + message + "]");
		
		if(what == 0)
		{
			LogUtil.LOG("onUpgradeInfoResult result : 0");
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_RESULT0);
		}
		else if(what == 1)
		{
			LogUtil.LOG("onUpgradeInfoResult result : 1");
			// 根据网络状态通知相应的结果
			if(nNetworkStatus == 1)
			{
				LogUtil.LOG("onUpgradeInfoResult network status : 1");
				AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_RESULT1_NETWORK1);
			}
				
			if(nNetworkStatus == 2)
			{
				LogUtil.LOG("onUpgradeInfoResult network status : 2");
				AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_RESULT1_NETWORK2);
			}	
		}
		else if(what == 2)
		{
			LogUtil.LOG("onUpgradeInfoResult result : 2");
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_RESULT2);
		}
		else
		{
			// Any value outside 0 to 2 maps to the unknown code 11.
			LogUtil.LOG("onUpgradeInfoResult result : unknown");
			AtlanStory.nativeRecvSndaUpdateResult(SNDA_UPDATE_RESULT_RESULT_UNKNOWN);
		}
	}

}
