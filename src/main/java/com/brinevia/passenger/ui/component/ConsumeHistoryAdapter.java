/*
 * Binds a list of ConsumeHistoryItem records to ListView rows, one item_consume_history row per
 * record. getView reuses recycled rows through a ViewHolder kept in the row's tag, so the five
 * findViewById lookups run once per inflated row. It then fills the route, the signed amount, the
 * ride time, the status and the pay time from the item at that position.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.ConsumeHistoryItem;
import com.brinevia.utils.Commons;

import java.util.List;

/**
 * Wallet consume records: route, ride date and time, amount, status and pay time.
 */
public class ConsumeHistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Kept by reference, not copied; getCount and getView read it directly, so edits show once the
	 * owner refreshes the adapter.
	 */
	List<ConsumeHistoryItem> list;

	public ConsumeHistoryAdapter(Context context, List<ConsumeHistoryItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and given its
		// holder; otherwise the holder stored in its tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_consume_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConsumeHistoryItem item = list.get(position);
		holder.tvRoute.setText(item.getStartPoiName() + " → " + item.getEndPoiName());
		// Status 2 gets a plus sign and any other status a minus; SubZero trims trailing zeros, so
		// status 2 with 10.0 shows "+10元".
		holder.tvMoney.setText((item.getStatus() == 2 ? "+" : "-") + Commons.SubZero("" + item.getRechargeMoney()) + "元");
		holder.tvSchTime.setText("乘车时间: " + item.getSchDate() + " " + item.getSchTime());
		holder.tvState.setText(item.getStatusName());
		String time = item.getCommitTime();
		// Replaces the 'T' between date and time with a space; a null time leaves only the label.
		holder.tvTime.setText("支付时间: " + (time == null ? "" : time.replace('T', ' ')));

		return convertView;
	}

	class ViewHolder {
		TextView tvRoute;
		TextView tvMoney;
		TextView tvSchTime;
		TextView tvState;
		TextView tvTime;

		public ViewHolder(View v) {
			tvRoute = (TextView) v.findViewById(R.id.tv_route);
			tvMoney = (TextView) v.findViewById(R.id.tv_money);
			tvSchTime = (TextView) v.findViewById(R.id.tv_sch_time);
			tvState = (TextView) v.findViewById(R.id.tv_state);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
