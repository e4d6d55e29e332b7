/*
 * Connects the game-facing operations of GHomeApiBase to the UC game SDK and the GamePlus
 * platform. Each public operation moves onto the activity's UI thread, calls one or both SDKs, and
 * answers through doCallback or doToastAndCallback with a code, a message and a string map.
 * initialize fetches channel configuration from GamePlus, passes its cpId, gameId and serverID
 * into UCGameSDK.initSDK, and sets initFlag on success. login chains UC login, a GamePlus
 * handshake, a backend account request and an optional activation window, and stores the user id
 * in the static userid. pay later signs and sends that userid, and polls order status when the UC
 * result is unresolved.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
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
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.ToastUtil;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.GHomeApiBase;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GHome extends GHomeApiBase{
	/**
	 * Market code given to GamePlus at initialization and for the configuration lookup, and
	 * returned by getChannelCode.
	 */
	private static final String CHANNEL_UC_MARKET_CODE = "G15";
	/**
	 * Wrapped around both ends of the pay parameter string before MD5 hashing; see pay.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";

	/**
	 * All state lives in static fields, so this instance and the flags below are shared by every
	 * caller of getInstance.
	 */
	private static GHome instance;
	/**
	 * Set only when UC initSDK reports status 0, and cleared by destroy. While it is set,
	 * initialize skips all SDK setup and reports 0 at once.
	 */
	private static boolean initFlag = false;
	// 标识：是否取消窗口被关闭事件的回调
	private static boolean cancelWindowCloseCallback = false;
	//横竖屏（2 为竖屏，其它为横屏）
	private static int orientation = 1;
	
	/**
	 * User id from the backend login response. pay puts it into its result map, its signed string
	 * and its POST body, so it stays null until a login has got that far.
	 */
	private static String userid;
	
	
	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static GHome getInstance() {
		if(instance == null){
			instance = new GHome();
		}
		return instance;
	}
	
	@Override
	/**
	 * 系统初始化
	 * （如果某系统不需要init，内部只需要执行任何操作直接执行doCallback作为返回）
	 * @param activity
	 * @param appId
	 * @param callback
	 */
	public void initialize(final Activity activity,final String appId,final Callback callback){
		LogDebugger.println("GHome.initialize() -> gameId="+appId);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(initFlag)
				{
					doCallback(activity, callback, 0, "",new HashMap<String,String>());
				}
				else{
					// Steps run in this order: market code and version, my_initGame, then the
					// configuration fetch. The UC SDK is only set up inside the configuration
					// callback, because it needs cpId, gameId and serverID from that response.
					GamePlus.setMarketCode(CHANNEL_UC_MARKET_CODE);
					GamePlus.setSdkVersion("3.0.3.4");
					GamePlus.my_initGame(activity, appId);
					GamePlus.my_getAppConfiguration(activity, CHANNEL_UC_MARKET_CODE, new ConfigurationCallback() {
						@Override
						public void callback(int code, String message, String data) {

							try {
								LogDebugger.println("GHome.initialize() -> "+data);
								// data must be a JSON object. cpId, gameId and serverID are
								// required, since getInt throws when they are absent and control
								// lands in the outer catch with -10869610. log_enable defaults to
								// 0 and orientation defaults to 1.
								JSONObject mJson = new JSONObject(data);
								//默认不打印
								final int intLogLevel = mJson.optInt("log_enable", 0);
								final int cpId = mJson.getInt("cpId");
								final int ucgameId = mJson.getInt("gameId");
								final int serverId = mJson.getInt("serverID");
								// Kept statically because login reads it later to choose the
								// activation window's layout.
								orientation = mJson.optInt("orientation", 1);
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try
										{
											boolean logEnabled = false;
											// Only a value of exactly 1 enables logging; for
											// example, 2 leaves it off.
											if(intLogLevel==1)
											{
												logEnabled = true;
											}
											GamePlus.setLogEnabled(logEnabled);
											// 创建参数实例
											GameParamInfo gpi = new GameParamInfo();
											gpi.setCpId(cpId);
											gpi.setGameId(ucgameId);
											gpi.setServerId(serverId);
											gpi.setFeatureSwitch(new FeatureSwitch(true, false));
											// Only 2 selects portrait; 1, the default, and any
											// other value give landscape.
											if(orientation==2){
												// 设置为竖屏
												UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
											}else{
												// 设置为横屏
												UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
											}
											// 设置界面。设置为额外样式
											UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);

											// The registered listener ignores every logout
											// notification.
											UCGameSDK.defaultSDK().setLogoutNotifyListener(
													new UCCallbackListener<String>() {
														@Override
														public void callback(int statuscode, String data) {
														}
													});
											UCGameSDK.defaultSDK().initSDK(activity, UCLogLevel.ERROR, false, gpi,
												new UCCallbackListener<String>() {
					
													@Override
													public void callback(int statusCode, String msg) {
														Log.e("UCGameSDK","UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + statusCode + "\n");
														// Only status 0 counts as success. -100 and every
														// other status report the same failure code,
														// -10869610.
														switch(statusCode)
														{
														case 0:
															// The flag is set before the callback, so an
															// initialize call made from inside that callback
															// takes the early path.
															initFlag = true;
															doCallback(activity, callback, 0, "初始化完成",new HashMap<String,String>());
															break;
														case -100:
														default:
															doToastAndCallback(activity, callback, -10869610, Constants.getErrorMsg(-10869610),new HashMap<String,String>());
															break;
														}
														
													}
												});
										}catch(Exception e){
											e.printStackTrace();
											doToastAndCallback(activity, callback, -10869610, Constants.getErrorMsg(-10869610),new HashMap<String,String>());
										}
									}
								});
							} catch (Exception e) {
								// Reached on malformed JSON or a missing required key, and reports
								// the same code as a failed initSDK.
								e.printStackTrace();
								doToastAndCallback(activity, callback, -10869610, Constants.getErrorMsg(-10869610),new HashMap<String,String>());
							}
						}
					});
					
				}
			}
		});
	}

	@Override
	/**
	 * 系统退出。
	 * 退出游戏时调用。
	 * @param activity
	 */
	public void destroy(final Activity activity){
		LogDebugger.println("GHome.destroy()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
               // The flag is cleared before exitSDK, so the next initialize runs the full setup
               // again whatever exitSDK reports.
               initFlag=false;
				
				UCGameSDK.defaultSDK().exitSDK(activity, new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String data) {
					}
				});
                LogDebugger.println("GHome.destroy() -> end");
			}
		});
	}
	
	@Override
	/**
	 * 用户登陆
	 * @param activity
	 * @param callback
	 */
	public void login(final Activity activity, final Callback callback){
		LogDebugger.println("GHome.login()");
		// 登录请求
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// 重置标识
					cancelWindowCloseCallback = false;
					UCGameSDK.defaultSDK().login(activity, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							LogDebugger.println("GHome.login() code="+code+";msg="+msg);
							
							// UC reports success with code 0. The flag keeps a later -600 for the
							// same window from also reporting a cancel.
							if(code == 0) {
								cancelWindowCloseCallback = true;
								// The UC session id goes into the query string of the backend
								// login URL.
								String sid = UCGameSDK.defaultSDK().getSid();
								
								GamePlus.my_handshake(activity, new my_handshakeCallback() {
									
									
									@Override
									public void callback(Map<?, ?> data) {
										
										// The handshake map must carry code "0". A null map, a
										// missing code or any other value fails the login with
										// -10869601, and no backend request is made.
										if (data==null || data.get("code")==null || !"0".equals(data.get("code"))){

											doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601),new HashMap<String,String>());
											return ;
										}
										
											String deviceId = GamePlus.getDeviceId(activity);
											// The same plaintext is signed and also triple-DES
											// encrypted with Config.RANDOM_KEY. If encryption
											// throws, ciphertext stays empty and the request is
											// still sent.
											String plaintext = "deviceid="+deviceId;

											String sign = SignUtil.sign(plaintext);
											
											String ciphertext = "";
											try {
												ciphertext = DESUtil.des3encrypt(plaintext, Config.RANDOM_KEY);
											} catch (Exception e) {
												e.printStackTrace();
											}
											// The POST body is empty: sid and cipher travel in the
											// URL, and sign is handed to the request.
											GLRequestExecutor.doAsync(new GLPostRequest(getLoginUrl(sid,ciphertext),"",sign) {
												@Override
												protected void onSuccess(Map<?, ?> map) {
										
													Map<String,String> data = new HashMap<String, String>();
													try {
														// The response's data field is a JSON string.
														// ticket, user_id, ucid, nickName and activation are
														// all required, and any missing key falls to the
														// catch with -10869601.
														String dataStr = (String)map.get("data");
														
														JSONObject mjson = new JSONObject(dataStr);
														String ticket = mjson.getString("ticket");
														
														userid = mjson.getString("user_id");
														String ucid = mjson.getString("ucid");
														String nickName = mjson.getString("nickName");
														String activation = mjson.getString("activation");
														
														
														LoginInfoModel loginInfo = new LoginInfoModel();
														loginInfo.setUserid(userid);
														loginInfo.setTicket(ticket);

														// The login info is stored with GamePlus before
														// either branch, so it is set whether or not
														// activation follows.
														GamePlus.setLoginInfo(activity, loginInfo);
														
														// activation 为 "1" 时需先完成激活再返回登陆结果
														if("1".equals(activation))
														{
															my_activateCodeCallback activateCodecall = new my_activateCodeCallback() {

																@Override
																public void callback(int statusCode, Map<?, ?> mdata) {
																	// A -100 from the activation view reaches the game
																	// as a cancel with code -100.
																	if(statusCode ==-100){
																		doToastAndCallback(activity, callback, -100, Constants.getErrorMsg(-100),data);
																	}else{
																		LogDebugger.println("GHome.login() activeCode callback code="+(mdata==null ? null : mdata.get("code")));
																		if (mdata!=null && mdata.get("code")!=null) {
																			// A non-zero code only shows the server message as a
																			// toast. Code "18" first resets the GamePlus secure
																			// key.
																			if(!"0".equals(mdata.get("code"))){
																				if("18".equals(mdata.get("code"))){
																					//当前key过期，重置
																					GamePlus.resetSecureKey();
																				}
																				ToastUtil.showMessage(activity, (String)mdata.get("message"));
																			}else{
																				String dataStr = (String)mdata.get("data");
																				GeneralModel  mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);  
																				if (mGeneralModel==null) {
																					ToastUtil.showMessage(activity, "请求数据错误");
																				}else{
																					// A result of "1" only shows the message. Any other
																					// result fills the same map that the direct path
																					// builds and completes the login.
																					if("1".equals(mGeneralModel.getResult())){
																						ToastUtil.showMessage(activity, mGeneralModel.getMessage());
																					}else{
																						ToastUtil.showMessage(activity, mGeneralModel.getMessage());
																						// sdk返回的data数据
																						data.put("phone", "");
																						data.put("ticket", ticket);
																						data.put("userid", userid);
																						data.put("ucid", ucid);
																						data.put("nickName", nickName);
																						doCallback(activity, callback, 0, "激活并登陆成功",data);
																					}
																				}
																			}
																			
																		}else{
																		
																			ToastUtil.showMessage(activity, Constants.getErrorMsg(-10869601));
																		}
																	}
																}
															};
															
															boolean isPortrait = false;
															// Uses the orientation from configuration, so value
															// 2 opens a portrait activation window.
															if(orientation==2){
																//竖版激活窗
																isPortrait = true;
															}

															GamePlus.my_activateView(activity, activateCodecall, false,isPortrait);
														}else{
															//直接登陆成功
															// sdk返回的data数据
															data.put("phone", "");
															data.put("ticket", ticket);
															data.put("userid", userid);
															data.put("ucid", ucid);
															data.put("nickName", nickName);
															doCallback(activity, callback, 0, "登陆成功",data);
														}

													} catch (Exception e) {
														//提示登陆错误
														doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601),data);
														
														e.printStackTrace();
													}

												}

												@Override
												protected void onFailure(Map<?, ?> map) {
													// The server's message is passed on with -10869602
													// when present; otherwise the generic -10869601 is
													// used.
													if(map!=null && map.get("message")!=null){
														doToastAndCallback(activity, callback, -10869602, map.get("message").toString(),new HashMap<String,String>());
													}else{
														doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601),new HashMap<String,String>());
													}
													
												}
											});
											
										
									}
								});
							}
							
							// -600: 登录窗口被关闭，未登陆成功时按用户取消登陆处理
							if(code == -600 && !cancelWindowCloseCallback){
								// -600 maps to a user cancel only while no code 0 has been seen in
								// this attempt.
								doToastAndCallback(activity, callback, -100, Constants.getErrorMsg(-100),new HashMap<String,String>());
							}
							
							// UC code -10 is reported to the game as -10869611.
							if(code == -10)
							{
								doToastAndCallback(activity, callback, -10869611, Constants.getErrorMsg(-10869611),new HashMap<String,String>());
							}
							
						}
					});
				
				
				} catch (UCCallbackListenerNullException e1) {
					// Thrown by UCGameSDK.login itself and reported as -10869608.
					doToastAndCallback(activity, callback, -10869608, Constants.getErrorMsg(-10869608),new HashMap<String,String>());
					
				}
				
				
			}
			
		});
	}
	
	@Override
	/**
	 * 用户登出
	 * @param activity
	 * @param callback
	 */
	public void logout(final Activity activity, final Callback callback){
		LogDebugger.println("GHome.logout()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An exception from UC logout is ignored. GamePlus logout still runs, and the
					// game receives 0 without waiting for my_logout's result.
					UCGameSDK.defaultSDK().logout();
				} catch (UCCallbackListenerNullException e) {
				}
				GamePlus.my_logout(activity, new LogoutCallback() {
					@Override
					public void callback(int code, String message, Map<String, String> data) {
						if (code != 0) LogDebugger.println(code + ":" + message);
					}
				});
				doCallback(activity, callback, 0, "",new HashMap<String,String>());
			}
		});
	}
	
	
	@Override
	/**
	 * 订单信息
	 * @param activity
	 * @param orderId
	 * @param areaId
	 * @param productId
	 * @param extend
	 * @param callback
	 */
	public void pay(final Activity activity, final String orderId, final String areaId,final String productId,final String extend,final Callback callback) {
		LogDebugger.println("GHome.pay() ->orderId="+orderId+" areaId="+areaId+" productId="+productId+" extend="+extend);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// sdk返回的data数据
				final Map<String,String> retMap = new HashMap<String, String>();
				// retMap echoes the request back to the game. It is passed on every pay outcome
				// except the two network-failure branches, which pass an empty map.
				retMap.put("orderid", orderId);
				retMap.put("areaid", areaId);
				retMap.put("productid", productId);
				retMap.put("extend", extend);
				retMap.put("userid", userid);
				
				
				String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
				String simid = IMEIUtil.getSimId(activity);
			
				
				// Fields are appended in alphabetical order of their names, and this string is
				// used only for the signature. Values here are raw, while postStr URL-encodes them
				// in another order.
				StringBuffer oriParas = new StringBuffer();
				oriParas.append("areaid=" + areaId);
				oriParas.append("&deviceid=" + deviceid);
				oriParas.append("&ext=" + extend);
				oriParas.append("&gameorder=" + orderId);
				oriParas.append("&productid=" + productId);
				oriParas.append("&simid=" + simid);
				oriParas.append("&userid=" + userid);
				
				// The signature is KEY + params + KEY, lowercased as a whole, MD5-hashed, then
				// uppercased. For example, areaId "A1" is hashed as "areaid=a1" although the body
				// sends "A1".
				String unsignedStr = KEY + oriParas.toString() + KEY;
				unsignedStr = unsignedStr.toLowerCase();// 转小写
				String signedStr=MD5Util.md5(unsignedStr);
				signedStr = signedStr.toUpperCase();
				
				String postStr = ("areaid=" + EncoderUtil.encode(areaId)
						+ "&productid=" + EncoderUtil.encode(productId)
						+ "&userid=" + EncoderUtil.encode(userid)
						+ "&gameorder=" + EncoderUtil.encode(orderId)
						+ "&deviceid=" + EncoderUtil.encode(deviceid)
						+ "&simid=" + EncoderUtil.encode(simid));
						// ext is appended last, after the six other fields.
						postStr += "&ext=" + EncoderUtil.encode(extend);
						
				
				GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(),postStr ,signedStr) {
					@Override
					protected void onSuccess(Map<?, ?> map) {
						PaymentInfo pInfo = new PaymentInfo();
								try {
									// data must hold gorder_id, money and order_id. money is
									// parsed with Float.parseFloat, so "6.00" becomes 6.0f; a
									// non-numeric value or a missing key ends in the catch with
									// -10869604.
									String dataStr = (String)map.get("data");
									JSONObject json = new JSONObject(dataStr);

									String customInfo = json.getString("gorder_id");
									String amount =  json.getString("money");
									
									String serverorderid = json.getString("order_id");
									System.out.println(" serverorderid===  "+serverorderid);
									// String to float
									float amountf = Float.parseFloat(amount);

									// gorder_id goes to the UC payment as its custom info,
									// together with the parsed amount.
									pInfo.setCustomInfo(customInfo);
									pInfo.setAmount(amountf);

									UCGameSDK.defaultSDK().pay(activity, pInfo, new UCCallbackListener<OrderInfo>() {
										@Override
										public void callback(int statuscode, OrderInfo orderInfo) {
											LogDebugger.println("GHome.pay() -> statuscode="+statuscode);
											// Status -10 maps to -10869611, -11 to -10869607, and
											// 0 with a null orderInfo to -10869604. -500 triggers
											// a backend status query with order_id, and other
											// codes match no branch.
											if(statuscode == -10){
								        		doToastAndCallback(activity, callback, -10869611, Constants.getErrorMsg(-10869611),retMap);
								        	}else if(statuscode == -11){
								        		doToastAndCallback(activity, callback, -10869607, Constants.getErrorMsg(-10869607),retMap);
								        	}else if(statuscode == 0){
								        		
								        		if(orderInfo == null)
								        		{
								        			doToastAndCallback(activity, callback, -10869604, Constants.getErrorMsg(-10869604),retMap);
								        		}
								        		
								        		
								        	}else if(statuscode == -500){
								        		// 向服务器查询订单支付状态
								        		GLRequestExecutor.doAsync(new GLPostRequest(getPayResultUrl(serverorderid),"","") {
													@Override
													protected void onSuccess(Map<?, ?> map) {
														// The query result is handled on the UI thread. A
														// null data field or a parse error gives -10869605,
														// status "1" gives success, and any other status
														// gives -10869606.
														activity.runOnUiThread(new Runnable() {
															@Override
															public void run() {
												
																String data = (String) map.get("data");
																if (data == null) {
																	doToastAndCallback(activity, callback, -10869605, Constants.getErrorMsg(-10869605),retMap);
																}
																else
																{
																	try {
																		// 1:已支付
																		String status = new JSONObject(data).get("status").toString();
																		if("1".equals(status))
																			doCallback(activity, callback, 0, "支付成功。",retMap);
																		else
																			doToastAndCallback(activity, callback, -10869606, Constants.getErrorMsg(-10869606),retMap);
																	} catch (Exception e) {
																		doToastAndCallback(activity, callback, -10869605, Constants.getErrorMsg(-10869605),retMap);
																		e.printStackTrace();
																	}
																}
															}
														});
											
													}

													@Override
													protected void onFailure(Map<?, ?> map) {
														if(map!=null && map.get("message")!=null){
															doToastAndCallback(activity, callback, -10869602, map.get("message").toString(),new HashMap<String,String>());
														}else{
															doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601),new HashMap<String,String>());
														}
														
													}
												});
											}
										}

									});
								
								} catch (Exception e) {
									e.printStackTrace();
									doToastAndCallback(activity, callback, -10869604, Constants.getErrorMsg(-10869604),retMap);
								}
					}

					@Override
					protected void onFailure(Map<?, ?> map) {
						if(map!=null && map.get("message")!=null){
							doToastAndCallback(activity, callback, -10869602, map.get("message").toString(),new HashMap<String,String>());
						}else{
							doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601),new HashMap<String,String>());
						}
						
					}
				});
			}
		});
	}
	
	@Override
	/**
	 * 浮点图标显示
	 * @param activity
	 * @param show
	 * @param position
	 */
	public void showFloatIcon(final Activity activity, final boolean show,final int position) {
		LogDebugger.println("GHome.showFloatIcon() ->show="+show+" position="+position);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					// show=false destroys the float button rather than hiding it.
					if(show)
					{

						int x = 0;
						int y = 0;
						// The position maps to (x, y): 1 gives (0,50), 2 gives (0,100), 3 gives
						// (100,0), 4 gives (100,50), and 5 gives (100,100). Any other value stays
						// at (0,0).
						switch(position){
						case 1:
							y = 50;

							break;
						case 2:
							y = 100;

							break;
						case 3:

							x = 100;
							break;
						case 4:
							x = 100;
							y = 50;
							break;
						case 5:
							x = 100;
							y = 100;

							break;
						}
						
						// The button is created again on every show call, before showFloatButton
						// places it.
						UCGameSDK.defaultSDK().createFloatButton(activity, new UCCallbackListener<String>() {
							@Override
							public void callback(int statuscode, String data) {
							}
						});
						
						UCGameSDK.defaultSDK().showFloatButton(activity, x, y, show);


					}else{
						UCGameSDK.defaultSDK().destoryFloatButton(activity);
					}

			} catch (UCCallbackListenerNullException e) {
				// Exceptions are swallowed here and printed only when Assembly.showDebugLog is
				// set.
				if(Assembly.showDebugLog)
				{
					e.printStackTrace();
				}
			}catch(Exception e)
			{
				if(Assembly.showDebugLog)
				{
					e.printStackTrace();
				}
			}
			LogDebugger.println("GHome.showFloatIcon() -> end");
			}
		});
	}

	@Override
	/**
	 * 扩展接口
	 * @param activity
	 * @param command 根据系统而定义
	 * @param params 参数
	 * @param callback
	 */
	public void doExtend(final Activity activity, final int command,final Map<String,String> params,final Callback callback){
		LogDebugger.println("GHome.doExtend() ->command="+command+" params="+params);
		// outMap returns the command, as a string, on every path except null params, which gets an
		// empty map.
		final Map<String,String> outMap = new HashMap<String, String>();
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		// Only command 1003 is handled; any other command gets -10869613.
		if(command == 1003) {
			if(params == null) {
				doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612),new HashMap<String, String>());
			} else {
				//取出 ucAction 对应值，删除 key = ucAction
				String action = params.remove("ucAction");
				String data = params.get("data");
				JSONObject jsonExData = null;
				try {
					jsonExData = new JSONObject(data);
				} catch (Exception e) {
					e.printStackTrace();
					doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612),outMap);
					return;
				}
				LogDebugger.println("GHome.doExtend() ->json after delete ucAction : " + jsonExData);
				UCGameSDK.defaultSDK().submitExtendData(action, jsonExData);
				// Reports 0 right after submitExtendData, since that call returns no result here.
				doCallback(activity, callback, 0, "",outMap);
			}
		} else{
			doCallback(activity, callback, -10869613, Constants.getErrorMsg(-10869613),outMap);
		}

	}
	
	
	/**
	 * Does nothing and never invokes the callback.
	 */
	@Override
    public void handlerIntent(Activity activity, IGHomeApi.Callback cb){
       
    }
	/**
	 * sid and cipher are URL-encoded into the query string.
	 */
	private static final String getLoginUrl(String sid,String cipher){
		return Config.DOMAIN+"/v1/account/uc/user?sid="+EncoderUtil.encode(sid)+"&cipher="+EncoderUtil.encode(cipher);
	}
	private static final String getOrderUrl(){
		return Config.DOMAIN+"/v1/ucpay/order";
	}
	private static final String getPayResultUrl(String orderid){
		// The order id is appended as is, without EncoderUtil.
		return Config.DOMAIN+"/v1/ucpay/order/status?orderid="+orderid;
	}

	@Override
	public String getChannelCode() {
		return CHANNEL_UC_MARKET_CODE;
	}
}
