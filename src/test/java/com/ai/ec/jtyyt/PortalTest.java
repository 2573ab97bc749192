package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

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
