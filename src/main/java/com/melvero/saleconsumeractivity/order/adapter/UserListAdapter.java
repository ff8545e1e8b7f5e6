/*
 * Shows each string of a list in a row built from a layout the caller chooses. Each string is
 * written into that layout's TextView with id lv_ordermgr_addorder.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends ArrayAdapter<String> {
	private List<String> contents;
	private int resourceId;// 只是存放接收过来的 布局文件ID

	public UserListAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		// The same list goes to ArrayAdapter, so the inherited count and items match contents.
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.contents = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String user = contents.get(position);// 获取当前项
		RelativeLayout userListItem = new RelativeLayout(getContext());// 初始化一个布局其作为convertView
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				inflater);
		// A new row is built and inflated on every call and convertView is ignored, so rows are
		// never reused. The layout must contain the lv_ordermgr_addorder TextView, or setText
		// throws NullPointerException.
		vi.inflate(resourceId, userListItem, true);
		TextView tvType = (TextView) userListItem
				.findViewById(R.id.lv_ordermgr_addorder);
		tvType.setText(user);
		return userListItem;
	}

}
