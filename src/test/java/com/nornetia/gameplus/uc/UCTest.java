/*
 * Calls the UC wrapper directly, not through AtlanStory, and records each callback as a string in
 * got. launch starts a Host and runs my_initGame with game id 791000001 and 20140, 550123 and
 * 1888, so each expected list begins with "init 0". close exits the UC SDK before closing the
 * Host. Results are read after Host.settle.
 */
package com.nornetia.gameplus.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.uc.callback.BaseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class UCTest {
	private Host host;
	/**
	 * Callbacks append here in arrival order, so the final assertEquals also checks the order.
	 */
	private final List<String> got = new ArrayList<String>();

	@Before
	public void launch() {
		host = new Host();
		UC.my_initGame(host.activity, "791000001", 20140, 550123, 1888, 0, false, (code, msg) -> got.add("init " + code));
		Host.settle();
	}

	@After
	public void close() {
		UC.my_exitUCSDK();
		host.close();
	}

	@Test
	public void initLoginPayAndLogout() {
		// Debug logging is turned off but UC logging on, and ShadowLog is cleared, so the later
		// check finds the UC.my_payInGame line written under LogDebugger.TAG.
		UC.setReleaseEnvironment(false);
		Assembly.showDebugLog = false;
		UC.setLogEnabled(true);
		ShadowLog.clear();

		UC.my_loginView(host.activity, (code, msg, data) -> got.add("login " + code + " " + data.get("userid")));
		Host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("ATLAN-0001");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// O-1 is never marked paid and gives -3, while O-2 is marked paid first and gives 0.
		UC.my_payInGame(host.activity, "O-1", "1", "gem60", "x", (code, msg, data) -> got.add("pay " + code));
		Host.settle();
		host.server.markPaid("O-2");
		UC.my_payInGame(host.activity, "O-2", "1", "gem60", "x", (code, msg, data) -> got.add("pay " + code));
		Host.settle();
		UC.my_logout(host.activity, (code, msg, data) -> got.add("logout " + code));
		Host.settle();

		assertEquals("[init 0, login 0 10001, pay -3, pay 0, logout 0]", got.toString());
		assertTrue(ShadowLog.getLogsForTag(LogDebugger.TAG).toString().contains("UC.my_payInGame()"));
		// After logout the UC stub's sid is null.
		assertNull(UCGameSDK.defaultSDK().getSid());
	}

	@Test
	public void extendDataAndFloatButton() throws Exception {
		// The four-argument form is recorded as createGameRole, with serverId 1888 stored as an
		// int.
		UC.submitExtendData("r1", "Hero", 1888, "Atlan 1");
		assertEquals("createGameRole", ReflectionHelpers.getField(UCGameSDK.defaultSDK(), "lastAction"));
		assertEquals(1888, ((JSONObject) ReflectionHelpers.getField(UCGameSDK.defaultSDK(), "lastData")).get("serverId"));
		// The two-argument form passes the action name through as given.
		UC.submitExtendData("enterServer", "{\"level\":3}");
		assertEquals("enterServer", ReflectionHelpers.getField(UCGameSDK.defaultSDK(), "lastAction"));

		// The same callback goes to createFloatButton, and after one click the expected list holds
		// two "float 0" entries.
		BaseCallback button = (code, msg, data) -> got.add("float " + code);
		UC.createFloatButton(host.activity, button);
		UC.showFloatButton(host.activity, 50, 50, true);
		Host.settle();
		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		View icon = content.getChildAt(content.getChildCount() - 1);
		assertEquals("UC", ((TextView) icon).getText().toString());
		assertTrue(icon.isShown());
		icon.performClick();
		UC.destoryFloatButton(host.activity);
		Host.settle();
		// Destroying the button detaches the view from its parent.
		assertNull(icon.getParent());
		assertEquals("[init 0, float 0, float 0]", got.toString());
	}
}
