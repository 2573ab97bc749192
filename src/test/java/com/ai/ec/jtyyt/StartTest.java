package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;

import com.ai.ec.jtyyt.activity.YXSLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The program's start: the YXS login opens from the launcher and checks its form on its own. */
public class StartTest extends PortalTest {

	@Test
	public void emptyStaffCodeIsRefused() {
		YXSLoginActivity login = launch(YXSLoginActivity.class);
		login.pageLogin(null);
		assertEquals("请输入工号!", ShadowToast.getTextOfLatestToast());
	}
}
