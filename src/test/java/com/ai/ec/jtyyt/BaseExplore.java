package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BaseExplore extends PortalTest {

	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		StartScreen.dump(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("/tmp/base/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Activity login() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		((WheelView) pop.findViewById(R.id.wheelCity)).setSelection(0);
		pop.findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	@Test
	public void explore() throws Exception {
		Activity home = login();
		waitUntil(() -> false == false);
		Thread.sleep(1500);
		waitUntil(() -> true);
		shot(home, "home");
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}
}
