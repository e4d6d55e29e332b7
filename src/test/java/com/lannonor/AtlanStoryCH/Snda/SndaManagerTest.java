/*
 * Drives the AtlanStory Snda entry points under Robolectric and checks the strings that each
 * native callback receives, as Game records them. Each test gets a fresh Host in launch and closes
 * it in close. Through host.server a test can mark an order paid, read a user's area or stop the
 * server from answering. Host.settle runs after the calls and before Game, dialogs or views are
 * read. Most tests call init first, and paths that need a user also run loginWithCode, which
 * answers the activation dialog with a code.
 */
package com.lannonor.AtlanStoryCH.Snda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.lannonor.AtlanStoryCH.AtlanStory;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Game;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SndaManagerTest {
	private Host host;

	@Before
	public void launch() {
		host = new Host();
	}

	@After
	public void close() {
		host.close();
	}


	/**
	 * Uses game id 791000001, which initializeKnownAndUnknownGame shows is accepted, unlike "1".
	 */
	private static void init() {
		AtlanStory.sndaInitialize("791000001");
		Host.settle();
	}

	/** Logs a new user in through the activation screen with the given code. */
	private static AlertDialog loginWithCode(String code) {
		AtlanStory.sndaLogin();
		Host.settle();
		// The newest dialog is the activation dialog, and its view is an EditText. The positive
		// button submits the code. The dialog is returned because an empty code leaves it open
		// (see loginThroughActivationThenDirect).
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		return dialog;
	}

	@Test
	public void initializeKnownAndUnknownGame() {
		// An unknown id must fail first, then init with the known id must succeed in the same
		// process, so a failed attempt does not block a later one.
		AtlanStory.sndaInitialize("1");
		Host.settle();
		assertEquals("nativeRecvSndaInitialize(-10869610, 初始化失败。)", Game.last("nativeRecvSndaInitialize"));
		init();
		assertEquals("nativeRecvSndaInitialize(0, 初始化完成)", Game.last("nativeRecvSndaInitialize"));
	}

	@Test
	public void loginThroughActivationThenDirect() {
		init();
		AtlanStory.sndaLogin();
		Host.settle();
		// The negative button cancels: the login callback gets -100 with its last two fields
		// empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertEquals("nativeRecvSndaLogin(-100, 用户取消。, , )", Game.last("nativeRecvSndaLogin"));

		// An empty code keeps the dialog showing and sends no second login result, so the count
		// stays at one, the earlier cancel.
		AlertDialog dialog = loginWithCode("");
		assertTrue(dialog.isShowing());
		assertEquals(1, Game.received("nativeRecvSndaLogin").size());
		((EditText) shadowOf(dialog).getView()).setText("ATLAN-0001");
		// The same open dialog is reused: a valid code plus positive closes it and logs in.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertFalse(dialog.isShowing());
		String login = Game.last("nativeRecvSndaLogin");
		// The third field is the ticket (at least eight word characters), and the fourth is user
		// id 10001.
		assertTrue(login, login.matches("nativeRecvSndaLogin\\(0, 激活并登陆成功, \\w{8,}, 10001\\)"));

		AtlanStory.sndaLogout();
		Host.settle();
		assertEquals("nativeRecvSndaLogout(0, )", Game.last("nativeRecvSndaLogout"));
		// After logout, a second login succeeds with no dialog interaction and a different success
		// message.
		AtlanStory.sndaLogin();
		Host.settle();
		login = Game.last("nativeRecvSndaLogin");
		assertTrue(login, login.matches("nativeRecvSndaLogin\\(0, 登陆成功, \\w{8,}, 10001\\)"));
	}

	@Test
	public void paymentUnpaidPaidAndUnknownProduct() {
		init();
		loginWithCode("ATLAN-0002");
		// Upper case and characters to encode: the signature lower-cases, the body encodes.
		AtlanStory.sndaPayment("gem60", "Area-1", "ORDER-A", "Gift & Note");
		Host.settle();
		assertEquals("nativeRecvSndaPay(-10869606, 支付暂未成功。)", Game.last("nativeRecvSndaPay"));
		// Marking ORDER-B paid on the server before the request turns the unpaid -10869606 into 0.
		host.server.markPaid("ORDER-B");
		AtlanStory.sndaPayment("gem60", "Area-1", "ORDER-B", "Gift & Note");
		Host.settle();
		assertEquals("nativeRecvSndaPay(0, 支付成功。)", Game.last("nativeRecvSndaPay"));
		// gem999 is not a known product, so only the error-code prefix is checked.
		AtlanStory.sndaPayment("gem999", "Area-1", "ORDER-C", "");
		Host.settle();
		assertTrue(Game.last("nativeRecvSndaPay").startsWith("nativeRecvSndaPay(-10869602, "));
	}

	@Test
	public void listsAreaAndTicket() throws Exception {
		init();
		loginWithCode("ATLAN-0001");
		// Splitting on ", " puts the ticket at index 2, e.g. nativeRecvSndaLogin(0, msg, TICKET,
		// 10001) gives TICKET.
		String ticket = Game.last("nativeRecvSndaLogin").split(", ")[2];
		// Four requests run before a single settle, and each answer is then read under its own
		// callback name.
		AtlanStory.sndaGetAreaConfiguration();
		AtlanStory.sndaGetProductConfiguration();
		AtlanStory.sndaLoginArea("2");
		AtlanStory.sndaGetTicket("gem60", "2");
		Host.settle();
		assertTrue(Game.last("nativeRecvSndaGetAreaConfiguration").startsWith("nativeRecvSndaGetAreaConfiguration(0, , [{"));
		assertTrue(Game.last("nativeRecvSndaGetAreaConfiguration").contains("Atlan 2"));
		assertTrue(Game.last("nativeRecvSndaGetProductConfiguration").contains("\"price\":\"30.00\""));
		// sndaLoginArea("2") is confirmed on the server as user 10001's area.
		assertEquals("2", host.server.areaOf("10001"));
		String newTicket = Game.last("nativeRecvSndaGetTicket").split(", ")[2];
		assertTrue(Game.last("nativeRecvSndaGetTicket").startsWith("nativeRecvSndaGetTicket(0, , "));
		// GetTicket must issue a new ticket, not repeat the one from login.
		assertNotEquals(ticket, newTicket);
	}

	@Test
	public void floatIconRoleDataExitAndDestroy() throws Exception {
		init();
		AtlanStory.sndaShowFloatIcon(1);
		Host.settle();
		ViewGroup content = (ViewGroup) host.activity.findViewById(android.R.id.content);
		// The float icon is taken as the last child of the content frame.
		View icon = content.getChildAt(content.getChildCount() - 1);
		assertEquals("UC", ((TextView) icon).getText().toString());
		assertTrue(icon.isShown());
		// 1 shows the icon and 0 hides it, so the same view now reports not shown.
		AtlanStory.sndaShowFloatIcon(0);
		Host.settle();
		assertFalse(icon.isShown());

		AtlanStory.sndaDoExtendLoginData("r1", "Hero", "10", 2, "Atlan 2");
		Host.settle();
		// Role data reaches the UC SDK stub as a loginGameRole submission, and its private
		// lastAction and lastData fields are read by reflection.
		assertEquals("loginGameRole", ReflectionHelpers.getField(UCGameSDK.defaultSDK(), "lastAction"));
		JSONObject role = ReflectionHelpers.getField(UCGameSDK.defaultSDK(), "lastData");
		assertEquals("Hero", role.getString("roleName"));
		// zoneId arrives as the int 2, not the string.
		assertEquals(2, role.get("zoneId"));

		AtlanStory.sndaDoExtendExit();
		Host.settle();
		// Exit is answered with code 1 and an empty third field.
		assertEquals("nativeRecvSndaDoExtendExit(1, 不支持的扩展命令。, )", Game.last("nativeRecvSndaDoExtendExit"));

		AtlanStory.sndaDestroy();
		Host.settle();
		// After destroy, login and area requests produce no callbacks, so Game.calls keeps its
		// size.
		int calls = Game.calls.size();
		AtlanStory.sndaLogin();
		AtlanStory.sndaGetAreaConfiguration();
		Host.settle();
		assertEquals(calls, Game.calls.size());
	}

	@Test
	public void failedAndUnansweredRequests() {
		init();
		AtlanStory.sndaGetTicket("gem60", "1");
		Host.settle();
		assertTrue(Game.last("nativeRecvSndaGetTicket").startsWith("nativeRecvSndaGetTicket(-10869602, "));
		// Without a login, GetTicket fails with -10869602, and its message must equal the latest
		// toast text.
		assertEquals(Game.last("nativeRecvSndaGetTicket"), "nativeRecvSndaGetTicket(-10869602, " + ShadowToast.getTextOfLatestToast() + ", )");

		// With the server stopped, both a plain request and login report -10869601 with empty
		// trailing fields.
		host.server.stop();
		AtlanStory.sndaGetAreaConfiguration();
		AtlanStory.sndaLogin();
		Host.settle();
		assertEquals("nativeRecvSndaGetAreaConfiguration(-10869601, 网络超时，请稍候再试。, )", Game.last("nativeRecvSndaGetAreaConfiguration"));
		assertEquals("nativeRecvSndaLogin(-10869601, 网络超时，请稍候再试。, , )", Game.last("nativeRecvSndaLogin"));
	}
}
