/*
 * Connects a game to the UC game SDK and to the GamePlus backend. It initialises both, and for
 * login it takes the UC session id and exchanges it with the backend. For payment it places an
 * order with the backend first and then hands that order to UC. It also submits role data and
 * drives the UC float button. All state is static: the Activity from the latest my_initGame or
 * my_loginView call, the caller callbacks and the last order's fields. The doToastAndCallback
 * helpers read that Activity, so one of those two calls must run first, and every caller callback
 * is posted to the UI thread.
 */
package com.nornetia.gameplus.uc;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.uc.callback.BaseCallback;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UC {
	/**
	 * Set to true once UC reports a successful login, so that a later -600 window-close event from
	 * the same attempt is not also reported as a cancellation; reset at the start of each login.
	 */
	private static boolean cancelWindowCloseCallback = false;
	
	/**
	 * Receives the init result: 0 on success, -1 on any failure.
	 */
	public interface InitialCallbackListener {
		void callback(int code, String msg);
	}
	
	/**
	 * Market code registered with GamePlus ahead of its own init in my_initGame.
	 */
	private static final String CHANNEL_UC_MARKET_CODE = "G15";
	/**
	 * Prepended and appended to the payment signature base string before hashing in my_payInGame.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";
	/**
	 * Activity used by every toast-and-callback helper; replaced by each my_initGame and
	 * my_loginView call but never by my_payInGame.
	 */
	private static Activity context = null;
	private static InitialCallbackListener initialcallback = null;
	/**
	 * Latest login listener; each my_loginView call replaces the previous one, and the helpers and
	 * activation callbacks read it.
	 */
	private static LoginCallback logincallback = null;
	/**
	 * Latest pay listener, replaced on each my_payInGame call and read by
	 * doToastAndCallbackForPay.
	 */
	private static PayCallback paycallback = null;
	private static String orderid;
	/**
	 * Backend order id taken from the order response; the -500 status query uses it.
	 */
	private static String serverorderid;
	private static String areaId;
	private static String productId;
	private static String extend;
	/**
	 * Backend user id, set only when a login response parses; it goes into every order's signature
	 * and post body and stays null until then.
	 */
	private static String userid;
	
	/**
	 * True only after the UC init callback returns 0; cleared by my_exitUCSDK.
	 */
	private static boolean initFlag = false;
	
	public static void setLogEnabled(boolean enabled) {
		GamePlus.setLogEnabled(enabled);
	}

	/**
	 * 设置环境变量
	 * @param release 是否为生产环境
	 */
	public static void setReleaseEnvironment(boolean release) {
		GamePlus.setReleaseEnvironment(release);
	}
	
	/**
	 * UC初始化
	 * @param _context
	 * @param _gplusgameId
	 * @param _cpId
	 * @param _ucgameId
	 * @param _serverId
	 * @param _orientation
	 * @param _debugMode
	 * @param callback
	 */
	public static void my_initGame(final Activity _context, String _gplusgameId, int _cpId, int _ucgameId, int _serverId, int _orientation,
			final boolean _debugMode, InitialCallbackListener callback) {
		// Once init has succeeded, further calls return at once and their callback is never
		// invoked.
		if (!initFlag) {
			LogDebugger.println("UC.my_initGame() -> gameId=" + _gplusgameId);
			// Declared as a compile-time constant so it can serve as a case label in the switch
			// inside the SDK callback.
			final int ret_success = 0;
			context = _context;
			initialcallback = callback;
			GamePlus.setMarketCode(CHANNEL_UC_MARKET_CODE);
			GamePlus.my_initGame(_context, _gplusgameId);
	
			try {
				GameParamInfo gpi = new GameParamInfo();
				gpi.setCpId(_cpId);
				gpi.setGameId(_ucgameId);
				gpi.setServerId(_serverId);
				gpi.setFeatureSwitch(new FeatureSwitch(true, false));
				// Any value other than 1 gives landscape, so both 0 and 2 choose LANDSCAPE.
				if (_orientation==1) {
					UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
				} else {
					UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
				}
				UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
				
				// UC logout notifications are received but ignored.
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {

					}
				});
	
				// The result arrives asynchronously. Only codes 0 and -100 are handled, so any
				// other code leaves initFlag false and the caller's callback uncalled.
				UCGameSDK.defaultSDK().initSDK(_context, UCLogLevel.ERROR, _debugMode, gpi, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + code + ",debug:" + _debugMode + "\n");	
						switch (code) {
						case ret_success:{
							// The flag is set before the callback, so a caller that retries inside
							// its own callback is ignored.
							initFlag = true;
							doToastAndCallbackForInitial(ret_success, "初始化成功");
							break;
						}						
						case -100:
							doToastAndCallbackForInitial(-1, "初始化失败。" + msg);
							break;
						}
					}
				});
	
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
				// Both exception paths report -1 to the caller through the same helper.
				doToastAndCallbackForInitial(-1, "UC初始化失败。");
			} catch (Exception e) {
				e.printStackTrace();
				doToastAndCallbackForInitial(-1, "UC初始化失败。");
			}
		}
	}

	/**
	 * 退出UCSDK
	 */
	public static void my_exitUCSDK() {
		// Clearing the flag lets my_initGame run again after exit.
		initFlag = false;
		UCGameSDK.defaultSDK().exitSDK();
	}
	
	/**
	 * UC登录
	 * @param _context
	 * @param _callback
	 */
	public static void my_loginView(final Activity _context, LoginCallback _callback) {
		LogDebugger.println("UC.my_loginView()");
		context = _context;
		logincallback = _callback;
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reset for each attempt so an earlier success cannot suppress this attempt's
					// close event.
					cancelWindowCloseCallback = false;
					UCGameSDK.defaultSDK().login(_context, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							LogDebugger.println("UC.my_loginView() code=" + code + ";msg=" + msg);
							if (code == 0) {
								// Marked before the asynchronous handshake, so a -600 that arrives
								// later for this attempt is not reported as -100 on top of the
								// login result.
								cancelWindowCloseCallback = true;
								String sid = UCGameSDK.defaultSDK().getSid();
								// The backend login runs only after a handshake whose code is the
								// string "0"; any other result ends with -1 and an empty map.
								GamePlus.my_handshake(_context, new my_handshakeCallback() {
									@Override
									public void callback(Map<?, ?> data) {
										// The code must be the String "0"; a value of another
										// type, such as an Integer 0, fails the equals check.
										if (data == null || data.get("code") == null || !"0".equals(data.get("code"))) {
											doToastAndCallbackForLogin(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
											return;
										}
										
										String deviceId = GamePlus.getDeviceId(_context);
										
										// The same "deviceid=<id>" string is signed and also
										// 3DES-encrypted with Config.RANDOM_KEY. If encryption
										// throws, ciphertext stays empty and the request is still
										// sent.
										final String toSignData = "deviceid=" + deviceId;
										final String toSignSign = SignUtil.sign(toSignData);
										String ciphertext = "";
										try {
											ciphertext = DESUtil.des3encrypt(toSignData, Config.RANDOM_KEY);
										} catch (Exception e1) {
											e1.printStackTrace();
										}

										// A body-less POST; the cipher and sid travel in the URL
										// and the signature is passed separately.
										GLPostRequest loginPostRequest = new GLPostRequest(getLoginUrl(sid, ciphertext), "", toSignSign) {
											@Override
											protected void onSuccess(final Map<?, ?> map) {
												// Shared with the activation callback below and
												// filled only on the success paths, so it is still
												// empty whenever an earlier step fails.
												final Map<String, String> data = new HashMap<>();
												try{
													// "data" holds JSON text with ticket, user_id, ucid,
													// nickName and activation. Any missing key throws
													// and is reported as -1.
													String dataStr = (String)map.get("data");
													
													JSONObject mjson = new JSONObject(dataStr);

													final String ticket = mjson.getString("ticket");
													userid = mjson.getString("user_id");
													final String ucid = mjson.getString("ucid");
													final String nickName = mjson.getString("nickName");
													final String activation = mjson.getString("activation");
													
													LoginInfoModel loginInfo = new LoginInfoModel();
													loginInfo.setUserid(userid);
													loginInfo.setTicket(ticket);
													
													// The login info is stored before the activation
													// check, so it is kept even if activation is later
													// cancelled.
													GamePlus.setLoginInfo(_context, loginInfo);										
													
													// When activation is "1", the caller gets code 0
													// only after the activation view returns a
													// successful result; otherwise success is reported
													// at once.
													if("1".equals(activation)){
														my_activateCodeCallback call = new my_activateCodeCallback(){
															@Override
															public void callback(int code, Map<?, ?> mdata) {
																// A -100 from the activation view is passed through
																// to the caller as -100 with the still-empty data
																// map.
																if (code == -100) {
																	context.runOnUiThread(new Runnable() {
																		@Override
																		public void run() {
																			// 发送登录回调
																			if (logincallback != null) {
																				logincallback.callback(-100, "",
																						data);
																			}
																		}
																	});
																	return;
																}
																if (mdata != null && mdata.get("code") != null) {
																	if (!"0".equals(mdata.get("code"))) {
																		// Any non-"0" code ends with a toast and no login
																		// callback; code "18" also resets the GamePlus
																		// secure key first.
																		if ("18".equals(mdata.get("code"))) {
																			GamePlus.resetSecureKey();
																		}
																		ToastUtil.showMessage(_context,
																				(String) mdata.get("message"));
																		return;
																	} else {
																		String dataStr = (String) mdata.get("data");
																		GeneralModel mGeneralModel = JsonUtils
																				.bindData(dataStr, GeneralModel.class);
																		if (mGeneralModel == null) {
																			ToastUtil.showMessage(_context, "请求数据错误");
																			return;
																		} else if ("1".equals(mGeneralModel.getResult())) {
																			ToastUtil.showMessage(_context,
																					mGeneralModel.getMessage());
																			return;
																		} else {
																			ToastUtil.showMessage(_context,
																					mGeneralModel.getMessage());
																			// Phone is always sent empty from this login path.
																			data.put("phone", "");
																			data.put("ticket", ticket);
																			data.put("userid", userid);
																			data.put("ucid", ucid);
																			data.put("nickName", nickName);
																			
																			context.runOnUiThread(new Runnable() {
																				@Override
																				public void run() {
																					// 发送登录回调
																					if (logincallback != null) {
																						logincallback.callback(0, "", data);
																					}
																				}
																			});
																		}
																	}
																} else {
																	ToastUtil.showMessage(_context,
																			"网络超时，请稍候再试。");
																	return;
																}
															}
														};
														
														GamePlus.my_activateView(_context,call, false, false);
														
													} else {
														// The no-activation path fills the same keys and
														// reports success straight away.
														data.put("phone", "");
														data.put("ticket", ticket);
														data.put("userid", userid);
														data.put("ucid", ucid);
														data.put("nickName", nickName);
														
														context.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																// 发送登录回调
																if (logincallback != null) {
																	logincallback.callback(0, "", data);
																}
															}
														});
														
														ToastUtil.showMessage(_context, "登录成功");
													}
												} catch (Exception e) {
													// Reached only when parsing fails, before any put,
													// so the map passed here is empty.
													doToastAndCallbackForLogin(-1, "网络超时，请稍候再试。", data);
													e.printStackTrace();
												}
					
											}
											
											@Override
											protected void onFailure(Map<?, ?> map) {
												// A message from the backend is shown when present;
												// otherwise a generic timeout text is used.
												if (map != null && map.get("message") != null) {
													doToastAndCallbackForLogin(-1, map.get("message").toString(), new HashMap<String, String>());
												} else {
													doToastAndCallbackForLogin(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
												}
											}
										};
										
										GLRequestExecutor.doAsync(loginPostRequest);
									}
								});
							}
							
							/**
							 *<h5><i>0:登录成功<br>
                              -10:登录失败，还未完成初始化动作<br>
                              -600:登录窗口关闭<br>
							 *</i></h5><br> 
							 */
							
							if(code == -600 && !cancelWindowCloseCallback){
								doToastAndCallbackForLogin(-100, "登录窗口关闭。", new HashMap<String, String>());
							}
							
							// -10 means UC init has not finished, so my_initGame must succeed
							// before login.
							if(code == -10){
								doToastAndCallbackForLogin(-1, "还未完成初始化动作，请稍候再试一次。", new HashMap<String, String>());
							}
						}
					});
				} catch (UCCallbackListenerNullException e1) {
					// Thrown by login when its listener is rejected as null; reported as -1.
					doToastAndCallbackForLogin(-1, "登录过程发生异常。", new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * UC注销
	 * @param _act
	 * @param _callback
	 */
	public static void my_logout(Activity _act, LogoutCallback _callback) {
		LogDebugger.println("UC.my_logout()");
		
		// UC logout errors are swallowed, so GamePlus logout and the caller callback still run.
		try {
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e1) {
			
		}
		
		// Passing false hides the float button; the coordinates are ignored for this purpose.
		showFloatButton(_act, 0.0, 0.0, false);
		// The GamePlus logout result is only logged when non-zero; the caller does not wait for
		// it.
		GamePlus.my_logout(_act, new LogoutCallback() {
			@Override
			public void callback(int code, String message, Map<String, String> data) {
				if (code != 0) {
					LogDebugger.println(code + ":" + message);
				}				
			}
		});
		
		final LogoutCallback callback = _callback;
		_act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(callback != null){
					// The caller always receives 0 with an empty map, whatever UC or GamePlus
					// returned.
					callback.callback(0, "", new HashMap<String,String>());
				}				
			}
		});
	}

	/**
	 * UC支付
	 * @param _context
	 * @param _orderid
	 * @param _areaId
	 * @param _productId
	 * @param _extend
	 * @param _callback
	 */
	public static void my_payInGame(final Activity _context, String _orderid, String _areaId,
			String _productId, String _extend, PayCallback _callback) {
		LogDebugger.println("UC.my_payInGame()");
		
		final int ret_success = 0;
		
		// Stored statically for the asynchronous callbacks. context is not set here, so the
		// helpers toast on the Activity from init or login.
		paycallback = _callback;
		orderid = _orderid;
		areaId = _areaId;
		productId = _productId;
		extend = _extend;
		
		// Echoed back in most pay callbacks; userid is whatever the last login stored, possibly
		// null.
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("orderid", orderid);
		retMap.put("areaid", areaId);
		retMap.put("productid", productId);
		retMap.put("extend", extend);
		retMap.put("userid", userid);
		
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		String simid = IMEIUtil.getSimId(_context);
		//以下为签名
		//a、签名原始串格式(各字段按ASCII排序)：
        //areaid=值&deviceid=值&ext=值&gameorder=值&productid=值&simid=值&userid=值
        //sign=大写(md5(小写(KEY+签名原始串+KEY)))
		StringBuffer oriParas = new StringBuffer();
		oriParas.append("areaid=" + areaId);
		oriParas.append("&deviceid=" + deviceid);
		oriParas.append("&ext=" + extend);
		oriParas.append("&gameorder=" + orderid);
		oriParas.append("&productid=" + productId);
		oriParas.append("&simid=" + simid);
		oriParas.append("&userid=" + userid);
		// KEY + base + KEY is lowercased in full, values included, then MD5-hashed and uppercased,
		// so case differences in the values do not change the signature.
		String unsignedStr = (KEY + oriParas.toString() + KEY).toLowerCase();
		String signedStr = MD5Util.md5(unsignedStr).toUpperCase();
		//以下为post字段
		String postStr = "areaid=" + EncoderUtil.encode(areaId)
			+ "&productid=" + EncoderUtil.encode(productId)
			+ "&userid=" + EncoderUtil.encode(userid)
			+ "&gameorder=" + EncoderUtil.encode(orderid)
			+ "&deviceid=" + EncoderUtil.encode(deviceid)
			+ "&simid=" + EncoderUtil.encode(simid);
			// The post body URL-encodes the same values in a different order, with ext appended
			// last.
			postStr = postStr + "&ext=" + EncoderUtil.encode(extend);
		GLPostRequest orderPostRequest = new GLPostRequest(getOrderUrl(), postStr, signedStr) { 
			@Override
			protected void onSuccess(final Map<?, ?> map) {
				final PaymentInfo pInfo = new PaymentInfo();
				try {
					String dataStr = (String)map.get("data");										
					JSONObject json = new JSONObject(dataStr);
					// gorder_id becomes the UC custom info and money is parsed as a float ("6.00"
					// gives 6.0f); order_id is kept for the -500 status query.
					String customInfo = json.getString("gorder_id");
					String amount = json.getString("money");					
					serverorderid = json.getString("order_id");					
					float amountf = Float.parseFloat(amount);
					pInfo.setCustomInfo(customInfo);
					pInfo.setAmount(amountf);
				} catch (Exception e) {						
					e.printStackTrace();
					// A malformed order response reports -1 and UC pay is never started.
					doToastAndCallbackForPay(-1, "支付失败，请稍候再试。", retMap);
					return;
				}
				try {
					// UC payment starts only after the backend order succeeds; status codes not
					// handled below produce no callback.
					UCGameSDK.defaultSDK().pay(_context, pInfo, new UCCallbackListener<OrderInfo>() {
								@Override
								public void callback(int statuscode, OrderInfo orderInfo) {
									LogDebugger.println("UC.my_pay() -> statuscode=" + statuscode);
									
									/**
									 *               <li><b>-10:还未完成初始化动作，请稍候再试一次。</b><li> <br>
									 *               <li><b>-11:请先登录，再进行支付。</b><li> <br> 
									 *               <li><b>-500:查询服务端支付结果</b></li> <br>
									 *               <li><b>0:订单提交成功</b></li>	<br>
									 */
									if (statuscode == -10) {
										doToastAndCallbackForPay(-1, "还未完成初始化动作，请稍候再试一次。", retMap);
									} else if (statuscode == -11) {
										doToastAndCallbackForPay(-1,"请先登录，再进行支付。", retMap);
									} else if (statuscode == ret_success) {
										// 支付成功不需要处理
										if (orderInfo == null) {
											doToastAndCallbackForPay(-1, "支付过程发生异常，请稍候再试。", retMap);
										}
									} else if (statuscode == -500) {
										/*失败做补单操作*/
										GLRequestExecutor.doAsync(new GLPostRequest(getPayResultUrl(serverorderid), "", "") {
											@Override
											protected void onSuccess(final Map<?, ?> map) {
												context.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														String data = (String)map.get("data");														
														// No data gives -2; status "1" gives 0; any other
														// status gives -3 without a toast; a parse error
														// gives -2.
														if (data == null) {
															doToastAndCallbackForPay(-2, "支付暂未成功。", retMap);
														} else {															
															try {
																String status = new JSONObject(data).get("status").toString();
																if ("1".equals(status)) {
																	doToastAndCallbackForPay(0, "支付成功。", retMap);
																} else {
																	doToastAndCallbackForPay(-3, "支付暂未成功。", retMap, false);
																}
															} catch (Exception e) {
																doToastAndCallbackForPay(-2, "支付暂未成功。", retMap);
																e.printStackTrace();
															}
														}
													}
												});
											}
											
											@Override
											protected void onFailure(final Map<?, ?> map) {
												context.runOnUiThread(new Runnable() {
													@Override
													public void run() {																			
														// A null failure map gives -1 (network); a non-null
														// one gives -2 (not yet paid).
														if (map == null) {
															doToastAndCallbackForPay(-1, "网络连接超时，请稍候再试。", retMap);
														} else {
															doToastAndCallbackForPay(-2, "支付暂未成功。", retMap);
														}
													}
												});
											}
										});
									}
								}
							});
				} catch (UCCallbackListenerNullException e1) {
					doToastAndCallbackForPay(-1, "支付过程发生异常，请稍候再试。", retMap);
				}
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				// Backend order failures send an empty map instead of retMap.
				if (map != null && map.get("message") != null) {
					doToastAndCallbackForPay(-1, map.get("message").toString(), new HashMap<String, String>());
				} else {
					doToastAndCallbackForPay(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
				}
			}
		};
		
		// The backend order is created first; everything after it happens in the request
		// callbacks.
		GLRequestExecutor.doAsync(orderPostRequest);
	}
	
	/**
	 * 角色信息提交接口
	 * @param _roleId 角色ID
	 * @param roleName 角色名称
	 * @param _serverId 游戏服务器ID
	 * @param _serverName 游戏服务器名称
	 */
	public static void submitExtendData(String _roleId, String roleName, int _serverId, String _serverName) {
		LogDebugger.println("UC.submitExtendData()");
		try {
			// Sent to UC under the fixed action "createGameRole"; any error is swallowed and
			// printed only when Assembly.showDebugLog is on.
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", _roleId);
			jsonExData.put("roleName", roleName);
			jsonExData.put("serverId", _serverId);
			jsonExData.put("serverName", _serverName);

			UCGameSDK.defaultSDK().submitExtendData("createGameRole", jsonExData);
		} catch (Exception e) {
			if (Assembly.showDebugLog) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 扩展数据提交接口
	 * @param action
	 * @param data
	 */
	public static void submitExtendData(String action, String data) {
		LogDebugger.println("UC.submitExtendDataaction:"+action+"data:" + data);
		try {
			// data must be JSON object text; malformed text throws, nothing is submitted, and the
			// error is printed only in debug mode.
			JSONObject jsonExData = new JSONObject(data);
			UCGameSDK.defaultSDK().submitExtendData(action, jsonExData);
		} catch (Exception e) {
			if (Assembly.showDebugLog) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 注册浮点按钮点击监听
	 * @param _context
	 * @param _callback
	 */
	public static void createFloatButton(final Activity _context, final BaseCallback _callback) {
		LogDebugger.println("UC.showFloatButton()");
		// The callback fires once after the create attempt and again for each float-button event,
		// so a code of 0 can come from either source.
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String message = "";
				try {					
					UCGameSDK.defaultSDK().createFloatButton(_context, new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							// Event mapping: -700 gives 0, -701 gives 1, and any other status, for
							// example -702, gives -1.
							int code = -1;
							//statuscode -700 回调 0；-701 回调 1；其他回调 -1
							if (statuscode == -700) {
								code = 0;
							} else if (statuscode == -701) {
								code = 1;
							}							
							_callback.callback(code, "", new HashMap<String, String>());
						}
					});
				} catch (UCCallbackListenerNullException e) {
					// Each exception type maps to its own code: -1 for a null listener, -2 for a
					// create error, -3 for anything else.
					code = -1;
					message = "SDK界面侦听器为空";
					if (Assembly.showDebugLog) {
						e.printStackTrace();
					}
				} catch (UCFloatButtonCreateException e) {
					code = -2;
					message = "悬浮按钮创建异常";
					if (Assembly.showDebugLog) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					code = -3;
					message = "创建失败,请稍后再试.";
					if (Assembly.showDebugLog) {
						e.printStackTrace();
					}
				}
				// Also fires on success, with code 0 and an empty message.
				_callback.callback(code, message, new HashMap<String, String>());
			}
		});
	}
	
	/**
	 * 显示浮动按钮
	 * @param _context
	 * @param x
	 * @param y
	 * @param visible
	 */
	public static void showFloatButton(final Activity _context, final double x, final double y, final boolean visible) {
		LogDebugger.println("UC.showFloatButton()");
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the UI thread; any failure is only printed, and only when debug
					// logging is on.
					UCGameSDK.defaultSDK().showFloatButton(_context, x, y, visible);
				} catch (UCCallbackListenerNullException e) {
					if (Assembly.showDebugLog) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					if (Assembly.showDebugLog) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 销毁通道悬浮按钮
	 * @param _context
	 */
	public static void destoryFloatButton(final Activity _context) {
		LogDebugger.println("UC.destoryFloatButton()");
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread with no exception handling.
				UCGameSDK.defaultSDK().destoryFloatButton(_context);
			}
		});
	}

	private static void doToastAndCallbackForInitial(final int code,
			final String msg) {
		// The toast is shown from the calling thread and the callback is posted to the UI thread;
		// context must already be set.
		ToastUtil.showMessage(context, msg);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (initialcallback != null)
					initialcallback.callback(code, msg);
			}
		});
	}
	
	private static void doToastAndCallbackForLogin(final int code,
			final String msg, final Map<String, String> data) {
		// Same pattern as the init helper, but for the stored login listener.
		ToastUtil.showMessage(context, msg);
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (logincallback != null)
					logincallback.callback(code, msg, data);
			}
		});
	}
	
	private static void doToastAndCallbackForPay(final int code,
			final String msg, final Map<String, String> data,
			final boolean showToast) {
		// Only the -3 "not yet paid" status turns the toast off.
		if (showToast) {
			ToastUtil.showMessage(context, msg);
		}
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (paycallback != null)
					paycallback.callback(code, msg, data);
			}
		});
	}

	private static void doToastAndCallbackForPay(final int code,
		final String msg, final Map<String, String> data) {
		// Default form, which always shows the toast.
		doToastAndCallbackForPay(code, msg, data, true);
	}
	
	private static final String getLoginUrl(String sid, String cipher) {
		// Both sid and cipher are URL-encoded into the query string.
		return Config.DOMAIN + "/v1/account/uc/user?sid=" + EncoderUtil.encode(sid) + "&cipher=" + EncoderUtil.encode(cipher);
	}
	
	private static final String getOrderUrl() {
		return Config.DOMAIN + "/v1/ucpay/order";
	}
	
	private static final String getPayResultUrl(String orderid) {
		// The order id is appended as is, without EncoderUtil.
		return Config.DOMAIN + "/v1/ucpay/order/status?orderid=" + orderid;
	}
}
