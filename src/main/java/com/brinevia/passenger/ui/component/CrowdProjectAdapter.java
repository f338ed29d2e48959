/*
 * Binds crowdfunding project records to ListView rows with the view-holder pattern. A row is
 * inflated only when no recycled view is supplied, and its child views are looked up once and
 * cached in the row's tag. Each bind sets a status badge, loads the project picture through Glide,
 * and fills in the name, remark, status text, percentage, current and target amounts and the day
 * difference. The constructor's list is read directly on every call.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrownFundingProjectBean;

import java.util.List;

public class CrowdProjectAdapter extends BaseAdapter {
    private static final String LOGTAG = "OrderListAdapter";
    int VIEW = R.layout.item_crowd_tour_project;
    ClickListener clickListener;
    Context context;
    List<CrownFundingProjectBean> orders;


    public CrowdProjectAdapter(Context context, List<CrownFundingProjectBean> orders) {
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
        // A recycled convertView already carries its ViewHolder as its tag, so only a freshly
        // inflated row needs findViewById lookups.
        if( convertView ==null ){
            convertView = LayoutInflater.from(context).inflate(VIEW, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        if( orders.size() >0 ){
            // Statuses 0, 1 and 2 choose the in-progress, ended and success badge images; any
            // other status sets no background here.
            switch ( orders.get(position).getStatus() ) {

                case 0:
                    holder.mStatusNameTextView.setBackgroundResource(R.mipmap.icon_tips_process);
                    break;
                case 1:
                    holder.mStatusNameTextView.setBackgroundResource(R.mipmap.icon_tips_end);
                    break;
                case 2:
                    holder.mStatusNameTextView.setBackgroundResource(R.mipmap.icon_tips_ok);
                    break;
            }

            // Glide targets the row's ImageView, so a recycled row's picture is replaced by this
            // project's image.
            Glide.with(context).load(orders.get(position).getPicLink()).into(holder.mImageView);

            holder.mNameTextView.setText(orders.get(position).getName());
            holder.mRemarkTextView.setText(orders.get(position).getRemark());
            holder.mStatusNameTextView.setText(orders.get(position).getStatusName());
            // The cast truncates rather than rounds, so a percent of 66.7 shows as "66%".
            holder.mPercentTextView.setText((int) orders.get(position).getPercent() + "%");
            holder.mCurrentMoneyTextView.setText("￥" + orders.get(position).getCurrentTotalMoney());
            // The current total gets a yuan sign, and the goal amount is labelled "target amount".
            holder.mTargetMoneyTextView.setText("目标金额￥" + orders.get(position).getMoney());
            // Concatenating "" makes a String; passing the bare number to setText(int) would be
            // read as a string resource id.
            holder.mDaydiffTextView.setText(orders.get(position).getDateDiff() + "");
        }

        return convertView;
    }



    /**
     * Caches the row's child views; every id looked up here must exist in item_crowd_tour_project.
     */
    class ViewHolder {

        TextView mStatusNameTextView;
        TextView mRemarkTextView;
        TextView mNameTextView;
        TextView mPercentTextView;
        TextView mCurrentMoneyTextView;
        TextView mTargetMoneyTextView;
        TextView mDaydiffTextView;
        ImageView mImageView;

        public ViewHolder(View convertView) {
            mStatusNameTextView = (TextView) convertView.findViewById(R.id.tv_status_name);
            mRemarkTextView = (TextView) convertView.findViewById(R.id.tv_remark);
            mNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            mPercentTextView = (TextView) convertView.findViewById(R.id.tv_percent);
            mCurrentMoneyTextView = (TextView) convertView.findViewById(R.id.tv_current_money);
            mTargetMoneyTextView = (TextView) convertView.findViewById(R.id.tv_target_money);
            mDaydiffTextView  = (TextView) convertView.findViewById(R.id.tv_daydiff);

            mImageView = (ImageView) convertView.findViewById(R.id.iv_pic_link);
        }
    }
}
