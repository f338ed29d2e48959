/*
 * Shows MadeVote records in the item_user_vote layout with the same fields as the initiator list
 * plus a view button on each row. Rows are recycled through a ViewHolder kept in the view tag.
 * Each bind installs a fresh button listener that captures the row's position, and a tap passes
 * that position to the ClickListener registered through setClickListener, which can then fetch the
 * record with getItem.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.MadeVote;

import java.util.List;

public class UserVoteAdapter extends BaseAdapter{
	
	private static final String LOGTAG = UserInitiatorAdapter.class.getSimpleName();

	Context context;
	int VIEW=R.layout.item_user_vote;
	
	List<MadeVote> orders;
	ClickListener clickListener;
	public UserVoteAdapter(Context context, List<MadeVote> orders){
		this.context=context;
		this.orders = orders;
	}
	/**
	 * Can be called at any time, because the listener is looked up when a button is tapped, not
	 * when the row is bound.
	 */
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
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
			holder.tvTime.setText(""+orders.get(position).getTime());
			// The distance gets a kilometre suffix, and the duration is shown as "约N分钟", e.g. 40
			// gives "约40分钟".
			holder.tvDistance.setText(orders.get(position).getDistinct()+"公里");
			holder.tvTake.setText("约"+orders.get(position).getTake()+"分钟");
			holder.tvStar.setText(orders.get(position).getStartPoiName());
			holder.tvEnd.setText(orders.get(position).getEndPoiName());
			holder.tvVoteNumber.setText(orders.get(position).getVoteCount()+"人报名");
			// Reassigned on each bind so a recycled row passes its current position rather than
			// the one it was first built for.
			holder.btnView.setOnClickListener(new View.OnClickListener() {
				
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
	 * Caches six TextViews and the button; btn_view must exist in item_user_vote, or setting its
	 * listener throws.
	 */
	class ViewHolder{
		TextView tvTime;
		TextView tvDistance;
		TextView tvTake;
		TextView tvStar;
		TextView tvEnd;
		TextView tvVoteNumber;
		Button btnView;
		
		public ViewHolder(View v){
			tvTime=(TextView)v.findViewById(R.id.tv_time);
			tvDistance=(TextView)v.findViewById(R.id.tv_distance);
			tvTake=(TextView)v.findViewById(R.id.tv_take);
			tvStar=(TextView)v.findViewById(R.id.tv_start);
			tvEnd=(TextView)v.findViewById(R.id.tv_end);
			tvVoteNumber=(TextView)v.findViewById(R.id.tv_vote_number);
			btnView=(Button)v.findViewById(R.id.btn_view);
		}
	}
  
}
