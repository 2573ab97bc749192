/*
 * Shows the entries of a Select_List_Bean's selectList as rows in a list-style view, reading each
 * entry's name field. getCount returns 0 when the bean or its list is null; getView pulls the
 * entry through getItem and puts its name into the tvName text view at text size 18.
 */
package com.ai.ec.jtyyt.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ai.ec.jtyyt.R;
import com.ai.ec.jtyyt.bean.Select_List_Bean;
import com.ai.ec.jtyyt.bean.Select_item_Bean;

public class SelectAdapter extends BaseAdapter {
	Activity activity;
	Select_List_Bean selectListBean;
	public SelectAdapter(Activity activity,Select_List_Bean selectListBean) {
		this.activity=activity;
		this.selectListBean=selectListBean;
	}

	@Override
	public int getCount() {
		if(selectListBean!=null&&selectListBean.selectList!=null){
			return selectListBean.selectList.size();
		}
		return 0;
	}

	@Override
	public Select_item_Bean getItem(int position) {
		int size=selectListBean.selectList.size();
		// As in the JSON adapters, an index at or beyond the list size is shifted back once by
		// that size, so size 3 and position 4 give entry 1.
		if(position>=size){
			position = position - size;
		}
		Select_item_Bean select_item_bean=null;
		if(selectListBean!=null&&selectListBean.selectList!=null){
			select_item_bean=(Select_item_Bean) selectListBean.selectList.get(position);
		}
		return select_item_bean;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is recycled; reused views just get their text and
			// size set again.
			convertView= LayoutInflater.from(activity).inflate(R.layout.item_wheel_area, null);
		}
		TextView tvName=(TextView) convertView.findViewById(R.id.tvName);
		Select_item_Bean select_item_bean=getItem(position);
		if(select_item_bean!=null){
			tvName.setText(select_item_bean.name);
			tvName.setTextSize(18);
		}
		return convertView;
	}
}
