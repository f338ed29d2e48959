/*
 * Lists geographic search results, showing a name and an address on each row, and highlights one
 * selected row. The row at selectItem gets a visible select button and a gray background, and
 * every other row hides the button and turns white. Tapping the button reports the row's position
 * to the registered ClickListener. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;

import java.util.List;

public class MapGeoAdapter extends BaseAdapter {
    private static final String LOGTAG = "OrderListAdapter";
    final int  LAYOUT =  R.layout.item_search_address;

    Context context;
    List<GeoPoint> geoPointList;
    /**
     * Starts at 0, so the first row is highlighted at first; setSelectItem only stores the index,
     * so the list must be refreshed before the highlight moves.
     */
    private int selectItem = 0;
    private ClickListener clickListener;


    public MapGeoAdapter(Context context, List<GeoPoint> geoPointList) {
        this.context = context;
        this.geoPointList = geoPointList;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setClickListener( ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return geoPointList.size();
    }

    @Override
    public Object getItem(int position) {
        return geoPointList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if( convertView ==null ) {
            convertView = LayoutInflater.from(context).inflate(LAYOUT, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // Both branches set the visibility and background explicitly, because a recycled row may
        // still show the previous row's highlight.
        if(position == selectItem ){
            holder.btnSelected.setVisibility(View.VISIBLE);
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_50bababa));
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the layout, so rows keep
            // their size when the selection moves.
            holder.btnSelected.setVisibility(View.INVISIBLE);
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white_ffffff));

        }


        if( geoPointList.size() >0 ){

            holder.tvName.setText(geoPointList.get(position).getName() );
            holder.tvAddress.setText(geoPointList.get(position).getAddress() );

            // A new listener is attached on each bind so that a recycled button reports its
            // current position, not the one it was first bound to.
            holder.btnSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( clickListener != null){
                        clickListener.onClick(position);
                    }
                }
            });


        }

        return convertView;
    }

    class ViewHolder  {
        RelativeLayout relativeLayout;
        TextView tvName;
        TextView tvAddress;
        Button btnSelected;

        public ViewHolder(View view) {

            relativeLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
            tvName = (TextView) view.findViewById(R.id.tv_point_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_point_address);
            btnSelected = (Button)view.findViewById(R.id.btn_point_submit);
        }
    }
}
