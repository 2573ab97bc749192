/*
 * Opens one launcher screen chosen by the screen system property, prints the text of each visible
 * TextView in its window, then draws that window into a bitmap and saves it as a PNG under target.
 * open picks the activity class and hands the window's decor view to dump, which walks the view
 * tree depth first, before the same view is rendered. The fixed qualifiers give a 360 by 640 dp
 * xhdpi screen, and native graphics mode lets draw produce real pixels.
 */
package com.ai.ec.jtyyt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.activity.WSaleLoginActivity;
import com.ai.ec.jtyyt.activity.YXSLoginActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the portal stand-in, then a launcher screen opened as a user opens the app
 * (-Dscreen=yxs by default, or base, wsale); prints its visible texts and writes target/screen-NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends PortalTest {

	@Test
	public void open() throws Exception {
		String name = System.getProperty("screen", "yxs");
		// Any value other than base or wsale falls back to the YXS login, misspelled ones
		// included, but name still goes into the file name, so -Dscreen=foo writes screen-foo.png
		// showing the YXS screen.
		Class<? extends Activity> screen = "base".equals(name) ? LoginActivity.class
				: "wsale".equals(name) ? WSaleLoginActivity.class : YXSLoginActivity.class;
		Activity activity = launch(screen);
		waitUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + screen.getSimpleName() + " ==");
		dump(root);
		// The bitmap takes the decor view's laid-out width and height, so the whole window fits.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + name + ".png";
		// try-with-resources closes the stream even when compress throws; the target directory
		// must already exist or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file + " ==");
	}

	/**
	 * A view that isn't VISIBLE is skipped with its whole subtree, so children of a GONE or
	 * INVISIBLE parent are never printed even when they are visible themselves.
	 */
	static void dump(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			String text = tv.getText().toString();
			// An empty EditText prints its hint in parentheses instead, as EditText: (hint); an
			// empty plain TextView, or an empty field without a hint, prints nothing.
			if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
				text = "(" + tv.getHint() + ")";
			}
			if (!text.isEmpty()) {
				System.out.println(view.getClass().getSimpleName() + ": " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
