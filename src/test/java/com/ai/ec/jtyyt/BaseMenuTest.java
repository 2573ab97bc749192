/*
 * Tests the rules under the base home's menus one layer down. They cover the SelectMenuDaoImpl
 * store, keyed by parent group and staff code, and the home's filtering of saved menus against the
 * channel's tree in CommonApplication.oneMenuResources. They also cover paging, and
 * AddBusinessActivity's walk down and back up that tree. Menus are written straight into the store
 * with save(), and the tree is built as JSON with menu(). A new home opened through homeFrom()
 * then reads both.
 */
package com.ai.ec.jtyyt;

import static com.ai.ec.jtyyt.BaseFlavorTest.home;
import static com.ai.ec.jtyyt.BaseFlavorTest.text;
import static com.ai.ec.jtyyt.BaseFlavorTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.ai.ec.jtyyt.activity.AddBusinessActivity;
import com.ai.ec.jtyyt.activity.HomeActivity;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.database.bean.SelectMenu;
import com.ai.ec.jtyyt.database.impl.SelectMenuDaoImpl;
import com.ai.ec.jtyyt.database.impl.VersionCodeDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules under the base home's menus: the local store, the filter against the channel's menus, pages of eight, the tree walk. */
public class BaseMenuTest extends PortalTest {

	/**
	 * Built without a context; each call passes one.
	 */
	static final SelectMenuDaoImpl DAO = new SelectMenuDaoImpl();

	/** A menu of the channel's tree, as the portal sends it (leaf when no children). */
	static JSONObject menu(String id, String isMainMenu, String parent, JSONObject... children) throws JSONException {
		// Each child gets this id as parentResourceId, overriding the one from its own call, and a
		// leaf gets an empty childMenuResources array; a null parent leaves that key out, since
		// JSONObject.put removes a key given null.
		JSONArray list = new JSONArray();
		for (JSONObject c : children) {
			list.put(c.put("parentResourceId", id));
		}
		return new JSONObject().put("resourceId", id).put("resourceName", "菜单" + id).put("menuPath", "/app/m" + id)
				.put("isMainMenu", isMainMenu).put("parentResourceId", parent).put("childMenuResources", list);
	}

	/** Saves one group of menus under parent for a staff member, as 完成 does with the ticked rows. */
	static void save(Context ctx, String parent, String staff, String... ids) {
		// Each SelectMenu rides as the R.id.id0 tag of a bare View, and every menu gets the same
		// icon resource id, written as a decimal string.
		List<View> views = new ArrayList<View>();
		for (String id : ids) {
			View v = new View(ctx);
			v.setTag(R.id.id0, new SelectMenu(id, "菜单" + id, "/app/m" + id, parent, String.valueOf(R.drawable.icon_menu_ysl), staff));
			views.add(v);
		}
		DAO.saveSelectMenuList(ctx, views);
	}

