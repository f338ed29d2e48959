/*
 * Shows a bus route's stops as selectable points, drawing boarding and alighting stops with
 * different layouts and keeping one stop checked at a time. getItemViewType picks the layout from
 * each stop's poiType, and getView inflates it, checks the stop at currentCheck, hides the
 * connector at the first and last stops and binds the title and time. Checking a stop stores its
 * position, tells the ButtonClickListener and calls notifyDataSetChanged so that every row is
 * redrawn against the new currentCheck.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.ViaPoisDetail;

import java.util.List;

public class MapLineAdapter extends BaseAdapter {

    final int VIEW_TYPE_TOTAL = 2;
    final int VIEW_IN = 0;
    final int VIEW_OUT = 1;

    private static final int VIEW_IN_LAYOUT = R.layout.item_bus_point;

    private static final int VIEW_OUT_LAYOUT = R.layout.item_bus_point_out_yellow;


    Context context;
    List<ViaPoisDetail> detailList;
    private ButtonClickListener clickListener;
    /**
     * Position of the checked stop; -1 means none, since no row position equals it.
     */
    int currentCheck = -1;

    public MapLineAdapter(Context context, List<ViaPoisDetail> detailList) {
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
        // poiType 1 uses the normal layout and 2 the yellow layout; any other value falls back to
        // the normal one.
        if (detailList.get(position).getPoiType() == 1) {
            return VIEW_IN;
        } else if (detailList.get(position).getPoiType() == 2) {
            return VIEW_OUT;
        }

        return VIEW_IN;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViaPoisDetail viaPoisDetail = detailList.get(position);
        int type = getItemViewType(position);

        ViewHolderIN holderIN = null;
        ViewHolderOUT holderOUT= null;

        switch (type){
            case VIEW_IN:
                // A new row is inflated on each call, so its check state always comes from
                // currentCheck, and these setChecked calls run before any change listener is
                // attached, so they fire no callback.
                convertView = LayoutInflater.from(context).inflate(VIEW_IN_LAYOUT, null);
                holderIN = new ViewHolderIN(convertView);
                convertView.setTag(holderIN);

                holderIN.btnLocation.setChecked(false);
                holderIN.rbDian.setChecked(false);

                if( position == currentCheck){
                    holderIN.btnLocation.setChecked(true);
                    holderIN.rbDian.setChecked(true);

                }

                break;
            case VIEW_OUT:

                convertView= LayoutInflater.from(context).inflate(VIEW_OUT_LAYOUT, null);
                holderOUT= new ViewHolderOUT(convertView);
                convertView.setTag(holderOUT);

                holderOUT.btnLocation.setChecked(false);
                holderOUT.rbDian.setChecked(false);

                if( position == currentCheck){
                    holderOUT.btnLocation.setChecked(true);
                    holderOUT.rbDian.setChecked(true);

                }
                break;
        }

        // The first stop hides its left connector and the last stop its right one, and both show
        // the start/end icon; with a list of size 1, position 0 is both start and end.
        if( isStart(position) ){
            ( (ImageView)convertView.findViewById(R.id.iv_link_hori_left)).setVisibility(View.INVISIBLE);
            ( (ImageView)convertView.findViewById(R.id.iv_start_end_icon)).setVisibility(View.VISIBLE);
        }

        if( isEnd(position) ) {
            ((ImageView)convertView.findViewById(R.id.iv_link_hori_right)).setVisibility(View.INVISIBLE);
            ((ImageView)convertView.findViewById(R.id.iv_start_end_icon)).setVisibility(View.VISIBLE);
        }

        RadioButton tvLocation = null;
        TextView tvTime = null;
        // getItemViewType returns only VIEW_IN or VIEW_OUT, and the switch above filled the
        // matching holder, so one of the two holders is used here.
        switch (type){
            case VIEW_IN:
                tvLocation = holderIN.btnLocation;
                tvTime = holderIN.tvTime;
                break;
            case VIEW_OUT:

                tvLocation = holderOUT.btnLocation;
                tvTime = holderOUT.tvTime;

                break;
            default:
                break;
        }


        if( detailList.size() >0 ){
            tvLocation.setText( viaPoisDetail.getTitle() );
            tvTime.setText( viaPoisDetail.getTime() );

            tvLocation.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking only redraws; checking also records the position and tells the
                    // listener before the redraw clears the previous stop's check.
                    if( isChecked ){
                        currentCheck = position;
                        if( clickListener != null){
                            clickListener.onClick(position);
                        }

                    }

                    notifyDataSetChanged();

                }
            });
        }


        return convertView;
    }

    /**
     * The listener receives a stop's position when that stop becomes checked; a null listener
     * turns the callback off.
     */
    public void setClickListener( ButtonClickListener listener){
        clickListener = listener;

    }

    public interface ButtonClickListener{
        void onClick(int position);
    }

    public boolean isStart( int position){

        return position == 0;
    }

    /**
     * For an empty list last is -1, which no valid position equals.
     */
    public boolean isEnd( int position){
        int last = detailList.size() -1;

        return position == last;
    }

    /**
     * Both holders look up the same ids, so both layouts must contain btn_location, tv_time and
     * rb_dian, as well as the connector and start/end images used in getView.
     */
    class ViewHolderIN  {
        RadioButton btnLocation;
        TextView tvTime;
        RadioButton rbDian;

        public ViewHolderIN(View view) {

            btnLocation = (RadioButton) view.findViewById(R.id.btn_location);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            rbDian = (RadioButton) view.findViewById(R.id.rb_dian);
        }
    }

    class ViewHolderOUT  {
        RadioButton btnLocation;
        TextView tvTime;
        RadioButton rbDian;

        public ViewHolderOUT(View view) {

            btnLocation = (RadioButton) view.findViewById(R.id.btn_location);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            rbDian = (RadioButton) view.findViewById(R.id.rb_dian);
        }
    }
}
