package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import portal.PortalServer;

/**
 * Base of the tests that go through the app's screens and requests: the portal stand-in runs in this JVM on the
 * port of src/main/assets/config.properties; replies come from the request threads to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTest {
	static PortalServer server;

	@BeforeClass
	public static void startPortal() {
		server = PortalServer.start(18080);
	}

	/** Files the screens write go to the test's own storage, not to the machine's /data/data. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@AfterClass
	public static void stopPortal() {
		server.stop();
	}

	/** Idles the main looper until cond holds (at most 15 s). */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens a screen from the launcher, as a user opening the app does. */
	public static <T extends Activity> T launch(Class<T> screen) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.ai.ec.jtyyt", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Staff of 山东 (8370000 on the login's area wheel) log in at a flavor's launcher; the screen it opens next. */
	public static <T extends Activity> T login(Class<? extends Activity> launcher, String staff, String pwd) {
		Activity login = launch(launcher);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		try {
			JSONArray tree = new JSONObject(login.getString(R.string.ProviceJson)).getJSONArray("areaTree");
			for (int i = 0; i < tree.length(); i++)
				if ("8370000".equals(tree.getJSONObject(i).getString("AREA_ID")))
					((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(i);
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
		pop.findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText(staff);
		((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
		ReflectionHelpers.callInstanceMethod(login, "pageLogin", ClassParameter.from(View.class, null));
		return next(login);
	}

	/** The visible view showing text, or the view around it that takes the tap. */
	public static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()))
			for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners())
					return v;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null)
				return v;
		}
		return null;
	}

	/** Taps what shows text on the screen. */
	public static void click(Activity a, String text) {
		find(a.getWindow().getDecorView(), text).performClick();
	}

	/** Waits for the screen that from starts next, and opens it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> screen = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(screen, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
