/*
 * Drives each login screen (base, QS, YXS, WSale and the gesture lock) through the portal to the
 * home chosen by the channel. It checks what is kept between launches, the SMS-code step some
 * accounts need, and the return to the matching login when the portal's sessions end. The helpers
 * fill fields and click the 登录 button found by its text, and toast() waits for an exact message.
 * server is PortalTest's portal, and restartPortal replaces it on the same port.
 */
package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.HomeActivity;
import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.activity.MyActivity;
import com.ai.ec.jtyyt.activity.QSHomeActivity;
import com.ai.ec.jtyyt.activity.QSLoginActivity;
import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.YXSHomeActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.gusturelock.LockActivity;
import com.ai.ec.jtyyt.settings.AppSettings;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** 各登录界面从启动入口登录门户替身，到按渠道打开的首页；会话失效回到本风格的登录。 */
public class LoginTest extends PortalTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** 地区按钮弹出省市滚轮，滚到省的行与市的位置（循环滚轮的位置可越过末尾） */
	static void pickArea(Activity a, int province, int city) {
		// Province and city are wheel positions, not ids; the popup opens first, and bComplete
		// writes the pick into bSelectArea.
		a.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(province);
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(city);
		pop.findViewById(R.id.bComplete).performClick();
	}

	/** 填工号、密码，点登录按钮 */
	static void login(Activity a, String staff, String pwd) {
		type(a, R.id.etStaffCode, staff);
		type(a, R.id.etPwd, pwd);
		ArrayList<View> found = new ArrayList<View>();
		// The button is found by its label within llLoginContext, so one helper serves every login
		// layout.
		a.findViewById(R.id.llLoginContext).findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static void toast(String expected) {
		// Waits for the exact text instead of reading it once, because the message can come after
		// the portal reply.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void restartPortal() {
		// Stops the shared server before starting another on 18080, so the port is free to bind.
		server.stop();
		server = PortalServer.start(18080);
	}

	@Test
	public void yxsLoginByAreaGoesToYxsHome() {
		CommonApplication.getInstance().isCanOrder = true; // 上次会话留下的
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		// Launching the YXS login resets isCanOrder.
		assertFalse(CommonApplication.getInstance().isCanOrder);
		// With nothing saved, the area starts at 北京市.
		assertEquals("北京市.", text(login, R.id.bSelectArea));

		pickArea(login, 4, 4); // 山东省 3 个地市，位置 4 折回第 2 行
		assertEquals("山东省青岛市", text(login, R.id.bSelectArea));
		// Remember-password is ticked before logging in, so the next launch fills in both the
		// staff code and the password.
		login.findViewById(R.id.ibRememberPwd).performClick();
		login(login, "sd0001", "sd654321");
		toast("工号或密码错误");
		login(login, "sd0001", "sd123456");
		Activity home = next(login);
		assertTrue(home instanceof YXSHomeActivity);
		assertTrue(home.getIntent().getBooleanExtra("Entrance", false));

		// A second launch restores the saved area, the staff code and, because of the ticked box,
		// the password.
		YXSLoginActivity again = launch(YXSLoginActivity.class);
		assertEquals("山东省青岛市", text(again, R.id.bSelectArea));
		assertEquals("sd0001", text(again, R.id.etStaffCode));
		assertEquals("sd123456", text(again, R.id.etPwd));
	}

	@Test
	public void qsLoginFromBaseLogoutAsksSmsCode() {
		LoginActivity base = launch(LoginActivity.class);
		login(base, "bj0002", "bj123456");
		// etSmsCode exists only after the password step passes, and the code to type shows in
		// tvRandomCode.
		waitUntil(() -> base.findViewById(R.id.etSmsCode) != null);
		type(base, R.id.etSmsCode, text(base, R.id.tvRandomCode));
		base.pageComplete(null);
		HomeActivity home = next(base);
		home.pageBottomMy(null);
		MyActivity my = next(home);
		my.pageLogout(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out from the base home lands on the QS login, filled with the last staff code.
		QSLoginActivity login = next(my);
		assertEquals("bj0002", text(login, R.id.etStaffCode));

		login(login, "bj0002", "bj123456");
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		String code = text(login, R.id.tvRandomCode);
		// Adds one to the code and keeps four digits: 0999 becomes 1000, and 9999 wraps to 0000.
		String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
		// Six characters are typed; the field keeps four, as the next line checks.
		type(login, R.id.etSmsCode, wrong + "56");
		assertEquals(wrong, text(login, R.id.etSmsCode)); // msgnumber 5590：显示随机码，验证码限 4 位
		login.pageComplete(null);
		toast("短信验证码错误");

		// Resend is disabled during the countdown, and idling the main looper for 31 seconds runs
		// it out.
		assertFalse(login.findViewById(R.id.bResend).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("没有收到短信?", text(login, R.id.tvCountdown));
		login.findViewById(R.id.bResend).performClick();
		waitUntil(() -> !login.findViewById(R.id.bResend).isEnabled()); // 新随机码到达，倒计时重新开始
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		assertTrue(next(login) instanceof YXSHomeActivity);
	}

	@Test
	public void baseLoginGoesToHome() {
		LoginActivity login = launch(LoginActivity.class);
		// Position 4 is 山东省, and city 0 is its first city.
		pickArea(login, 4, 0);
		login(login, "sd0001", "sd123456");
		Activity home = next(login);
		assertTrue(home instanceof HomeActivity);
		assertTrue(home.getIntent().getBooleanExtra("Entrance", false));
	}

	@Test
	public void wsaleLoginGoesToWSaleHomeOrQsHomeForChannel20() {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		pickArea(login, 4, 0);
		login(login, "sd0001", "sd123456");
		assertTrue(next(login) instanceof WSaleHomeActivity);

		WSaleLoginActivity again = launch(WSaleLoginActivity.class);
		assertEquals("山东省济南市", text(again, R.id.bSelectArea));
		login(again, "qd0003", "qd123456"); // 只有 isStrBusi 20 的渠道
		assertTrue(next(again) instanceof QSHomeActivity);
	}

	/** 在手势九宫格上依次划过各点（列, 行） */
	static void draw(View lock, int... cells) {
		// Each (column, row) pair lands at the centre of its cell: in a 300-pixel square, (2,1) is
		// x 250 and y 150. The first pair is ACTION_DOWN and the rest are ACTION_MOVE, timed by i,
		// and an ACTION_UP ends the stroke.
		float w = lock.getWidth() / 3f, h = lock.getHeight() / 3f;
		for (int i = 0; i < cells.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			lock.dispatchTouchEvent(MotionEvent.obtain(0, i, action, (cells[i] + 0.5f) * w, (cells[i + 1] + 0.5f) * h, 0));
		}
		lock.dispatchTouchEvent(MotionEvent.obtain(0, 99, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void gestureLoginLogsSavedStaffIn() {
		LockActivity toPwd = launch(LockActivity.class);
		// The password link on the lock leads to the YXS login.
		toPwd.loginPwdClick(null);
		assertEquals(YXSLoginActivity.class.getName(), shadowOf(toPwd).getNextStartedActivity().getComponent().getClassName());

		LockActivity lock = launch(LockActivity.class);
		// The lock logs in with the staff code saved here, and the drawn pattern is checked as its
		// password.
		new AppSettings(lock).saveLoginInfo("qd0003", "", "8370000", "8370200", "山东省青岛市", false); // 此前在本机登录过
		View pattern = lock.findViewById(R.id.lock_pattern);
		// Cells count row by row from 0, and a straight run passes through its middle cell; so
		// this try reads 0125, while the next one reads 01258 as its comment says.
		draw(pattern, 0, 0, 2, 0, 2, 1);
		toast("工号或密码错误");
		draw(pattern, 0, 0, 2, 0, 2, 2); // "01258"
		assertTrue(next(lock) instanceof QSHomeActivity);
	}

	@Test
	public void sessionEndReturnsToThatFlavorsLogin() {
		YXSLoginActivity yxs = launch(YXSLoginActivity.class);
		login(yxs, "bj0002", "bj123456");
		waitUntil(() -> yxs.findViewById(R.id.etSmsCode) != null);
		type(yxs, R.id.etSmsCode, text(yxs, R.id.tvRandomCode));
		yxs.pageComplete(null);
		// Waiting for the queued home intent puts the restart between the end of the login and the
		// opening of the home by next().
		waitUntil(() -> shadowOf(yxs).peekNextStartedActivity() != null);
		restartPortal(); // 门户重启，会话全部失效
		YXSHomeActivity home = next(yxs);
		assertTrue(next(home) instanceof YXSLoginActivity);
		// Returning to the login also clears the application's staffObject.
		assertNull(CommonApplication.getInstance().staffObject);

		WSaleLoginActivity wsale = launch(WSaleLoginActivity.class);
		login(wsale, "bj0002", "bj123456");
		waitUntil(() -> wsale.findViewById(R.id.etSmsCode) != null);
		// This time the restart comes before the SMS step is sent, so that request fails and the
		// WSale login opens again with the session message.
		restartPortal();
		type(wsale, R.id.etSmsCode, text(wsale, R.id.tvRandomCode));
		wsale.pageComplete(null);
		assertTrue(next(wsale) instanceof WSaleLoginActivity);
		assertEquals("session失效，需要重新登录。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordIsCheckedBeforeAnyRequest() {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login(login, "sd0001", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		login(login, "sd0001", " 12345 "); // 去掉首尾空格后不足 6 位
		assertEquals("密码不能小于6位!", ShadowToast.getTextOfLatestToast());
		// Both checks stopped the login before any request thread was added.
		assertTrue(login.pageThreadList.isEmpty());
	}
}
