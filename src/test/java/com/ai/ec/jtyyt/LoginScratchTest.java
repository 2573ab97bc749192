package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.*;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginScratchTest extends PortalTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void png(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + name);
		StartScreen.dump(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/login/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void draw(Activity lock, float[][] pts) {
		View v = lock.findViewById(R.id.lock_pattern);
		System.out.println("LOCK size " + v.getWidth() + "x" + v.getHeight());
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, pts[0][0], pts[0][1], 0));
		for (int i = 1; i < pts.length; i++)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, 2, pts[i][0], pts[i][1], 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 999, 1, pts[pts.length - 1][0], pts[pts.length - 1][1], 0));
	}

	@Test
	public void lockDraw() throws Exception {
		com.ai.ec.jtyyt.gusturelock.LockActivity lock = launch(com.ai.ec.jtyyt.gusturelock.LockActivity.class);
		new com.ai.ec.jtyyt.settings.AppSettings(lock).saveLoginInfo("qd0003", "", "8370000", "8370200", "山东省青岛市", false);
		View v = lock.findViewById(R.id.lock_pattern);
		float w = v.getWidth() / 6f, h = v.getHeight() / 6f;
		draw(lock, new float[][] { { w, h }, { 5 * w, h }, { 5 * w, 3 * h } });
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		draw(lock, new float[][] { { w, h }, { 5 * w, h }, { 5 * w, 5 * h } });
		Activity home = next(lock);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "lock-home");
	}

	@Test
	public void wsale2() throws Exception {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		System.out.println("AREA " + text(login, R.id.bSelectArea));
		type(login, R.id.etStaffCode, "sd0001");
		type(login, R.id.etPwd, "sd123456");
		login.pageLogin(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "wsale-home");
		// session end on the WSale home
		server.stop();
		server = portal.PortalServer.start(18080);
		((WSaleHomeActivity) home).pageBottomMy(null);
		Activity my = next(home);
		System.out.println("MY " + my.getClass());
		Activity again = next(my);
		System.out.println("AFTER -9999 " + again.getClass() + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wsaleQd() throws Exception {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(1);
		System.out.println("AREA " + text(login, R.id.bSelectArea));
		type(login, R.id.etStaffCode, "qd0003");
		type(login, R.id.etPwd, "qd123456");
		login.pageLogin(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "qd-home");
	}

	@Test
	public void wsaleSmsSessionEnd() throws Exception {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		type(login, R.id.etStaffCode, "bj0002");
		type(login, R.id.etPwd, "bj123456");
		login.pageLogin(null);
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		server.stop();
		server = portal.PortalServer.start(18080);
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		Activity again = next(login);
		System.out.println("AFTER -9999 " + again.getClass() + " " + ShadowToast.getTextOfLatestToast() + " staff=" + com.ai.ec.jtyyt.application.CommonApplication.getInstance().staffObject);
	}

	@Test
	public void yxsSessionEnd() throws Exception {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		type(login, R.id.etStaffCode, "bj0002");
		type(login, R.id.etPwd, "bj123456");
		login.pageLogin(null);
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		server.stop();
		server = portal.PortalServer.start(18080);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass());
		Activity again = next(home);
		System.out.println("AFTER -9999 " + again.getClass() + " " + ShadowToast.getTextOfLatestToast() + " staff=" + com.ai.ec.jtyyt.application.CommonApplication.getInstance().staffObject);
	}

	@Test
	public void qsSms() throws Exception {
		QSLoginActivity login = launch(QSLoginActivity.class);
		png(login, "qs");
		type(login, R.id.etStaffCode, "bj0002");
		type(login, R.id.etPwd, "bj123456");
		login.pageLogin(null);
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		png(login, "qs-sms");
		System.out.println("RESEND enabled " + login.findViewById(R.id.bResend).isEnabled());
		type(login, R.id.etSmsCode, "0000");
		login.pageComplete(null);
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		System.out.println("RESEND enabled " + login.findViewById(R.id.bResend).isEnabled() + " " + text(login, R.id.tvCountdown));
		String old = text(login, R.id.tvRandomCode);
		login.findViewById(R.id.bResend).performClick();
		waitUntil(() -> !text(login, R.id.tvRandomCode).equals(old));
		System.out.println("CODE " + old + " -> " + text(login, R.id.tvRandomCode));
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "qs-home");
	}

	@Test
	public void base() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		png(login, "base");
		type(login, R.id.etStaffCode, "bj0002");
		type(login, R.id.etPwd, "bj123456");
		login.pageLogin(null);
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		png(login, "base-sms");
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "base-home");
	}

	@Test
	public void wsale() throws Exception {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		png(login, "wsale");
		type(login, R.id.etStaffCode, "bj0002");
		type(login, R.id.etPwd, "bj123456");
		login.pageLogin(null);
		waitUntil(() -> login.findViewById(R.id.etSmsCode) != null);
		png(login, "wsale-sms");
		type(login, R.id.etSmsCode, text(login, R.id.tvRandomCode));
		login.pageComplete(null);
		Activity home = next(login);
		System.out.println("HOME " + home.getClass() + " " + home.getIntent().getExtras());
		png(home, "wsale-home");
	}

	@Test
	public void lock() throws Exception {
		Activity lock = launch(com.ai.ec.jtyyt.gusturelock.LockActivity.class);
		png(lock, "lock");
	}
}
