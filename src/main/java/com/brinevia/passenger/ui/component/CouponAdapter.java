/*
 * Renders coupons in a ListView, picking one of two row layouts from each coupon's status and
 * filling in its amount, name and validity text. getItemViewType maps statuses 1 and 9 to the
 * time-limited layout and everything else to the normal one, and getView inflates that layout
 * before binding. The list given to the constructor is read directly on every call.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CouPonItem;
import com.brinevia.utils.Commons;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    /**
     * Two view types give the ListView separate recycle pools for the two layouts; the type values
     * must stay within 0..VIEW_TYPE_TOTAL-1.
     */
    final int VIEW_TYPE_TOTAL = 2;
    final int VIEW_IN = 0;
    final int VIEW_OUT = 1;

    private static final int VIEW_IN_LAYOUT = R.layout.item_coupon_normal;

    private static final int VIEW_OUT_LAYOUT = R.layout.item_coupon_timelimit;

    Context context;
    List<CouPonItem> detailList;

    public CouponAdapter(Context context, List<CouPonItem> detailList) {
        this.context = context;
        this.detailList = detailList;
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_TOTAL;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: status 9 gives VIEW_OUT, while an unlisted status such as 5 falls through to
        // VIEW_IN.
        if (detailList.get(position).getStatus() == 0) {
            return VIEW_IN;
        } else if (detailList.get(position).getStatus() == 1 ||
                detailList.get(position).getStatus() == 9 ) {
            return VIEW_OUT;
        }

        return VIEW_IN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouPonItem couPonItem = detailList.get(position);
        int type = getItemViewType(position);



        switch (type){
            case VIEW_IN:
                // A fresh layout and a new holder are built on every call, so the incoming
                // convertView is replaced rather than rebound.
                convertView = LayoutInflater.from(context).inflate(VIEW_IN_LAYOUT, null);
                break;
            case VIEW_OUT:
                convertView= LayoutInflater.from(context).inflate(VIEW_OUT_LAYOUT, null);
                break;
        }

        String state = "";
        // Status 1 appends the "used" label and 9 the "expired" label; 0 and any other status
        // leave the suffix empty.
        switch (couPonItem.getStatus()) {
            case 0:
                state = "";
                break;
            case 1:
                state = "已使用";
                break;
            case 9:
                state = "已过期";
                break;
        }

        ViewHolder holderIN = new ViewHolder(convertView);
        convertView.setTag(holderIN);
        // The amount is made a String first, because setText(int) would read a number as a
        // resource id, then passed through Commons.SubZero.
        holderIN.tvMoney.setText(Commons.SubZero(couPonItem.getMoney() + "") );
        holderIN.tvCouponName.setText(couPonItem.getCouponName());
        // Joins the begin and end dates with the word for "to", then appends the status label.
        holderIN.tvCouponStatus.setText(couPonItem.getBeginDate() + " 至 " + couPonItem.getEndDate() + " " + state);



        return convertView;
    }




    class ViewHolder {
        TextView tvMoney;
        TextView tvCouponName;
        TextView tvCouponStatus;


        public ViewHolder(View inflate) {
            tvMoney = (TextView) inflate.findViewById(R.id.tv_money);
            tvCouponName = (TextView) inflate.findViewById(R.id.tv_coupon_name);
            tvCouponStatus = (TextView) inflate.findViewById(R.id.tv_coupon_state);
        }
    }
}
