/*
 * Shows ticket orders as rows of item_user_order, and the state passed at construction fixes each
 * adapter instance to one of three list kinds. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It fills the schedule time, status, bus code, stops, order number with
 * ticket count and price, then uses orderstate to pick which timestamp to show. The state is never
 * changed after construction, so every row in one adapter shows the same kind of time.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserOrder;
import com.brinevia.utils.Commons;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter{
	
	private static final String LOGTAG = "OrderListAdapter";

	Context context;
	int VIEW=R.layout.item_user_order;
	
	List<UserOrder> orders;
	/**
	 * Chooses the timestamp shown in each row and is expected to be one of the three ORDER_STATE
	 * constants below.
	 */
	int orderstate;
	public static final int ORDER_STATE_BUY=0;
	public static final int ORDER_STATE_RETURN=1;
	public static final int ORDER_STATE_PAY=2;
	public UserOrderAdapter(Context context, List<UserOrder> orders, int state){
		this.context=context;
		this.orders = orders;
		this.orderstate = state;
	}
	@Override
	public int getCount() {		
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(VIEW, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		if (orders.size()>0) {
			holder.tvTime.setText(""+orders.get(position).getSchTime());
			holder.tvState.setText(orders.get(position).getStatusName());
			holder.tvBusNumber.setText(orders.get(position).getSchCode());
			holder.tvStar.setText(orders.get(position).getStartPoiName());
			holder.tvEnd.setText(orders.get(position).getEndPoiName());
			// An order numbered A1 with 3 tickets reads "订单号: A1 (3张)".
			holder.tvOrderNo.setText("订单号: "+orders.get(position).getOrderNo()
					+" ("+orders.get(position).getTotalCount()+"张)");
			// The total money is turned into a string and passed through Commons.SubZero before
			// the yuan suffix is added.
			holder.tvPrice.setText(Commons.SubZero(""+orders.get(position).getTotalMoney())+"元");
		
			
			String stateText = "";
			// Buy rows show the creation time and pay rows the commit time, both under the
			// purchase label, while return rows show the cancel time. A state outside 0–2 leaves
			// the text empty, which still overwrites whatever a recycled row showed before.
			switch (orderstate) {
			case ORDER_STATE_BUY:
				stateText = "购票时间:"+orders.get(position).getCreateTime();
				break;
			case ORDER_STATE_RETURN:
				stateText = "退票时间:"+orders.get(position).getCancelTime();
				break;
			case ORDER_STATE_PAY:
				stateText = "购票时间:"+orders.get(position).getCommitTime();
				break;
			}
			holder.tvTicketTime.setText(stateText);
			
		}
				
		return convertView;
  }

	/**
	 * Holds the eight TextViews of one inflated row so that rebinding skips findViewById.
	 */
	class ViewHolder{
		TextView tvTime;
		TextView tvOrderNo;
		TextView tvPrice;
		TextView tvState;
		TextView tvBusNumber;
		TextView tvStar;
		TextView tvEnd;
		TextView tvTicketTime;
		
		public ViewHolder(View v){
			tvTime=(TextView)v.findViewById(R.id.tv_time);
			tvOrderNo=(TextView)v.findViewById(R.id.tv_orderno);
			tvPrice=(TextView)v.findViewById(R.id.tv_price);
			tvState=(TextView)v.findViewById(R.id.tv_state);
			tvBusNumber=(TextView)v.findViewById(R.id.tv_bus_number);
			tvStar=(TextView)v.findViewById(R.id.tv_start);
			tvEnd=(TextView)v.findViewById(R.id.tv_end);
			tvTicketTime=(TextView)v.findViewById(R.id.tv_ticket_time);
		}
	}
  
}
