/*
 * Binds default scheduled bus trips to list rows, showing departure and arrival times, distance,
 * route code, start and end stops, intermediate stops and price, plus a button whose label depends
 * on the trip's status. Rows are recycled through a ViewHolder kept in each view's tag. Tapping
 * the button reports the row's position to the registered ClickListener.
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
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.utils.Commons;

import java.util.List;

public class OrderDefaultAdapter extends BaseAdapter {
    private static final String LOGTAG = "OrderListAdapter";
    int VIEW =  R.layout.item_order_default;
    ClickListener clickListener;
    Context context;
    List<SchPlantDefault> orders;


    public OrderDefaultAdapter(Context context, List<SchPlantDefault> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setClickListener( ClickListener clickListener) {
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
        // Only a newly inflated row needs findViewById lookups; a recycled row already holds its
        // ViewHolder.
        if( convertView ==null ){
            convertView = LayoutInflater.from(context).inflate(VIEW, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        if( orders.size() >0 ){

            // Each text gets a fixed label: "departs" after the time, "km" after the distance,
            // "via:" before the stops and "arrive" before the arrival time.
            holder.tvTime.setText( orders.get(position).getTime() + "始发");
            holder.tvDistance.setText(orders.get(position).getDistinct() + "公里");
            holder.tvBusNumber.setText( orders.get(position).getSchCode());
            holder.tvStar.setText(orders.get(position).getStartPoiName());
            holder.tvEnd.setText(orders.get(position).getEndPoiName());
            holder.tvPassLine.setText("途经:" + orders.get(position).getViaPoisName());
            holder.tvEndTime.setText("到达" + orders.get(position).getArriveAt());

            // The price is made a String, which also keeps setText from reading a number as a
            // resource id, then passed through Commons.SubZero and followed by "yuan".
            holder.tvPrice.setText(Commons.SubZero( orders.get(position).getPrice() + "") + "元" );

            // Status 2 shows "buy"; any other status, including unknown values, shows "sign up".
            if(orders.get(position).getStatus() != 2) {
                holder.btnBuy.setText("报名");
            }else{
                holder.btnBuy.setText("购买");
            }


            // Reset on every bind so that a recycled button reports its current position; with no
            // listener set, taps do nothing.
            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(position);
                    }

                }
            });


        }

        return convertView;
    }



    /**
     * Every id looked up here must exist in item_order_default; tvStar holds the start stop's
     * name.
     */
    class ViewHolder {

        TextView tvTime;
        TextView tvEndTime;
        TextView tvPrice;
        TextView tvDistance;
        TextView tvBusNumber;
        TextView tvStar;
        TextView tvEnd;
        TextView tvPassLine;
        Button btnBuy;

        public ViewHolder(View convertView) {
            tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            tvBusNumber = (TextView) convertView.findViewById(R.id.tv_bus_number);

            tvStar = (TextView) convertView.findViewById(R.id.tv_start);
            tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
            tvPassLine = (TextView) convertView.findViewById(R.id.tv_pass);
            btnBuy = (Button) convertView.findViewById(R.id.btn_buy);
        }

    }
}
