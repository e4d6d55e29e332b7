package com.nornetia.gameplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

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
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The GamePlus client: game, market and login state for the server requests, and the requests that
 * the channel SDKs share. Callbacks run on the request's thread unless said otherwise.
 */
public class GamePlus {

	public static void setMarketCode(String marketCode) {
		Config.MARKET_CODE = marketCode;
	}

	public static void setSdkVersion(String sdkVersion) {
		Config.SDK_VERSION = sdkVersion;
	}

	public static void setLogEnabled(boolean enabled) {
		Assembly.showDebugLog = enabled;
	}

	/**
	 * @param release true for the production server, false for the test server
	 */
	public static void setReleaseEnvironment(boolean release) {
		Config.DOMAIN = Config.domain(release);
	}

	public static void my_initGame(Activity activity, String gameId) {
		LogDebugger.println("GamePlus.my_initGame() -> gameId=" + gameId);
		Config.GAME_ID = gameId;
		Config.DEVICE_ID = getDeviceId(activity);
	}

	/**
	 * Answers 0 with the app configuration's JSON text, or the server's code (-1 when no answer
	 * came) with null data.
	 */
	public static void my_getAppConfiguration(Activity activity, String marketCode, final ConfigurationCallback callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/config/app", "market=" + EncoderUtil.encode(marketCode), "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(0, (String) map.get("message"), (String) map.get("data"));
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(codeOf(map), messageOf(map), null);
			}
		});
	}

	/** Gives the server RANDOM_KEY for this device; the callback gets the answer's map, or null. */
	public static void my_handshake(Activity activity, final my_handshakeCallback callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/handshake", "key=" + EncoderUtil.encode(Config.RANDOM_KEY), "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		});
	}

	public static String getDeviceId(Context context) {
		return IMEIUtil.getDeviceIdAndroidId(context);
	}

	public static void setLoginInfo(Context context, LoginInfoModel loginInfo) {
		Config.TICKET = loginInfo.getTicket();
	}

	/** A new key, for when the server no longer knows the old one; the next handshake gives it. */
	public static void resetSecureKey() {
		Config.RANDOM_KEY = Config.newKey();
	}

	/**
	 * The activation screen: a dialog with a code field. OK posts the code and hands the answer's
	 * map (null when no answer came) to the callback with statusCode 0, on the UI thread; the
	 * dialog stays up until a code is accepted. Cancel gives statusCode -100.
	 *
	 * @param cancelable whether the back key may close the dialog (as a cancel)
	 * @param isPortrait a narrower field for a portrait game
	 */
	public static void my_activateView(final Activity activity, final my_activateCodeCallback callback,
			final boolean cancelable, final boolean isPortrait) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText codeField = new EditText(activity);
				codeField.setSingleLine(true);
				codeField.setHint("激活码");
				codeField.setEms(isPortrait ? 8 : 14);
				final AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle("请输入激活码")
						.setView(codeField)
						.setCancelable(cancelable)
						.setPositiveButton("确定", null)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.callback(-100, null);
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface d) {
								callback.callback(-100, null);
							}
						})
						.create();
				dialog.show();
				// Set after show, so that OK does not close the dialog before the answer is known.
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activate(activity, dialog, codeField.getText().toString(), callback);
					}
				});
			}
		});
	}

	private static void activate(final Activity activity, final AlertDialog dialog, String code,
			final my_activateCodeCallback callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/account/activate", "code=" + EncoderUtil.encode(code), "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				GeneralModel answer = JsonUtils.bindData((String) map.get("data"), GeneralModel.class);
				answer(map, answer != null && "0".equals(answer.getResult()));
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				answer(map, false);
			}

			private void answer(final Map<?, ?> map, final boolean activated) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (activated) {
							dialog.dismiss();
						}
						callback.callback(0, map);
					}
				});
			}
		});
	}

	public static void my_logout(Context context, final LogoutCallback callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/account/logout", "", "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(0, (String) map.get("message"), new HashMap<String, String>());
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(codeOf(map), messageOf(map), new HashMap<String, String>());
			}
		});
		Config.TICKET = "";
	}

	/** A failed request's code, or -1 when no answer came. */
	private static int codeOf(Map<?, ?> map) {
		return map == null ? -1 : Integer.parseInt((String) map.get("code"));
	}

	private static String messageOf(Map<?, ?> map) {
		return map == null ? "no answer" : (String) map.get("message");
	}
}
