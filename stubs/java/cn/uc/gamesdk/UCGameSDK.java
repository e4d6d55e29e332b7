/*
 * Stand-in for the UC game SDK (sign-in and billing), which cannot be had here: a local account per
 * installation, no real billing (pay answers -500 so the game server decides), a plain "UC" float button.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.security.SecureRandom;
import java.util.UUID;

import org.json.JSONObject;

public final class UCGameSDK {
	private static final UCGameSDK instance = new UCGameSDK();

	private UCOrientation orientation;
	private UCLoginFaceType loginFaceType;
	private UCCallbackListener<String> logoutListener;
	private volatile boolean initialised = false;
	private volatile String sid;
	private TextView floatButton;
	private String lastAction;
	private JSONObject lastData;

	private UCGameSDK() {
	}

	public static UCGameSDK defaultSDK() {
		return instance;
	}

	private static void check(Object listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException("listener is null");
		}
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		this.loginFaceType = type;
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void initSDK(Context context, UCLogLevel level, boolean debugMode, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (info == null || info.getCpId() <= 0 || info.getGameId() <= 0) {
			listener.callback(-100, "init failed: cpId and gameId must be positive");
			return;
		}
		initialised = true;
		listener.callback(0, "init success");
	}

	public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		if (!initialised) {
			listener.callback(-10, "not initialised");
			return;
		}
		SharedPreferences prefs = activity.getSharedPreferences("ucgamesdk", Context.MODE_PRIVATE);
		String account = prefs.getString("account", null);
		if (account == null) {
			account = String.format("uc%08x", new SecureRandom().nextInt());
			prefs.edit().putString("account", account).apply();
		}
		sid = account + ":" + UUID.randomUUID().toString().replace("-", "");
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		check(logoutListener);
		sid = null;
		logoutListener.callback(0, "logout");
	}

	public void exitSDK() {
		initialised = false;
		sid = null;
		final TextView button = floatButton;
		floatButton = null;
		if (button != null && button.getParent() != null) {
			// exitSDK may run off the UI thread: let the button's own thread detach it.
			button.post(new Runnable() {
				@Override
				public void run() {
					detach(button);
				}
			});
		}
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		exitSDK();
		if (listener != null) {
			listener.callback(0, "exit");
		}
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		if (!initialised) {
			listener.callback(-10, null);
		} else if (sid == null) {
			listener.callback(-11, null);
		} else {
			listener.callback(-500, null);
		}
	}

	public void createFloatButton(Activity activity, final UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (!initialised) {
			throw new UCFloatButtonCreateException("not initialised");
		}
		if (floatButton != null) {
			detach(floatButton);
		}
		int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
		TextView button = new TextView(activity);
		button.setText("UC");
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(0xFFE65100);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.callback(-700, "open");
			}
		});
		floatButton = button;
	}

	/** x and y are per cent (0..100) of the content view's width and height. */
	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		TextView button = floatButton;
		View content = activity.findViewById(android.R.id.content);
		if (button == null || !(content instanceof FrameLayout)) {
			return;
		}
		FrameLayout frame = (FrameLayout) content;
		button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = margin(frame.getWidth(), button.getMeasuredWidth(), x);
		lp.topMargin = margin(frame.getHeight(), button.getMeasuredHeight(), y);
		if (button.getParent() != frame) {
			detach(button);
			frame.addView(button, lp);
		} else {
			button.setLayoutParams(lp);
		}
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Per cent of the size, kept so the button stays inside the content view.
	private static int margin(int size, int buttonSize, double percent) {
		double p = Math.max(0, Math.min(100, percent));
		return Math.max(0, Math.min((int) (size * p / 100), size - buttonSize));
	}

	public void destoryFloatButton(Activity activity) {
		if (floatButton != null) {
			detach(floatButton);
			floatButton = null;
		}
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public void submitExtendData(String action, JSONObject data) {
		lastAction = action;
		lastData = data;
		System.out.println("uc <- submitExtendData(" + action + ", " + data + ")");
	}
}
