/*
 * Binds a list of MadeVote records into rows of the item_user_initiator layout for an AdapterView.
 * getView inflates a row only when no recycled view is offered, and it stores a ViewHolder in the
 * view's tag so later binds reuse the TextViews it already found. Each bind writes the time,
 * distance, duration, start and end stop names and vote count of the record at that position.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.MadeVote;

import java.util.List;

public class UserInitiatorAdapter extends BaseAdapter{
	
	private static final String LOGTAG = UserInitiatorAdapter.class.getSimpleName();

	/**
	 * Used to inflate rows, so it must be a context that can inflate layouts; it is needed only
	 * when a new row is created.
	 */
	Context context;
	int VIEW=R.layout.item_user_initiator;
	
	/**
	 * The caller's list is kept by reference, not copied, so changes to it appear only after the
	 * adapter is told the data changed.
	 */
	List<MadeVote> orders;
	public UserInitiatorAdapter(Context context, List<MadeVote> orders){
		this.context=context;
		this.orders = orders;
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
		// Ids are positions, so the same id names a different record once the list is reordered.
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
		
		// getCount returns the list size, so any position the list asks for already implies a
		// non-empty list.
		if (orders.size()>0) {
			holder.tvTime.setText(""+orders.get(position).getTime());
			// The distance gets a kilometre suffix, e.g. 12.5 becomes "12.5公里", and the take value
			// is wrapped as "约…分钟".
			holder.tvDistance.setText(orders.get(position).getDistinct()+"公里");
			holder.tvTake.setText("约"+orders.get(position).getTake()+"分钟");
			holder.tvStar.setText(orders.get(position).getStartPoiName());
			holder.tvEnd.setText(orders.get(position).getEndPoiName());
			holder.tvVoteNumber.setText(orders.get(position).getVoteCount()+"人报名");
		}
				
		return convertView;
  }

	/**
	 * Caches the six TextViews found once per inflated row; if an id is missing from
	 * item_user_initiator, that field stays null and binding throws.
	 */
	class ViewHolder{
		TextView tvTime;
		TextView tvDistance;
		TextView tvTake;
		TextView tvStar;
		TextView tvEnd;
		TextView tvVoteNumber;
		
		public ViewHolder(View v){
			tvTime=(TextView)v.findViewById(R.id.tv_time);
			tvDistance=(TextView)v.findViewById(R.id.tv_distance);
			tvTake=(TextView)v.findViewById(R.id.tv_take);
			tvStar=(TextView)v.findViewById(R.id.tv_start);
			tvEnd=(TextView)v.findViewById(R.id.tv_end);
			tvVoteNumber=(TextView)v.findViewById(R.id.tv_vote_number);
		}
	}
  
}