	@Test
	public void storeSavesGroupsPerParentAndStaff() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Asking twice returns 1 both times.
		assertEquals(1, new VersionCodeDaoImpl().selectVersionCode(ctx));
		assertEquals(1, new VersionCodeDaoImpl().selectVersionCode(ctx));
		// A staff member with nothing saved gets null, not an empty list.
		assertNull(DAO.getSelectMenuList(ctx, "sd0001"));
		save(ctx, "2000", "sd0001", "2003", "2001");
		save(ctx, "1000", "sd0001", "1002");
		save(ctx, "2000", "bj0002", "2002");
		// Saving again under the same parent and staff replaces that group: 2001 is gone, 2002 and
		// 2003 remain, and bj0002's row under 2000 is untouched.
		save(ctx, "2000", "sd0001", "2002", "2003");
		List<String> ids = new ArrayList<String>();
		for (SelectMenu m : DAO.getSelectMenuList(ctx, "sd0001")) {
			ids.add(m.resourceId);
		}
		assertEquals(List.of("1002", "2002", "2003"), ids);
		assertFalse(DAO.getSelectMenu(ctx, "2001", "sd0001"));
		assertTrue(DAO.getSelectMenu(ctx, "2002", "bj0002"));
		// Deleting by parent and staff removes only that group, so 1002 is left.
		DAO.delParentResourceId(ctx, "2000", "sd0001");
		assertEquals("1002", DAO.getSelectMenuList(ctx, "sd0001").get(0).resourceId);
		assertEquals(1, DAO.getSelectMenuList(ctx, "sd0001").size());
	}

	@Test
	public void homeDropsSavedMenusTheChannelNoLongerHas() {
		HomeActivity home = BaseFlavorTest.login();
		// Of the three menus saved here, only 2001 passes the channel filter; the home keeps it
		// and deletes the other two from the store.
		save(home, "2000", "sd0001", "2001", "2000");
		save(home, "3000", "sd0001", "3001");
		HomeActivity again = home(homeFrom());
		assertEquals(List.of("菜单2001", "添加"), tiles(again));
		assertFalse(DAO.getSelectMenu(again, "3001", "sd0001"));
		assertFalse(DAO.getSelectMenu(again, "2000", "sd0001"));
	}

	/** A second home, opened as the bottom bar's 首页 does from another screen. */
	static Activity homeFrom() {
		// The screen is built directly, then pageBottomHome starts a home; the caller's home(...)
		// picks up that intent.
		Activity more = Robolectric.buildActivity(com.ai.ec.jtyyt.activity.MoreActivity.class).setup().get();
		((com.ai.ec.jtyyt.base.BaseActivity) more).pageBottomHome(null);
		return more;
	}

	@Test
	public void homePagesHoldEightWithAddLast() throws JSONException {
		HomeActivity home = BaseFlavorTest.login();
		JSONObject[] leaves = new JSONObject[10];
		String[] ids = new String[10];
		// Ten main-menu leaves, 4100 to 4109, all under 4000.
		for (int i = 0; i < 10; i++) {
			ids[i] = String.valueOf(4100 + i);
			leaves[i] = menu(ids[i], "Y", "4000");
		}
		// The channel's tree now holds only this group, so all ten saved menus pass the filter.
		CommonApplication.getInstance().oneMenuResources = new JSONArray().put(menu("4000", "Y", null, leaves));
		save(home, "4000", "sd0001", ids);
		HomeActivity again = home(homeFrom());
		ViewGroup space = (ViewGroup) again.findViewById(R.id.space);
		// Eleven tiles (ten menus plus 添加) at eight per page make two pages, with 8 on the first
		// and 3 on the second.
		assertEquals(2, space.getChildCount());
		List<String> names = tiles(again);
		assertEquals(11, names.size());
		// Index 7 is the last tile of page one, 4107.
		assertEquals("菜单4107", names.get(7));
		assertEquals("添加", names.get(10));
		ViewGroup lower = (ViewGroup) space.getChildAt(1).findViewById(R.id.llPageFollow);
		// Page two's three tiles fit in its upper row, so the lower row keeps four cells, and they
		// are INVISIBLE.
		assertEquals(4, lower.getChildCount());
		assertEquals(View.INVISIBLE, lower.getChildAt(0).getVisibility());
	}

	@Test
	public void menuTreeIsWalkedDepthFirstAndBackByLevel() throws JSONException {
		// Tree: 10 has 11 (leaves 111, 112), 12 marked N (leaf 121) and 13 (leaf 131); 20 has 201;
		// 30 has 301 and 302, which is marked N.
		JSONArray tree = new JSONArray()
				.put(menu("10", "Y", null,
						menu("11", "Y", "10", menu("111", "Y", "11"), menu("112", "Y", "11")),
						menu("12", "N", "10", menu("121", "Y", "12")),
						menu("13", "Y", "10", menu("131", "Y", "13"))))
				.put(menu("20", "Y", null, menu("201", "Y", "20")))
				.put(menu("30", "Y", null, menu("301", "Y", "30"), menu("302", "N", "30")));
		HomeActivity home = BaseFlavorTest.login();
		// True for leaves reached only through Y menus (112, 201), false under the N menu 12
		// (121), and false for 11, which has children.
		assertTrue(home.fiterMenuStart("112", tree));
		assertTrue(home.fiterMenuStart("201", tree));
		assertFalse(home.fiterMenuStart("121", tree));
		assertFalse(home.fiterMenuStart("11", tree));
		// 添加业务：类型 → 子类型 → 业务，再一层层返回
		CommonApplication.getInstance().oneMenuResources = tree;
		// The tree is set before the screen is built, so the screen reads this tree.
		AddBusinessActivity add = Robolectric.buildActivity(AddBusinessActivity.class).setup().get();
		waitUntil(() -> true);
		ViewGroup types = (ViewGroup) add.findViewById(R.id.llBusinessTypeContext);
		// Tapping 10 replaces the type list with its main children 11 and 13, leaving out 12,
		// which is marked N.
		types.getChildAt(0).performClick();
		waitUntil(() -> true);
		assertEquals(2, types.getChildCount());
		assertEquals("菜单13", text(types.getChildAt(1), R.id.tvMenuName));
		// 13 has only leaves, so tapping it flips to the business page, which lists 131.
		types.getChildAt(1).performClick();
		waitUntil(() -> true);
		assertEquals("菜单131", text(((ViewGroup) add.findViewById(R.id.llBusinessContext)).getChildAt(0), R.id.tvMenuName));
		// Back on the business page returns to 10's children; back on the type page then goes up
		// to the top level, where 20 is second.
		add.goBack(add.findViewById(R.id.viewBusiness).findViewById(R.id.bBack));
		assertEquals("菜单11", text(types.getChildAt(0), R.id.tvMenuName));
		add.goBack(add.findViewById(R.id.viewBusinessType).findViewById(R.id.bBack));
		waitUntil(() -> true);
		assertEquals("菜单20", text(types.getChildAt(1), R.id.tvMenuName));
		// 最后一个子菜单不是主菜单时，仍翻到业务页
		types.getChildAt(2).performClick();
		waitUntil(() -> true);
		assertEquals(1, ((ViewFlipper) add.findViewById(R.id.vfAddBusiness)).getDisplayedChild());
		assertEquals("菜单301", text(((ViewGroup) add.findViewById(R.id.llBusinessContext)).getChildAt(0), R.id.tvMenuName));
		add.goBack(add.findViewById(R.id.viewBusiness).findViewById(R.id.bBack));
		// The first back returned to the top-level list, so this one on the type page finishes the
		// activity.
		add.goBack(add.findViewById(R.id.viewBusinessType).findViewById(R.id.bBack));
		assertTrue(add.isFinishing());
	}
}
