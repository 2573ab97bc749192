/*
 * Feeds a JSONArray of area objects into a list-style view such as a wheel picker, one row per
 * element. getView asks getItem for the row's object, which folds an out-of-range position back by
 * one array length, then shows that object's NAME string in the row's tvName text view.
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

public class AreaAdapter extends BaseAdapter {
	Activity activity;
	JSONArray jsonArea;
	public AreaAdapter(Activity activity,JSONArray jsonArea) {
		this.activity=activity;
		this.jsonArea=jsonArea;
	}

	@Override
	public int getCount() {
		if(jsonArea!=null){
			return jsonArea.length();
		}
		return 0;
	}

	@Override
	public JSONObject getItem(int position) {
		JSONObject currentArea=null;
		int size=jsonArea.length();
		// A position at or past the end wraps back by one length, so with 4 areas position 5 reads
		// element 1.
		if(position>=size){
			position = position - size;
		}
		try {
			if(jsonArea!=null){
				currentArea=(JSONObject) jsonArea.getJSONObject(position);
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
			// A row is inflated only when no recycled view is passed in; a reused view keeps its
			// layout and only its text is reset.
			convertView= LayoutInflater.from(activity).inflate(R.layout.item_wheel_area, null);
		}
		TextView tvName=(TextView) convertView.findViewById(R.id.tvName);
		JSONObject currentArea=getItem(position);
		if(currentArea!=null){
			try {
				tvName.setText(currentArea.getString("NAME"));
				tvName.setTextSize(18);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}
}
