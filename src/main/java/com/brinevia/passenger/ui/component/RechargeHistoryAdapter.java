/*
 * Binds a list of RechargeItem records to ListView rows, one item_recharge_history row per record.
 * getView recycles rows through a ViewHolder kept in the row's tag and fills the amount, gift, pay
 * type, status and creation time of the item at that position. The list is used by reference, so
 * the owner's edits show after a refresh.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.RechargeItem;
import com.brinevia.utils.Commons;

import java.util.List;

/**
 * Wallet recharge records: amount, gift, pay type, status and order time.
 */
public class RechargeHistoryAdapter extends BaseAdapter {

	Context context;
	/**
	 * Read directly by getCount and getView, so it must not be null.
	 */
	List<RechargeItem> list;

	public RechargeHistoryAdapter(Context context, List<RechargeItem> list) {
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
		// The position stands in as the id, so ids do not stay with a record across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is passed in; a recycled row brings the holder set on
		// it here.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RechargeItem item = list.get(position);
		// SubZero works on the string form, so 50.0 shows as "充值 50元" and 12.50 as 12.5.
		holder.tvMoney.setText("充值 " + Commons.SubZero("" + item.getRechargeMoney()) + "元");
		holder.tvGift.setText("赠送 " + Commons.SubZero("" + item.getGift()) + "元");
		holder.tvPayType.setText(item.getPayType());
		holder.tvState.setText(item.getStatusName());
		// CreatTime is set for every record; CommitTime only once paid.
		String time = item.getCreatTime();
		// A null time shows just the label; otherwise the 'T' separator becomes a space.
		holder.tvTime.setText("充值时间: " + (time == null ? "" : time.replace('T', ' ')));

		return convertView;
	}

	class ViewHolder {
		TextView tvMoney;
		TextView tvGift;
		TextView tvPayType;
		TextView tvState;
		TextView tvTime;

		public ViewHolder(View v) {
			tvMoney = (TextView) v.findViewById(R.id.tv_money);
			tvGift = (TextView) v.findViewById(R.id.tv_gift);
			tvPayType = (TextView) v.findViewById(R.id.tv_pay_type);
			tvState = (TextView) v.findViewById(R.id.tv_state);
			tvTime = (TextView) v.findViewById(R.id.tv_time);
		}
	}
}
