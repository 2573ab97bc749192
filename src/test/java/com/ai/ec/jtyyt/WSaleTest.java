package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ai.ec.jtyyt.activity.WSaleHomeActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WSaleTest extends PortalTest {

	static Activity login() {
		WSaleLoginActivity login = launch(WSaleLoginActivity.class);
		login.pageSelectArea(login.findViewById(R.id.bSelectArea));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) pop.getContentView().findViewById(R.id.wheelProvince)).setSelection(YXSHomeTest.findRow(login, "8370000"));
		pop.getContentView().findViewById(R.id.bComplete).performClick();
		((EditText) login.findViewById(R.id.etStaffCode)).setText("sd0001");
		((EditText) login.findViewById(R.id.etPwd)).setText("sd123456");
		login.pageLogin(null);
		return next(login);
	}

	static void shot(Activity a, String name) {
		waitUntil(() -> true);
		View root = a.getWindow().getDecorView();
		StartScreen.dump(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target-wsale/shot-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void explore() {
		Activity first = login();
		System.out.println("NEXT: " + first.getClass());
		WSaleHomeActivity home = Robolectric.buildActivity(WSaleHomeActivity.class).setup().get();
		waitUntil(() -> true);
		try { Thread.sleep(1500); } catch (Exception e) {}
		shot(home, "home");
	}
}
