package com.ai.ec.jtyyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.ec.jtyyt.activity.AddBusinessActivity;
import com.ai.ec.jtyyt.activity.HomeActivity;
import com.ai.ec.jtyyt.activity.LoginActivity;
import com.ai.ec.jtyyt.base.BaseActivity;
import com.ai.ec.jtyyt.controls.wheel.WheelView;
import com.ai.ec.jtyyt.util.Const;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base flavor's jobs, each from its launcher LoginActivity (sd0001, 山东 济南, no SMS code) to the home and on. */
public class BaseFlavorTest extends PortalTest {

	/** Logs in from the launcher and waits for the home's menu grid. */
	static HomeActivity login() {
		LoginActivity login = launch(LoginActivity.class);
		login.findViewById(R.id.bSelectArea).performClick();
		View pop = popup();
		((WheelView) pop.findViewById(R.id.wheelProvince)).setSelection(4);
		pop.findViewById(R.id.bComplete).performClick();
		type(login, R.id.etStaffCode, "sd0001");
		type(login, R.id.etPwd, "sd123456");
		login.pageLogin(null);
		return home(login);
	}

	/** The home that from opens next, once its menu grid is built. */
	static HomeActivity home(Activity from) {
		HomeActivity home = next(from);
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.space)).getChildCount() > 0);
		return home;
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The names on the visible menu tiles, page after page. */
	static List<String> tiles(HomeActivity home) {
		List<String> names = new ArrayList<String>();
		ViewGroup space = (ViewGroup) home.findViewById(R.id.space);
		for (int p = 0; p < space.getChildCount(); p++) {
			for (int row : new int[] { R.id.llPageAbove, R.id.llPageFollow }) {
				ViewGroup cells = (ViewGroup) space.getChildAt(p).findViewById(row);
				for (int i = 0; i < cells.getChildCount(); i++) {
					if (cells.getChildAt(i).getVisibility() == View.VISIBLE) {
						names.add(text(cells.getChildAt(i), R.id.tvText));
					}
				}
			}
		}
		return names;
	}

	static View tile(HomeActivity home, String name) {
		ArrayList<View> found = new ArrayList<View>();
		home.findViewById(R.id.space).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return (View) found.get(0).getParent();
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void homeJob() {
		HomeActivity home = login();
		// 更新检查：本机版本 1 低于服务端最低版本，强制更新
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(update).getMessage().toString().contains("版本号是:2.0.0,须强制进行更新"));
		// 新用户：菜单只有“添加”，图标按代码写的数字 id
		assertEquals(List.of("添加"), tiles(home));
		assertEquals(R.drawable.icon_menu_add, shadowOf(((android.widget.ImageView) tile(home, "添加").findViewById(R.id.ivMenu)).getDrawable()).getCreatedFromResId());
		tile(home, "添加").performClick();
		assertEquals(AddBusinessActivity.class.getName(), started(home).getComponent().getClassName());
		// 未定位客户的页头：定位客户、新增客户
		home.findViewById(R.id.bRealCreate).performClick();
		assertEquals(Const.getConst().createCustTitle, started(home).getStringExtra("data"));
		// 滚动公告：山东的两条轮换，点击打开当前这条，“下一条”换到另一条
		waitUntil(() -> text(home, R.id.more_mesg_id).length() > 0);
		home.findViewById(R.id.tvMessageONE).performClick();
		Activity notice = next(home);
		String first = text(notice, R.id.tvTitle);
		((com.ai.ec.jtyyt.activity.NoticeDetailActivity) notice).pageSearch(null);
		waitUntil(() -> !text(notice, R.id.tvTitle).equals(first));
		assertTrue((first + text(notice, R.id.tvTitle)).contains("山东公司实名制补登工作要求"));
		// 统计：点击一格打开其统计页
		View cell = (View) ((ViewGroup) home.findViewById(R.id.llStatis2)).findViewById(R.id.tvValue1).getParent();
		cell.performClick();
		Intent web = started(home);
		assertEquals("业务办理量统计", web.getStringExtra("title"));
		// 返回键：第一次提示，两秒内第二次退出
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
