package com.ai.ec.jtyyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.CookieManager;

import com.ai.ec.jtyyt.activity.YXSWebViewActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.util.Const;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebTest extends PortalTest {

	static void tapMenu(Activity home, String name) {
		GridView g = home.findViewById(R.id.gridview);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			System.out.println("menu " + ((TextView) v.findViewById(R.id.tv_item)).getText());
			if (name.equals(((TextView) v.findViewById(R.id.tv_item)).getText().toString())) {
				g.performItemClick(v, i, i);
				return;
			}
		}
		throw new AssertionError("no menu " + name);
	}

	@Test
	public void explore() {
		Activity home = YXSHomeTest.login();
		tapMenu(home, "预受理");
		YXSWebViewActivity web = next(home);
		waitUntil(() -> shadowOf(web.wv).getLastLoadedUrl() != null);
		System.out.println("URL " + shadowOf(web.wv).getLastLoadedUrl());
		System.out.println("COOKIE " + CookieManager.getInstance().getCookie(shadowOf(web.wv).getLastLoadedUrl()));
		System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
		shadowOf(web.wv).getWebChromeClient().onProgressChanged(web.wv, 100);
		waitUntil(() -> shadowOf(web.wv).getLastLoadedUrl().startsWith("javascript:"));
		System.out.println("JS " + shadowOf(web.wv).getLastLoadedUrl());
		System.out.println("TITLE " + ((TextView) web.findViewById(R.id.tvTitleName)).getText());
	}
}
