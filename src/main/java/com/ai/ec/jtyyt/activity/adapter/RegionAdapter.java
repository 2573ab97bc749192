/*
 * Supplies region rows to a list-style view from a JSONArray of objects, using the same wheel-row
 * layout as the area adapter. getCount reports the array length, or 0 when there is no array;
 * getView fetches the row object through getItem and shows its regionName string.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionAdapter extends BaseAdapter {
	Activity activity;
	JSONArray jsonArea;

	public RegionAdapter(Activity activity, JSONArray jsonArea) {
		this.activity = activity;
		this.jsonArea = jsonArea;
	}

	@Override
	public int getCount() {
		if (jsonArea != null) {
			return jsonArea.length();
		}
		return 0;
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject currentArea = null;
		int size = jsonArea.length();
		// A position at or past the array size is shifted back by one length, so with 6 regions
		// position 8 reads element 2.
		if (position >= size) {
			position = position - size;
		}
		try {
			if (jsonArea != null) {
				currentArea = (JSONObject) jsonArea.getJSONObject(position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return currentArea;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_wheel_area, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		JSONObject currentArea = getItem(position);
		// A null object, or one without regionName, makes getString throw and the exception is
		// caught, so the row keeps whatever text a recycled view already carried.
		if (currentArea != null) {
			try {
				tvName.setText(currentArea.getString("regionName"));
				tvName.setTextSize(18);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
