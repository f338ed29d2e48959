/*
 * Renders a passenger's seat bookings in the item_user_seat layout and wires two actions on each
 * row. Tapping the underlined map link starts BusLineDetailMapForSeatActivity with the schedule's
 * plant id, time and for-sale id as extras. Tapping the check button passes the row position to
 * the ClickListener set from outside. Rows are recycled through a ViewHolder in the view tag, and
 * both listeners are replaced on every bind so a reused row reports its current position; the
 * button's enabled state and text come from the seat record.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.SeatInfo;
import com.brinevia.passenger.ui.activites.BusLineDetailMapForSeatActivity;

import java.util.List;

public class UserSeatAdapter extends BaseAdapter{
	
	private static final String LOGTAG = UserSeatAdapter.class.getSimpleName();

	Context context;
	int VIEW=R.layout.item_user_seat;
	
	List<SeatInfo> seatInfos;
	
	/**
	 * Optional and read only at click time, so it may be set before or after the list is shown,
	 * and taps are ignored while it is null.
	 */
	ClickListener clickListener;
	public UserSeatAdapter(Context context, List<SeatInfo> seatInfos){
		this.context=context;
		this.seatInfos = seatInfos;
	}
	@Override
	public int getCount() {		
		return seatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return seatInfos.get(position);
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
		
		if (seatInfos.size()>0) {
			// A schedule time of 07:30 reads "07:30始发".
			holder.tvTime.setText(seatInfos.get(position).getSchTime()+"始发");
			// Html.fromHtml turns the u tag into an underline span so the text looks like a link.
			holder.tvViewMap.setText(Html.fromHtml("<u>查看站点</u>"));
			// A new listener on each bind captures this call's position; an older listener left on
			// a recycled row would open the map for the wrong seat.
			holder.tvViewMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,BusLineDetailMapForSeatActivity.class);
					// These keys are the only link to the map screen, so renaming one here needs
					// the same change wherever the extras are read.
					intent.putExtra("data_1", seatInfos.get(position).getSchPlantId());
					intent.putExtra("data_2", seatInfos.get(position).getSchTime());
					intent.putExtra("data_3", seatInfos.get(position).getSchForSaleId());
					context.startActivity(intent);
					
				}
			});
			holder.tvDate.setText(seatInfos.get(position).getSchDate());
			holder.tvBusNumber.setText(seatInfos.get(position).getSchCode());
			holder.tvStar.setText(seatInfos.get(position).getStartPoiName());
			holder.tvEnd.setText(seatInfos.get(position).getEndPoiName());
			// When getSeatCanCheck is false, the button is disabled and shows only the status
			// name, and taps on it do not reach the listener.
			holder.btnCheckTicket.setEnabled(seatInfos.get(position).getSeatCanCheck());
			holder.btnCheckTicket.setText(seatInfos.get(position).getSeatStatusName());
			holder.btnCheckTicket.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (clickListener!=null) {
						clickListener.onClick(position);
					}
				}
			});
		}
				
		return convertView;
  }

	
	/**
	 * Replaces any earlier listener; passing null makes the check button do nothing.
	 */
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	class ViewHolder{
		TextView tvTime;
		TextView tvDate;
		TextView tvViewMap;
		TextView tvBusNumber;
		TextView tvStar;
		TextView tvEnd;
		Button btnCheckTicket;
		
		public ViewHolder(View v){
			tvTime=(TextView)v.findViewById(R.id.tv_time);
			tvDate=(TextView)v.findViewById(R.id.tv_date);
			tvViewMap=(TextView)v.findViewById(R.id.tv_view_map);
			tvBusNumber=(TextView)v.findViewById(R.id.tv_bus_number);
			tvStar=(TextView)v.findViewById(R.id.tv_start);
			tvEnd=(TextView)v.findViewById(R.id.tv_end);
			btnCheckTicket=(Button)v.findViewById(R.id.btn_check_t);
		}
	}
  
}
