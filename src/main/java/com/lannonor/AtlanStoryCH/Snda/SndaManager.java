/*
 * Bridges the native game side to the GHome SDK and to UpgradeUtility through static methods that
 * share one activity, one upgrade helper and one callback object. Snda_SetActivity must run first:
 * it stores the activity and creates the helper and callback that the update methods use.
 * Snda_Initialize sets the init flag when the SDK answers with code 0, and the core methods that
 * check it do nothing until then. Results come back asynchronously in SDK callbacks and are passed
 * to AtlanStory's native receivers, with most null strings replaced by empty ones.
 */
package com.lannonor.AtlanStoryCH.Snda;

import com.lannonor.AtlanStoryCH.AtlanStory;
import com.lannonor.AtlanStoryCH.LogUtil;
import com.nornetia.gameplus.upgrade.UpgradeUtility;
import com.quararex.ghome.sdk.GHome;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SndaManager
{
	/**
	 * Passed to every GHome and upgrade call; it stays null until Snda_SetActivity runs.
	 */
	private static AtlanStory m_Activity = null;
	public static UpgradeUtility m_myUpgrade = null;
	public static SndaUpdateCallback m_SndaUpdateCallback = null;

	/**
	 * Only a code 0 from initialization sets this, and Snda_Destroy clears it; the guarded core
	 * methods return silently while it is false, so the native side gets no callback from them.
	 */
	private static boolean m_bSndaCoreInit = false;
	private static String m_gameID = "";

	// 盛大 Core部分
	public static void Snda_SetActivity(AtlanStory activity)
	{
		m_Activity = activity;
		
		// 盛大更新
		m_myUpgrade = new UpgradeUtility();
		// This same callback instance is given to both InitUpgradeAsync and startUpdate, so the
		// network status that Snda_CheckNetworkStatus records on it is seen when upgrade results
		// arrive.
		m_SndaUpdateCallback = new SndaUpdateCallback();
	}
	
	public static void Snda_Initialize(String gameID)
	{
		m_gameID = gameID;
		// The outcome arrives later in this callback, so callers must not assume the init flag is
		// set when this method returns.
		GHome.getInstance().initialize(m_Activity,  m_gameID, new IGHomeApi.Callback() 
		{
			@Override
			public void callback(int code, String msg, Map<String, String> data) 
			{
				if (code == 0)
					m_bSndaCoreInit = true;
				
				// A code of 1 that arrives after an earlier success destroys the SDK session.
				if(1 == code && m_bSndaCoreInit)
					 GHome.getInstance().destroy(m_Activity);
				
				// The native side is notified for every code, success or not.
				AtlanStory.nativeRecvSndaInitialize(code, msg);
				LogUtil.LOG("Snda_Initialize");
				LogUtil.LOG("code : " + code);
				LogUtil.LOG("message + " + msg);
			}
		});
	}
	
	public static void Snda_LoginArea(String area)
	{
		LogUtil.LOG("Snda_LoginArea");
		
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().loginArea(m_Activity,  area);
		}
	}
	public static void Snda_ShowFloatIcon(boolean show)
	{
		LogUtil.LOG("Snda_ShowFloatIcon");
		
		if(m_bSndaCoreInit)
			GHome.getInstance().showFloatIcon(m_Activity, show, 7);
	}
	
	public static void Snda_Login()
	{
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().login(m_Activity,  new IGHomeApi.Callback()
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{
					// A missing userid or ticket becomes an empty string before the native call.
					String userid = data.get("userid");
					String ticket = data.get("ticket");
					LogUtil.LOG("Snda_Login");
					LogUtil.LOG("code : " + code);
					LogUtil.LOG("message + " + msg);
					LogUtil.LOG("userid : " + userid);
					// Only whether a ticket exists is logged; its value is masked.
					LogUtil.LOG("ticket : " + (ticket == null ? "null" : "<hidden>"));
					
					// The argument order is code, message, ticket, then userid, so the ticket
					// comes before the userid.
					AtlanStory.nativeRecvSndaLogin(code, 
							msg == null ? "" : msg, 
							ticket == null ? "" : ticket, 
							userid == null ? "" : userid);
				}
			});
		}
	}
	
	public static void Snda_Logout()
	{
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().logout(m_Activity, new IGHomeApi.Callback()
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{
					LogUtil.LOG("Snda_Logout");
					LogUtil.LOG("code : " + code);
					LogUtil.LOG("message + " + msg);
					AtlanStory.nativeRecvSndaLogout(code, msg == null ? "" : msg);
				}
			});
		}
	}
	
	/**
	 * The SDK's pay takes outTradeNo, productname, amount, payInfo, which is a different order
	 * from this method's parameters.
	 */
	public static void Snda_Payment(String amount, String productname, String outTradeNo, String payInfo)
	{
		if(m_bSndaCoreInit)
		{
			// 盛大支付
			GHome.getInstance().pay(m_Activity, outTradeNo, productname, amount, payInfo, new IGHomeApi.Callback()
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{
					LogUtil.LOG("Snda_Payment");
					LogUtil.LOG("payment code : " + code);
					LogUtil.LOG("payment msg : " + msg);
					
					AtlanStory.nativeRecvSndaPay(code, msg == null ? "" : msg);
				}
			});
		}
	}

	public static void Snda_Pause()
	{
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().pause(m_Activity);
		}
	}
	
	public static void Snda_Resume()
	{
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().resume(m_Activity);
		}
	}	
	
	public static void Snda_Destroy()
	{
		LogUtil.LOG("Snda_Destory");
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().destroy(m_Activity);
			// After this, every guarded call is a no-op until Snda_Initialize succeeds again.
			m_bSndaCoreInit = false;
		}
	}
	
	public static void Snda_GetAreaConfiguration()
	{
		// Returning here means no native callback fires, so the native side receives no answer at
		// all before initialization.
		if(!m_bSndaCoreInit)
			return;
				
		GHome.getInstance().getAreaConfig(m_Activity, new IGHomeApi.Callback()
		{
			@Override
			public void callback(int code, String msg, Map<String, String> data) 
			{
				// The payload under the "data" key is forwarded as a raw string, or as an empty
				// string if it is absent.
				String d = data.get("data");
				
				LogUtil.LOG("Snda_GetAreaConfiguration");
				LogUtil.LOG("code : " + code);
				LogUtil.LOG("msg : " + msg);
				LogUtil.LOG("data : " + data);
				
				AtlanStory.nativeRecvSndaGetAreaConfiguration(code,  
						msg == null ? "" : msg, 
						d == null ? "" : d);
			}
		});
	}

	public static void Snda_GetProductConfiguration()
	{
		// As with the area configuration, an uninitialized SDK produces no native reply.
		if(!m_bSndaCoreInit)
			return;
		
		 GHome.getInstance().getProductConfig(m_Activity, new IGHomeApi.Callback()
		 {
			 @Override
			 public void callback(int code, String msg, Map<String, String> data) 
			 {
				 String d = data.get("data");
				 
				 LogUtil.LOG("Snda_GetProductConfiguration");
				 LogUtil.LOG("code : " + code);
				 LogUtil.LOG("msg : " + msg);
				 LogUtil.LOG("data : " + data);
				 
				 AtlanStory.nativeRecvSndaGetProductConfiguration(code, msg == null ? "" : msg, d == null ? "" : d);
		}});
	}

	public static void Snda_GetTicket(String userid, String serviceCode)
	{
		LogUtil.LOG("Snda_GetTicket");
		
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().getTicket(m_Activity, userid, serviceCode, new IGHomeApi.Callback()
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{
					String ticket = data.get("ticket");

					LogUtil.LOG("ticket : " + (ticket == null ? "null" : "<hidden>"));
					AtlanStory.nativeRecvSndaGetTicket(code, msg == null ? "" : msg, ticket == null ? "" : ticket);
				}
			});
		}
	}
	
	
	public static void Snda_DoExtend_LoginData(String roleId, String roleName, String roleLevel, int zoneId, String zoneName)
	{
		LogUtil.LOG("Snda_DoExtend_LoginData");	
		
		// The JSON is built even when the SDK is not initialized, and a JSONException is
		// swallowed. With org.json, a null argument removes its key instead of failing.
		JSONObject jsonObject = new JSONObject(); 
		try 
		{
			jsonObject.put("roleId",	roleId);
			jsonObject.put("roleName",	roleName);
			jsonObject.put("roleLevel",	roleLevel);
			jsonObject.put("zoneId",	zoneId);
			jsonObject.put("zoneName",	zoneName);
		}
		catch (JSONException e) 
		{}
		
		if(m_bSndaCoreInit)
		{
			// Extend action 1003 carries ucAction "loginGameRole" and the role JSON as a string.
			// The empty callback means the native side never hears the result.
			Map<String, String> params = new HashMap<String, String>();  
			params.put("ucAction", "loginGameRole");
			params.put("data", jsonObject.toString());
			
			GHome.getInstance().doExtend(m_Activity, 1003, params, new IGHomeApi.Callback()
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{}
			});
		}	
	}
	
	public static void Snda_DoExtend_Exit()
	{
		if(m_bSndaCoreInit)
		{
			GHome.getInstance().doExtend(m_Activity, 1005, null, new IGHomeApi.Callback() 
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{
					String d = data.get("data");
					
					LogUtil.LOG("Snda_GetAreaConfiguration");
					LogUtil.LOG("code : " + code);
					LogUtil.LOG("msg : " + msg);
					LogUtil.LOG("data : " + data);
					
					if(d == null)
						d = "";
					if(msg == null)
						msg = "";
					
					// Only two codes reach the native side: 0 is forwarded as 0 and -10869613 as
					// 1. Any other code is only logged and produces no native reply.
					if(code == 0)
						AtlanStory.nativeRecvSndaDoExtendExit(0, msg, d);
					else if(code == -10869613)
						AtlanStory.nativeRecvSndaDoExtendExit(1, msg, d);
				}
			});
		}
	}
	
	public static void Snda_DoExtend_Pause()
	{
		if(m_bSndaCoreInit)
		{
			// Action 1004 is sent with no parameters, and its result is ignored.
			GHome.getInstance().doExtend(m_Activity, 1004, null, new IGHomeApi.Callback() 
			{
				@Override
				public void callback(int code, String msg, Map<String, String> data) 
				{}
			});
		}
	}

	 
	// 盛大 Update部分
	public static void Snda_UpdateInitUpgradeAsync()
	{
		LogUtil.LOG("Snda_UpdateInitUpgradeAsync");
		// This requires Snda_SetActivity to have run, because m_myUpgrade is created there; the
		// update methods do not check the core init flag.
		m_myUpgrade.InitUpgradeAsync(m_Activity, m_SndaUpdateCallback);
	}

	public static void Snda_StartUpdate()
	{
		LogUtil.LOG("start update");
		m_myUpgrade.startUpdate(m_SndaUpdateCallback);
	}
	
	public static void Snda_StopUpdate()
	{
		LogUtil.LOG("Snda_StopUpdate");
		m_myUpgrade.stopUpdate();
	}
	
	public static void Snda_CheckNetworkStatus()
	{
		// The status is stored on the shared callback because onUpgradeInfoResult uses it to
		// choose its result when what is 1, so run this before the upgrade info arrives.
		int ret = m_myUpgrade.checkNetworkStatus(m_Activity, false);
		LogUtil.LOG("check network status : " + ret);
		// 记录下网络状态
		m_SndaUpdateCallback.setNetWorkStatus(ret);
		LogUtil.LOG("check network status1 : " + ret);
		
		AtlanStory.nativeRecvSndaCheckNetworkStatus(ret);
	}
	
	public static void Snda_CheckUpdateSDK()
	{
		// This is a synchronous call with 4000 passed as is, and its int return goes straight to
		// the native side.
		int ret = m_myUpgrade.InitUpgrade(m_Activity, 4000);
		LogUtil.LOG("check update sdk : " + ret);
		
		AtlanStory.nativeRecvSndaCheckUpdateSDK(ret);
	}

	
}
