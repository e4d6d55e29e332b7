/*
 * Hosts the Cocos2d-x game activity and offers static helpers that work through the single
 * instance stored in m_SAtlanStory by onCreate, so those helpers need onCreate to have run first.
 * Most snda-prefixed helpers post their work with runOnUiThread and forward it to SndaManager,
 * while the lifecycle callbacks pause, resume and destroy that same manager. Other helpers report
 * network state and device or version strings, set or cancel one wake-up alarm for AlarmReceiver,
 * launch the intro video, and lay a full-screen web page over the GL view. The static initializer
 * loads the "game" library, whose native methods declared here receive results such as the
 * end-of-video signal.
 */
package com.lannonor.AtlanStoryCH;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lannonor.AtlanStoryCH.Snda.SndaManager;
import com.sdg.jf.sdk.push.PushSdkApi;
import com.sdg.jf.sdk.push.callback.SetUserInfoCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;

/**
 * The lint suppression covers the setJavaScriptEnabled call made by the web overlay in
 * visibleWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AtlanStory extends Cocos2dxActivity {
	
	/**
	 * Values stored in ACTIVITY_STATE; onActivityResult compares against both.
	 */
	public static final int VIDEO_ACTIVITY	= 3;
	public static final int MAIL_ACTIVITY = 2;
	/**
	 * Assigned in onCreate; most static methods below dereference it and throw
	 * NullPointerException if called earlier.
	 */
	public static AtlanStory m_SAtlanStory;
	/**
	 * Request code shared by alarmCall and alarmCancel; both build equal Intents with this code,
	 * so getBroadcast yields matching PendingIntents and the cancel reaches the alarm that was
	 * set.
	 */
	public static int LOCAL_ALRAM_SENDER_ID = 100;
	/**
	 * Set by playIntro before the video activity starts, and read by onActivityResult to pick its
	 * branch; the initial 0 matches neither constant.
	 */
	static int ACTIVITY_STATE = 0;
    private static XVideoView mVideoView;
    String LOG_TAG = "MyPush_SDK";			//打印的TAG
    HashMap<String, Integer> remainTime;

    String uri = "http://203.0.113.1:9090/alarm.php";

    /* 推送SDK的应用ID和AppKey，请替换为在推送平台注册应用后获得的值 */
    private static int SNDA_APP_ID = 0;
    private static String SNDA_APP_KEY = "YOUR_SNDA_APP_KEY";
    
	/**
	 * Cleared by onStop only when the process has really left the foreground, and read by onResume
	 * to detect the return trip.
	 */
	private static boolean isAppForeground = true;				//应用是否在前台
	
    /**
     * Starts empty; pushMessageDeviceId hands its current value to native code.
     */
    public static String m_strPushToken = "";
    /**
     * Replaced on every sndaPushSetUserInfo call, so it refers to the latest request's callback.
     */
    public static SndaPushSetUserInfoCallback setUserInfoCB = null;
	
    /**
     * Bodies live in the library loaded by the static initializer, which runs when the class is
     * initialised and so before any of these can be called.
     */
    public static native void nativeRecvSndaInitialize(int retcode, String extension);
    public static native void nativeRecvSndaCheckNetworkStatus(int retcode);
    public static native void nativeRecvSndaLogin(int retcode, String userID, String areaID, String extension);
    public static native void nativeRecvSndaGetProductConfiguration(int retcode, String productID, String extension);
    public static native void nativeRecvSndaGetAreaConfiguration(int retcode, String serverList, String extension);  
    public static native void nativeRecvSndaGetTicket(int retcode, String token, String extension);  
    public static native void nativeRecvSndaLogout(int retcode, String extension); 
    public static native void nativeRecvSndaPay(int retcode, String extension); 
    public static native void nativeRecvSndaCheckUpdateSDK(int retcode);
    public static native void nativeRecvSndaUpdateProcess(int value);
    public static native void nativeRecvSndaUpdateResult(int retcode);
    public static native void nativeRecvSndaDoExtendExit(int retcode, String extension1, String extension2);
    private static native void nativePushMessageDeviceId(String str);
    private static native void nativeOnFinishVideo();
    
    /**
     * Looks for a running process whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list or no match counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {     
    	// The request and result codes are only logged; the action depends on ACTIVITY_STATE
    	// alone, and only the video state does anything.
    	LogUtil.LOG("onActivityResult(" + requestCode + "," + resultCode + "," + data + " AtlanStory.ACTIVITY_STATE" + AtlanStory.ACTIVITY_STATE);
		if(AtlanStory.ACTIVITY_STATE == AtlanStory.MAIL_ACTIVITY){
		}else if(AtlanStory.ACTIVITY_STATE == AtlanStory.VIDEO_ACTIVITY){
			// After the video activity returns, nativeOnFinishVideo is posted to the UI thread so
			// the native side learns the intro has ended.
			LogUtil.LOG("onCompletion");
			AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable(){
				@Override
    			public void run(){	  		
					AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable(){
            			@Override
            			public void run(){	  		
            				nativeOnFinishVideo();	
            			}
            		});    				
    			}
    		});
		}
 	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.LOG("onCreate()");
		// Keeps the screen on and dismisses a non-secure keyguard while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists from API 9, hence the version check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// Stored before the SDK setup below so any static helper reached from it finds the
		// instance.
		AtlanStory.m_SAtlanStory = this;
	
		// permitAll turns off StrictMode checks on this thread, so later main-thread disk or
		// network work is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// SndaManager needs the activity before any sndaXxx wrapper forwards a call; the push SDK
		// is then set up with the app id and key fields.
		SndaManager.Snda_SetActivity(this);
		PushSdkApi.initialize(getContext(), SNDA_APP_ID ,SNDA_APP_KEY);
    }
	@Override
    protected void onStart() {
		super.onStart();
	}
	
	@Override
    protected void onStop()
    {
		super.onStop();
		
		// A stop while this package is still the foreground process leaves the flag set, so
		// onResume skips its background-return step.
		if(isAppOnForeground() == false){
			isAppForeground = false;
		}
    }
	@Override
	protected void onDestroy()
	{
		LogUtil.LOG("onDestroy");
		// Releases the SDK before the base class tears down the GL view.
		SndaManager.Snda_Destroy();	
		
		super.onDestroy();		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		LogUtil.LOG("BuildConfig.DEBUG =false");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Item id 1 is consumed; every other item reports as unhandled.
		switch (item.getItemId()) {
		case 1:
			return true;
		}
		return false;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause()
	{
		super.onPause();	 
		LogUtil.LOG("onPause");
		
		// The SDK is paused and any running update stopped each time the activity loses focus.
		SndaManager.Snda_Pause();	
		
		SndaManager.Snda_StopUpdate();	
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		LogUtil.LOG("onResume");
		// set input type to TYPE_CLASS_TEXT in onResume
		do{
			Cocos2dxEditText editText = mGLSurfaceView
					.getCocos2dxEditText();
			editText.setSingleLine(true);
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(21);
			mGLSurfaceView.getCocos2dxEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			// setFilters replaces any filters the field already had with this one-element array.
			mGLSurfaceView.getCocos2dxEditText().setFilters(filterArray);
		}while(false);
		SndaManager.Snda_Resume();	
		
		// 从后台返回前台
		if(isAppForeground == false){
			SndaManager.Snda_DoExtend_Pause();
			isAppForeground = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed with only a log, so it never finishes the activity; the volume keys
		// move the music stream and show the system slider; other keys go to the base class.
		boolean result = true;
		AudioManager audioManager;//音量控制器    
		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE); 
		
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				LogUtil.LOG("Activity KEYCODE_BACK");
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);//允许拉伸音量条  
				break; 
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);//允许拉伸音量条
				break;
			default:
				LogUtil.LOG("default");
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
	/**
	 * Posts a SendMailRunnable to the UI thread; the call returns before the mail composer opens.
	 */
	public static void sendMail(final String mailAddress, final String subject, final String message)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AtlanStory.m_SAtlanStory.runOnUiThread(new SendMailRunnable(mailAddress,subject, message));
			}		
		});
	}
	
	/**
	 * Starts VideoActivity with the file name as the "path" extra and marks the video state so
	 * onActivityResult later reports the end to native code.
	 */
	public static void playIntro(final String fileName)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try	{
						Intent intent = new Intent(AtlanStory.m_SAtlanStory, VideoActivity.class);
						intent.putExtra("path", fileName);
						AtlanStory.ACTIVITY_STATE = AtlanStory.VIDEO_ACTIVITY;
						m_SAtlanStory.startActivityForResult(intent,Cocos2dxActivity.ACTIVITY_STATE);
					}
				catch (Exception e)
				{
					// If starting the activity throws, the end-of-video signal is sent at once so
					// the native side still receives it.
					LogUtil.LOG("play intro error!");
					nativeOnFinishVideo();
				}
				
			}		
		});		
	}
	
	/**
	 * Returns 1 if a mobile, Wi-Fi or WiMAX network is connected, else 0; a null NetworkInfo, as
	 * when the device lacks that network type, counts as not connected.
	 */
	public static int getNetworkReachable() {
		int result = 0;
		ConnectivityManager connManager = (ConnectivityManager) m_SAtlanStory.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wiMAXInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if(mobInfo != null && mobInfo.isConnected()) {
			result = 1;
		}
		else if (wifiInfo != null && wifiInfo.isConnected()) {
			result = 1;
		}
		else if (wiMAXInfo != null && wiMAXInfo.isConnected()) {
			result = 1;
		}

		return result;
	}
	
	/**
	 * Mobile is tested first, so mobile plus Wi-Fi gives 1; Wi-Fi alone gives 0, WiMAX alone gives
	 * 1, and no connection gives 0.
	 */
	public static int getCellNetwork() {
		int result = 0;
		ConnectivityManager connManager = (ConnectivityManager) m_SAtlanStory.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wiMAXInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
		if(mobInfo != null && mobInfo.isConnected()) {
			result = 1;
		}
		else if (wifiInfo != null && wifiInfo.isConnected()) {
			result = 0;
		}
		else if (wiMAXInfo != null && wiMAXInfo.isConnected()) {
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * Returns the manifest versionName, or null when the package lookup fails.
	 */
	public static String getClientVersion() {
		PackageManager pm = m_SAtlanStory.getPackageManager();
		PackageInfo pi;
		String version = null;
		try {	
			pi = pm.getPackageInfo(m_SAtlanStory.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Returns Build.VERSION.RELEASE unchanged; the split only feeds the log, and split always
	 * yields at least one element, so index 0 exists.
	 */
	public static String getClientOsVersion() {
		String version = android.os.Build.VERSION.RELEASE;
		LogUtil.LOG("version = " + version);
		String[] versionArray = version.split("\\.");
		LogUtil.LOG("versionArray = " + versionArray[0]);
		return version;
	}
	
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * RTC_WAKEUP fires at wall-clock now plus the delay, waking the device; for second = 60 that
	 * is now + 60000 ms. second * 1000 is int arithmetic, so values above 2147483 wrap before
	 * being added. Setting again with an equal PendingIntent replaces the earlier alarm, so only
	 * one is pending.
	 */
	public static void alarmCall(int second, String msg) {
		LogUtil.LOG("alarmCall second = " + second);
		long firstTime=Calendar.getInstance().getTimeInMillis();
		AlarmManager am = (AlarmManager) m_SAtlanStory.getSystemService(Context.ALARM_SERVICE);
	   	Intent newIntent=new Intent(m_SAtlanStory, AlarmReceiver.class);
	   	newIntent.putExtra("message", msg);
	    PendingIntent sender = PendingIntent.getBroadcast(m_SAtlanStory, LOCAL_ALRAM_SENDER_ID, newIntent, 0);
	    am.set(AlarmManager.RTC_WAKEUP, firstTime + (second * 1000), sender);
	}
	
	public static void alarmCancel() {
		LogUtil.LOG("alarmCancel");
		AlarmManager am = (AlarmManager) m_SAtlanStory.getSystemService(Context.ALARM_SERVICE);
	   	Intent newIntent=new Intent(m_SAtlanStory, AlarmReceiver.class);
	    // The message extra is left out; extras are not part of Intent matching, so this still
	    // finds the PendingIntent created by alarmCall.
	    PendingIntent sender = PendingIntent.getBroadcast(m_SAtlanStory, LOCAL_ALRAM_SENDER_ID, newIntent, 0);
	    am.cancel(sender);
	}

	/**
	 * True when at least one activity can handle ACTION_VIEW for the URI with MATCH_DEFAULT_ONLY;
	 * a null or empty list gives false.
	 */
	public static boolean isAvailableIntent(String uri, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities != null && activities.size() > 0) {
			return true;
		}
		return false;
	}
	
	public static void linkGooglePlay(String url) {
		LogUtil.LOG("linkGooglePlay");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// startActivity raises ActivityNotFoundException when no activity handles the URI.
		m_SAtlanStory.startActivity(intent);
	}
	
	/**
	 * Snda_Destroy is called directly because killProcess ends the process at once and onDestroy
	 * may never run; moving to back and finishing first takes the task off screen.
	 */
	public static void killProcess() {
		LogUtil.LOG("killProcess");
		SndaManager.Snda_Destroy();
		m_SAtlanStory.moveTaskToBack(true);
		m_SAtlanStory.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Returns "" when there is no WifiManager, no connection info or no address, so callers never
	 * receive null.
	 */
	public static String getWifiMacAddress() {
		WifiManager wm = (WifiManager)m_SAtlanStory.getSystemService(Context.WIFI_SERVICE);
		String addr = "";
		
		if (wm == null) {
			return addr;
		}
		
		WifiInfo info = wm.getConnectionInfo();
		if (info == null) {	
			return addr;
		}
		
		addr = info.getMacAddress();
		if (addr == null) {
			addr = "";
		}
		
		
		return addr;
	}
	
	public static String getUUID() {
		// A random UUID's 36-character text minus its four hyphens, giving 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	public static String getPayCountry() {
		// Country code of the current configuration locale; it can be empty when the locale names
		// no country.
		Locale locale = m_SAtlanStory.getResources().getConfiguration().locale;
		return locale.getCountry();
	}	
	
	public static void visibleWebView(final String url, final int nSndaWebView)
	{
		m_SAtlanStory.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				LogUtil.LOG("visibleWebView url = " + url);
				// While the overlay is up the GL view renders only on demand; the close button
				// restores continuous rendering.
				m_SAtlanStory.mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				
				Display display = ((WindowManager)m_SAtlanStory.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// The overlay is added to the window's content root and removed from it again on
				// close.
				final ViewGroup rootViewGroup = (ViewGroup) m_SAtlanStory.getWindow().getDecorView().findViewById(android.R.id.content);
			        
				//满屏
				final RelativeLayout layout = new RelativeLayout(m_SAtlanStory);
				
				//满屏设置成不透明黑色
				layout.setBackgroundColor(Color.BLACK);  

			    final FrameLayout frameLayout1 = new FrameLayout(m_SAtlanStory);
			    frameLayout1.setBackgroundColor(Color.WHITE);  
				
				final ProgressBar progressBar = new ProgressBar(m_SAtlanStory,null,android.R.attr.progressBarStyle);  //初始化进度条

				final WebView webview = new WebView(m_SAtlanStory);
				//WebSetting为了支持一些js功能
		        webview.getSettings().setJavaScriptEnabled(true);//支持js脚本
		        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js弹出窗口

		        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		        webview.getSettings().setSupportMultipleWindows(true);
		        webview.getSettings().setLoadWithOverviewMode(true);
		        webview.getSettings().setUseWideViewPort(true);

		        webview.requestFocus(); //获取焦点
		        webview.setVerticalScrollbarOverlay(true);
		        webview.setHorizontalScrollbarOverlay(true);
		        webview.setFocusable(true);
		        webview.setFocusableInTouchMode(true);
		        webview.bringToFront();
		        
		        //拦截搜索键和返回键
		        webview.setOnKeyListener(new View.OnKeyListener(){
		            @Override
		            public boolean onKey(View view, int keyCode, KeyEvent event){
		            	boolean returnValue = false;
		            	if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
		            		LogUtil.LOG("setOnKeyListener KEYCODE_SEARCH || KEYCODE_BACK");
		            		returnValue = true;
		            	}
		            	else {
		            		LogUtil.LOG("setOnKeyListener");
		            	}
		                return returnValue;
		            }
		        });
		        
		        // A tap down or up gives the WebView focus if it lacks it; returning false lets
		        // the WebView still handle the touch itself.
		        webview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()){
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus()){
									v.requestFocus();
								}
								break;
						}
				        return false;
					}
					
				});
		        
		        // 设置webview 不调用系统浏览器
		        webview.setWebViewClient(new WebViewClient()
		        {
		        	@Override  
		            public void onPageFinished(WebView view, String url) {  
		                // 加载完去进度条
		                LogUtil.LOG("onPageFinished");
		                // Hidden after the first finished page and never shown again for later
		                // navigations.
		                progressBar.setVisibility(View.GONE); 
		            } 
		        	
		            @Override  
		            public boolean shouldOverrideUrlLoading(WebView view, String url)
		            { 
		                view.loadUrl(url);
		                
		                return true;  
		            }   
		        });
		        
			     // 设置WebChromeClient类
			      webview.setWebChromeClient(new WebChromeClient() {
			         // 处理javascript中的alert
			         @Override
			         public boolean onJsAlert(WebView view, String url,
			               String message, final JsResult result) {
			        	// The dialog cannot be cancelled, so OK is the only way out and the
			        	// JsResult is always confirmed; returning true tells the WebView the alert
			        	// was handled.
			        	LogUtil.LOG("onJsAlert");
			           //   构建一个Builder来显示网页中的对话框
			           AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			           builder.setTitle("提示");
			           builder.setMessage(message);
			           builder.setPositiveButton(android.R.string.ok,  new AlertDialog.OnClickListener() {
			                 public void onClick(DialogInterface dialog,
			                       int which) {
			                    result.confirm();
			                 }
			              });
			           builder.setCancelable(false);
			           builder.create().show();
			           return true;
			         };
			         // 处理javascript中的confirm
			         @Override
			         public boolean onJsConfirm(WebView view, String url,
			               String message, final JsResult result) {
			        	 // Yes confirms and No cancels the JsResult; with cancelling disabled one
			        	 // of the two always completes it.
			        	 LogUtil.LOG("onJsConfirm");
			           //  构建一个Builder来显示网页中的对话框
			           AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			           builder.setTitle("提示");
			           builder.setMessage(message);
			           builder .setPositiveButton("是",  new AlertDialog.OnClickListener() {
			                 public void onClick(DialogInterface dialog,
			                       int which) {
			                    result.confirm();
			                 }
			              });
			           builder.setNegativeButton("否",  new AlertDialog.OnClickListener() {
			                 public void onClick(DialogInterface dialog,
			                       int which) {
			                    result.cancel();
			                 }
			              });
			           builder.setCancelable(false);
			           builder.create().show();
			              return true;
			           };
			        });
			      
				//创建关闭Button
				final Button button = new Button(m_SAtlanStory);
				if (nSndaWebView == 1) {
					button.setBackgroundResource(R.drawable.webview_btnclose);
				}
				else {
					button.setBackgroundResource(R.drawable.webview_btnclose);
				}
				// Closing removes the overlay, destroys the WebView, and gives rendering and focus
				// back to the GL view.
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						layout.removeAllViewsInLayout();
						rootViewGroup.removeView(layout);
						webview.destroy();
						m_SAtlanStory.mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				        m_SAtlanStory.mGLSurfaceView.requestFocus();
				        m_SAtlanStory.mGLSurfaceView.setFocusable(true);
				        m_SAtlanStory.mGLSurfaceView.setFocusableInTouchMode(true);
				       
					}
				});
				
				//创建背景Image
				ImageView imageview = new ImageView(m_SAtlanStory);  
				
				if (nSndaWebView == 1) {
					imageview.setImageResource(R.drawable.webview_bg);
				}
				else {
					imageview.setImageResource(R.drawable.webview_bg);
				}
				
				imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				
				//创建标签Image
				ImageView imageviewTag = null;
				// The tag image exists only when nSndaWebView is not 1; later steps check for null
				// before using it.
				if (nSndaWebView != 1) {
					imageviewTag = new ImageView(m_SAtlanStory);
				}
				if (imageviewTag != null) {
					imageviewTag.setImageResource(R.drawable.webview_bi);
				}
				
				
				//1.LAYOUT
				frameLayout1.addView(webview);//加层
				layout.addView(frameLayout1); //加层
				layout.addView(imageview); //设置背景
				if (imageviewTag != null) {
					layout.addView(imageviewTag);
				}
				layout.addView(button);
				layout.addView(progressBar);
				rootViewGroup.addView(layout);
				
				frameLayout1.setVerticalFadingEdgeEnabled(false);
				frameLayout1.setHorizontalFadingEdgeEnabled(false);
				// Loading starts before the sizes below are set; they apply on the next layout
				// pass.
				webview.loadUrl(url);
				
				// 1.一般xml里也可以配置
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)progressBar.getLayoutParams();
				lp.leftMargin = (int) (display.getWidth()*0.45f);
				lp.topMargin = (int)(display.getHeight()*0.45f);
				progressBar.setLayoutParams(lp);					

				// 2.2
				RelativeLayout.LayoutParams lpImageview = (RelativeLayout.LayoutParams)imageview.getLayoutParams();
				// Header band: margins of 3% of height, height of 10% of height, width minus both
				// margins; on 1280x720 that is margin 21, height 72, width 1238.
				lpImageview.leftMargin = (int)(display.getHeight()*0.03f);
				lpImageview.topMargin = (int)(display.getHeight()*0.03f);
				lpImageview.width = display.getWidth() - lpImageview.leftMargin*2;
				lpImageview.height = (int)(display.getHeight()*0.1f);
				// An empty click listener makes the header clickable, so taps on it are consumed
				// there.
				imageview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});
				imageview.setLayoutParams(lpImageview);	
				
				// 3.FrameLayout1
				RelativeLayout.LayoutParams lpframeLayout1 = (RelativeLayout.LayoutParams)frameLayout1.getLayoutParams();
				// The web frame starts just under the header: on 1280x720 top 21 + 72 = 93, width
				// 1238, height 720 - 42 - 72 = 606, ending 21 pixels above the bottom.
				lpframeLayout1.leftMargin = (int)(display.getHeight()*0.03f);
				lpframeLayout1.topMargin = (int)(display.getHeight()*0.03f) + lpImageview.height;
				lpframeLayout1.width = display.getWidth() - lpframeLayout1.leftMargin*2;
				lpframeLayout1.height = display.getHeight() - lpImageview.topMargin*2 - lpImageview.height;
				frameLayout1.setLayoutParams(lpframeLayout1);
					
				//4. WEBVIEW
				FrameLayout.LayoutParams lpwebview = (FrameLayout.LayoutParams)webview.getLayoutParams();
				lpwebview.width = FrameLayout.LayoutParams.WRAP_CONTENT;
				lpwebview.height = FrameLayout.LayoutParams.WRAP_CONTENT;
				webview.setLayoutParams(lpwebview);					
					
				// 3. 1 占据满屏
				FrameLayout.LayoutParams lpMain = (FrameLayout.LayoutParams)layout.getLayoutParams();
				lpMain.gravity = Gravity.TOP; //一般xml里也可以配置
				lpMain.topMargin = 0;
				lpMain.leftMargin = 0;
				lpMain.width = display.getWidth();
				lpMain.height = display.getHeight();
				layout.setLayoutParams(lpMain);	
				
				layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
				//5. BNT_X
				RelativeLayout.LayoutParams lpButton = (RelativeLayout.LayoutParams)button.getLayoutParams();
				// Square close button of 10% of height, its right edge at 97% of width and level
				// with the header; on 1280x720 left 1241 - 72 = 1169, top 21, side 72.
				lpButton.leftMargin = (int)(display.getWidth()*0.97f) - (int)(display.getHeight()*0.1f);
				lpButton.topMargin = (int)(display.getHeight()*0.03f);
				lpButton.width = (int)(display.getHeight()*0.1f);
				lpButton.height = (int)(display.getHeight()*0.1f);
				button.setLayoutParams(lpButton);	
				
				if (imageviewTag != null) {
					RelativeLayout.LayoutParams lpImageviewTag = (RelativeLayout.LayoutParams)imageviewTag.getLayoutParams();
					// The tag shares the header's top-left margin and height, with a width of
					// 13.7% of width: 175 on a 1280-pixel screen.
					lpImageviewTag.leftMargin = (int)(display.getHeight()*0.03f);
					lpImageviewTag.topMargin = (int)(display.getHeight()*0.03f);
					lpImageviewTag.width = (int)(display.getWidth()*0.137f);
					lpImageviewTag.height = (int)(display.getHeight()*0.1f);
					imageviewTag.setLayoutParams(lpImageviewTag);
				}
			}
		});
	}
	
	/**
	 * Like every sndaXxx wrapper below, this posts the SndaManager call to the UI thread and
	 * returns before it has run.
	 */
	public static void sndaInitialize(final String productID)//初始化
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_Initialize(productID);
			}		
		});
	}
	
	public static void sndaCheckNetworkStatus()//检测网络
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_CheckNetworkStatus();
			}					
		});
	}
	
	public static void sndaLogin()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_Login();
			}					
		});
	}
	
	/**
	 * areaID is parsed with Integer.parseInt on the UI thread, so "12" becomes 12 and a
	 * non-numeric value throws NumberFormatException there.
	 */
	public static void sndaPushSetUserInfo(final String areaID, final String roleName)
	{
		LogUtil.LOG("sndaPushSetUserInfo");
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setUserInfoCB = new SndaPushSetUserInfoCallback();
				PushSdkApi.setUserInfo(m_SAtlanStory, Integer.parseInt(areaID), roleName, null, setUserInfoCB);
			}
		});
	}
	
	/**
	 * Code 0 is success and is only logged; any other code also shows a short centred toast.
	 */
	public static class SndaPushSetUserInfoCallback implements SetUserInfoCallback{
        @Override
        public void setUserInfoCallback(int code , String msg){
            if(code == 0){
                LogUtil.LOG("SndaPushSetUserInfoCallback Succes");
            }else{
                LogUtil.LOG("SndaPushSetUserInfoCallback fail");
                Toast toast= Toast.makeText(m_SAtlanStory, "SNDA Push Setting Fail", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
	
	public static void sndaLoginArea(final String areaID)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_LoginArea(areaID);
			}					
		});
	}
	
	public static void sndaGetProductConfiguration()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_GetProductConfiguration();
			}					
		});
	}
	
	public static void sndaGetAreaConfiguration()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_GetAreaConfiguration();
			}					
		});
	}
	
	public static void sndaGetTicket(final String productID, final String areaID)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_GetTicket(productID, areaID);
			}					
		});
	}
	
	public static void sndaLogout()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_Logout();
			}					
		});
	}
	
	public static void sndaPayment(final String productID, final String extFieldList, final String validateFieldList, final String extend)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_Payment(productID, extFieldList, validateFieldList, extend);
			}					
		});
	}
	
	public static void sndaCheckUpdateSDK()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_CheckUpdateSDK();
			}					
		});
	}
	
	public static void sndaUpdateInitUpgradeAsync()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_UpdateInitUpgradeAsync();
			}					
		});
	}
	
	public static void sndaStartUpdate()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_StartUpdate();
			}					
		});
	}
	
	public static void sndaDoExtendExit()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_DoExtend_Exit();	
			}					
		});
	}
	
	public static void sndaDoExtendLoginData(final String roleID, final String roleName, final String roleLevel, final int serverID, final String serverName)
	{
		LogUtil.LOG("sndaDoExtend_LoginData");
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_DoExtend_LoginData(roleID, roleName, roleLevel, serverID, serverName);
			}					
		});
	}
	
	public static void sndaShowFloatIcon(final int nShow)
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// 1 shows the floating icon; any other value hides it.
				if(nShow == 1){				
					SndaManager.Snda_ShowFloatIcon(true);
				}else{
					SndaManager.Snda_ShowFloatIcon(false);
				}
			}					
		});
	}
	
	/**
	 * Unlike the wrappers, this runs synchronously on the caller's thread.
	 */
	public static void pushMessageDeviceId(){
		nativePushMessageDeviceId(m_strPushToken);
	}
	
	public static void sndaDestroy()
	{
		AtlanStory.m_SAtlanStory.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SndaManager.Snda_Destroy();
			}
		});
	}
	
	static {
        // Runs once when the class is initialised, binding the native methods declared above.
        System.loadLibrary("game");
    }
}
