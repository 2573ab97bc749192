/*
 * Tests the province and city wheel helpers without a real layout. popup() builds the views each
 * helper is handed and keeps the city wheel in a field, and areas() builds the province and city
 * JSON the helpers take through initWheel. The first two tests then turn that city wheel straight
 * to a position past its last row. The third test drags a bare cyclic WheelView to show it reports
 * such a position.
 */
package com.ai.ec.jtyyt.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.controls.wheel.TosAdapterView;
import com.ai.ec.jtyyt.controls.wheel.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市滚轮：循环滚轮报告越过末尾的位置，由省市联动的监听按地市数折回；城市预选依赖 setSelection 同步回调。
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Set each time popup() runs, so a test can turn the city wheel that the helper under test was
	 * given.
	 */
	private WheelView wheelCity;

	/**
	 * Puts a province wheel, a city wheel and a complete button, under the same R ids that the
	 * popups use, into one LinearLayout.
	 */
	private View popup() {
		LinearLayout popup = new LinearLayout(activity);
		WheelView wheelProvince = new WheelView(activity);
		wheelProvince.setId(R.id.wheelProvince);
		wheelCity = new WheelView(activity);
		wheelCity.setId(R.id.wheelCity);
		Button bComplete = new Button(activity);
		bComplete.setId(R.id.bComplete);
		popup.addView(wheelProvince);
		popup.addView(wheelCity);
		popup.addView(bComplete);
		return popup;
	}

	/**
	 * Takes id and name pairs, so areas("AREA_ID", "NAME", "p0", "北京") gives
	 * [{"AREA_ID":"p0","NAME":"北京"}]. An odd count of strings fails at idNames[i + 1].
	 */
	private static JSONArray areas(String idKey, String nameKey, String... idNames) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < idNames.length; i += 2) {
			array.put(new JSONObject().put(idKey, idNames[i]).put(nameKey, idNames[i + 1]));
		}
		return array;
	}

	@Test
	public void loginAreaWheelPreselectsSavedCityAndFoldsCyclicCityPosition() throws Exception {
		TextView bSelectArea = new TextView(activity);
		ViewWheel viewWheel = new ViewWheel(activity, bSelectArea, popup(), null, null);
		JSONArray provinces = areas("AREA_ID", "NAME", "p0", "北京", "p1", "天津", "p2", "上海", "p3", "重庆", "p4", "江苏");
		JSONArray cities = new JSONArray().put(new JSONObject().put("PARENT_AREA", "p4")
				.put("AREA", areas("AREA_ID", "NAME", "c0", "南京", "c1", "苏州")));

		// Preselects province p4 (江苏) and city c1 (苏州), and the label joins the two names with no
		// space between them.
		viewWheel.initWheel(provinces, cities, "p4", "c1");
		assertEquals("江苏苏州", bSelectArea.getText().toString());

		// 循环滚轮越过最后一个地市（2 个地市，位置 2 即第一行）
		wheelCity.setSelection(2);
		// Two cities, so position 2 folds as 2 % 2 = 0 to 南京, whose id is c0.
		assertEquals("江苏南京", bSelectArea.getText().toString());
		assertEquals("c0", viewWheel.searchCityId);
	}

	@Test
	public void regionWheelFoldsCyclicCityPosition() throws Exception {
		TextView bSelectArea = new TextView(activity);
		AreaViewWheel areaViewWheel = new AreaViewWheel(activity, bSelectArea, popup(), null);
		JSONArray provinces = areas("commonRegionId", "regionName", "p0", "南京", "p1", "苏州", "p2", "无锡");
		JSONArray cities = new JSONArray().put(new JSONObject().put("PARENT_AREA", "p2")
				.put("AREA", areas("commonRegionId", "regionName", "c0", "梁溪", "c1", "滨湖")));

		areaViewWheel.initWheel(provinces, cities, "p2", "c1");
		wheelCity.setSelection(2);

		assertEquals("无锡梁溪", bSelectArea.getText().toString());
		assertEquals("c0", areaViewWheel.searchCityId);
		// AreaViewWheel also writes the folded city into the application's areaItemBean_City.
		assertEquals("c0", CommonApplication.getInstance().areaItemBean_City.commonRegionId);
	}

	@Test
	public void cyclicWheelDraggedPastLastRowReportsPositionPastCount() {
		WheelView wheel = new WheelView(activity);
		wheel.setScrollCycle(true);
		// 与 app 的滚轮适配器一样，越过末尾一圈的位置折回取行
		wheel.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return super.getView(position % getCount(), convertView, parent);
			}
		});
		final List<Integer> positions = new ArrayList<Integer>();
		wheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
				positions.add(position);
			}

			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});
		// A fixed 300 by 600 size, and then idling the main looper, lays out the rows so that the
		// first child's height can be read.
		activity.setContentView(wheel, new ViewGroup.LayoutParams(300, 600));
		shadowOf(Looper.getMainLooper()).idle();
		int rowHeight = wheel.getChildAt(0).getHeight();

		// 手指上划三行，停住后抬起
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 500, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart. With a 48-pixel row, y drops 14.4 pixels a step, from 500 to
			// 356, which is three rows.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 150, 500 - rowHeight * 3 * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 150, 500 - rowHeight * 3, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 150, 500 - rowHeight * 3, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(Integer.valueOf(0), positions.get(0));
		// Three rows up from row 0 of a three-row wheel reports 3, one past the last index, and
		// not the folded 0.
		assertEquals(Integer.valueOf(3), positions.get(positions.size() - 1));
	}
}
