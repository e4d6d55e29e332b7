/*
 * The start: plays the host's and the game's part and no more. It launches AtlanStory against the
 * GamePlus server stand-in, then runs the steps of the file named by -Dcalls, one a line:
 *   name args...          AtlanStory's public static method
 *   Class.name args...    a public static method of another class (app package, or full name)
 *   click TEXT, type TEXT, key KEYCODE_NAME, screen FILE, tap X Y, pause, resume, stop, destroy
 * Activity or Context parameters get the running activity, callback interfaces a proxy that prints
 * what it receives; the game's own methods (those that Game receives) are refused. After each step
 * it prints what the game received, toasts, dialogs, launched intents, notifications and the
 * return value. The device is in landscape, with native graphics for the screen's pictures.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lannonor.AtlanStoryCH.AtlanStory;
import com.lannonor.AtlanStoryCH.VideoActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private Host host;
	private ActivityController<VideoActivity> video;
	private boolean resumed = true;
	private boolean stopped;
	private int toasts;
	private int dialogs;
	private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

	@Test
	public void run() throws Exception {
		host = new Host();
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(System.getProperty("calls")), "UTF-8"));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				step(line);
			} catch (InvocationTargetException e) {
				System.out.println("! " + e.getCause());
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			after();
		}
		in.close();
		host.server.stop();
	}

	private void step(String line) throws Exception {
		List<String> words = split(line);
		String command = words.remove(0);
		String text = String.join(" ", words);
		switch (command) {
		case "click":
			View view = find(topWindow(), text, TextView.class);
			if (view == null) {
				System.out.println("! nothing shows " + text);
			} else {
				view.performClick();
			}
			break;
		case "type":
			// On a device the keyboard enters characters one at a time through the input method.
			// Here the whole text of the focused field, or else of the first shown EditText, is
			// set in one call and replaces what was there.
			View field = topWindow().findFocus();
			if (!(field instanceof EditText)) {
				field = find(topWindow(), null, EditText.class);
			}
			((EditText) field).setText(text);
			break;
		case "key":
			int code = KeyEvent.keyCodeFromString(text);
			// A device sends a key's down and then up event through dispatchKeyEvent, reaching the
			// focused view first. This calls only the top activity's onKeyDown and sends no key
			// up.
			System.out.println("= " + top().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
			break;
		case "screen":
			View screen = topWindow();
			Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream(text)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + text + " " + picture.getWidth() + "x" + picture.getHeight());
			break;
		case "tap":
			float x = Float.parseFloat(words.get(0));
			float y = Float.parseFloat(words.get(1));
			long now = SystemClock.uptimeMillis();
			View touched = topWindow();
			touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
			break;
		case "pause":
		case "stop":
		case "destroy":
			// As the device runs it: a stop pauses first, a destroy pauses and stops where needed.
			if (resumed) {
				host.controller.pause();
				resumed = false;
			}
			if (!command.equals("pause") && !stopped) {
				// The device reports the app's process as in the background once it is out of sight.
				host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
				host.controller.stop();
				stopped = true;
			}
			if (command.equals("destroy")) {
				host.controller.destroy();
			}
			break;
		case "resume":
			host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
			if (stopped) {
				host.controller.restart();
				stopped = false;
			}
			host.controller.resume();
			resumed = true;
			break;
		default:
			call(command, words);
		}
	}

	private void call(String command, List<String> words) throws Exception {
		int dot = command.lastIndexOf('.');
		Class<?> type = AtlanStory.class;
		if (dot >= 0) {
			String name = command.substring(0, dot);
			try {
				type = Class.forName(name);
			} catch (ClassNotFoundException e) {
				type = Class.forName(AtlanStory.class.getPackage().getName() + "." + name);
			}
		}
		String name = command.substring(dot + 1);
		if (type == AtlanStory.class && gamesOwn(name)) {
			System.out.println("! " + name + " is the game's own: the app calls it, the game receives it");
			return;
		}
		for (Method method : type.getMethods()) {
			if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] args = new Object[types.length];
			int next = 0;
			for (int i = 0; i < types.length; i++) {
				if (Context.class.isAssignableFrom(types[i])) {
					args[i] = top();
				} else if (types[i].isInterface()) {
					args[i] = printer(types[i]);
				} else if (next < words.size()) {
					args[i] = value(types[i], words.get(next++));
				} else {
					next = -1;
					break;
				}
			}
			if (next != words.size()) {
				continue;
			}
			Object result = method.invoke(null, args);
			if (method.getReturnType() != void.class) {
				System.out.println("= " + result);
			}
			return;
		}
		System.out.println("! no public static " + type.getSimpleName() + "." + name + " for " + words.size() + " arguments");
	}

	/** Whether the game stand-in receives the method of that name. */
	private static boolean gamesOwn(String name) {
		for (Method method : Game.class.getDeclaredMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(Implementation.class)) {
				return true;
			}
		}
		return false;
	}

	private static Object value(Class<?> type, String word) {
		if (type == int.class || type == Integer.class) {
			return Integer.parseInt(word);
		} else if (type == long.class) {
			return Long.parseLong(word);
		} else if (type == double.class) {
			return Double.parseDouble(word);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(word);
		}
		return word;
	}

	private static Object printer(final Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
			}
			System.out.println("callback <- " + type.getSimpleName() + "." + method.getName()
					+ Arrays.toString(args == null ? new Object[0] : args));
			return null;
		});
	}

	/** Words apart by spaces; "double quotes" keep spaces in one word. */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
		while (m.find()) {
			words.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return words;
	}

	private android.app.Activity top() {
		return video != null ? video.get() : host.activity;
	}

	private View topWindow() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return top().getWindow().getDecorView();
	}

	/** The first shown view of the class, showing the text unless it is null. */
	private static View find(View view, String text, Class<? extends View> type) {
		if (type.isInstance(view) && view.isShown()
				&& (text == null || text.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}


	/** What the host does between steps: background work, launched activities, alarms due. */
	private void after() {
		Host.settle();
		ShadowActivity main = shadowOf(host.activity);
		ActivityController<VideoActivity> started = host.startVideo();
		video = started != null ? started : video;
		for (Intent intent; (intent = main.getNextStartedActivity()) != null;) {
			if (!new ComponentName(host.activity, VideoActivity.class).equals(intent.getComponent())) {
				System.out.println("intent: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			}
		}
		if (video != null && video.get().isFinishing()) {
			host.finishVideo(video);
			video = null;
		}
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE));
		// A device fires an alarm at its trigger time. Here alarms fire only between steps, and
		// only those whose trigger time has already passed by then.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
			if (alarm.triggerAtTime <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
			}
		}
		Host.settle();
		report();
	}

	private void report() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shown.size(); toasts++) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		for (; dialogs < shownDialogs.size(); dialogs++) {
			Dialog dialog = shownDialogs.get(dialogs);
			if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " | "
						+ shadowOf((AlertDialog) dialog).getMessage() + " | " + buttons((AlertDialog) dialog));
			}
		}
		NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) {
			if (notifications.add(n)) {
				System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	private static String buttons(AlertDialog dialog) {
		StringBuilder sb = new StringBuilder();
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == View.VISIBLE) {
				sb.append('[').append(dialog.getButton(which).getText()).append("] ");
			}
		}
		return sb.toString().trim();
	}
}
