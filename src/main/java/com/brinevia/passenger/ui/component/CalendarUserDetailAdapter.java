/*
 * Builds the same seven-week grid as CalendarAdapter, with the same leading, current and trailing
 * day layout, for a user's ordered days. setOrderDetailInfo attaches UserOrderItem entries to
 * cells by date. The cells' states then drive drawing in getView and selection, where setSelected
 * toggles cells between states 3 and 2. getSelectedItems returns the order detail ids of state-2
 * cells, and getBoughtItems counts the cells still in state 3.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CalendarUserDetailBean;
import com.brinevia.passenger.bean.UserOrderItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarUserDetailAdapter extends BaseAdapter {
	private final String LOGTAG = "CalendarUserDetailAdapter";

	public static final int TICKET_DAYS = 49;
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int daysOfLastMonth = 0;
	private Context context;

	/**
	 * Filled by initDayNumber in the constructor. Every index from 0 to 48 holds a bean
	 * afterwards, so getView and the scans below never meet an empty cell.
	 */
	private CalendarUserDetailBean[] calendarBeanList = new CalendarUserDetailBean[TICKET_DAYS];

    int year;
    int month;


    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private String sysDate = "";
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	
	/**
	 * Net number of 3-to-2 toggles made through setSelected. It is not reset or compared with any
	 * total.
	 */
	int currentSelectSum = 0;

	public CalendarUserDetailAdapter(Context context, Resources rs) {
		this.context = context;

		DateTime dateTime = new DateTime();
		sys_year = "" + dateTime.getYear();
		sys_month = "" + dateTime.getMonthOfYear();
		sys_day = "" + dateTime.getDayOfMonth();


		year = dateTime.getYear();
		month = dateTime.getMonthOfYear();

		daysOfMonth = SpecialCalendar.getDaysOfMonth(year, month);
		dayOfWeek = SpecialCalendar.getWeekdayOfMonth(year, month);

		if (month == 1) {
			daysOfLastMonth = SpecialCalendar.getDaysOfMonth(year - 1, 12);
		}
		else {
			daysOfLastMonth = SpecialCalendar.getDaysOfMonth(year, month - 1);
		}

		initDayNumber(year, month);
	}

	@Override
	public int getCount() {
		return calendarBeanList.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
		}
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvtext);

        // Every cell shows only its day number in size-14 text, and state sets only the colours.
        String d = ""+calendarBeanList[position].getDay();


        SpannableString spannableString = new SpannableString(d);
        tvDay.setText(spannableString);
        tvDay.setTextSize(14);

        // States 2, 3, 5 and 6 have colours. Any other state keeps the recycled view's previous
        // colours, or the layout defaults on a fresh view.
        switch (calendarBeanList[position].getState()){
            case 2:
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.ffaf41));
                tvDay.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                break;
            case 3:
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.ff63bbed));
                tvDay.setTextColor(context.getResources().getColor(R.color.white_ffffff));
                break;
            case 6:
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.d7d7d7));
                tvDay.setTextColor(context.getResources().getColor(R.color.ff000000));
                break;
            case 5:
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.white_ffffff));
                tvDay.setTextColor(context.getResources().getColor(R.color.dadada));
                break;
            default:
                break;
        }

		return convertView;
	}

	// Fills the grid with the tail of the previous month, this month, then the start of the next month
	private void initDayNumber(int year, int month) {
		int i;

		int j = 1;

		for (i = 0; i < calendarBeanList.length; i++) {
			if (i < dayOfWeek) {

				// Same leading-day arithmetic as CalendarAdapter. With 31 days last month and
				// dayOfWeek 2, temp is 30, so cells 0 and 1 hold days 30 and 31.
				int temp = daysOfLastMonth - dayOfWeek + 1;
                CalendarUserDetailBean calendarBean;
                // January wraps to December of the previous year. In the last branch, December
                // wraps to January of the next year.
                if (month == 1){
                    calendarBean = new CalendarUserDetailBean(year - 1, 12, temp + i);
                }else{
                    calendarBean = new CalendarUserDetailBean(year, month - 1, temp + i);
                }
				calendarBeanList[i] = calendarBean;

			}
			else if (i < daysOfMonth + dayOfWeek) {

				String day = String.valueOf(i - dayOfWeek + 1);
                CalendarUserDetailBean calendarBean = new CalendarUserDetailBean(year,month,i - dayOfWeek + 1);
                calendarBeanList[i] = calendarBean;
				if (sys_year.equals(String.valueOf(year))
						&& sys_month.equals(String.valueOf(month))
						&& sys_day.equals(day)) {

				}
			}
			else {
                CalendarUserDetailBean calendarBean;
                if (month + 1 >12){
                    calendarBean = new CalendarUserDetailBean(year+1,1,j);
                }else{
                    calendarBean = new CalendarUserDetailBean(year,month+1,j);
                }
                calendarBeanList[i] = calendarBean;

				j++;
			}
		}


	}

    public void setOrderDetailInfo(List<UserOrderItem> presaleInfoList){

        for(int i=0;i<calendarBeanList.length;i++){
            for (int j=0;j<presaleInfoList.size();j++){

                // Dates are matched as strings. When several orders share a date, the last one in
                // the list ends up on the cell.
                if (calendarBeanList[i].getYearMonthAndDay().equals(presaleInfoList.get(j).getSchDateAll())){
                    DebugConfig.Log.v(LOGTAG,"equals:");
                    calendarBeanList[i].setInfo(presaleInfoList.get(j));
                }

            }

            DebugConfig.Log.v(LOGTAG,"----calendarBeanList--------:"+calendarBeanList[i].toString());

        }



    }

    public List<Integer> getSelectedItems(){
        List<Integer> ids = new ArrayList<Integer>();
        for(int i=0;i<calendarBeanList.length;i++){

            if (calendarBeanList[i].getState() ==  2){
                // A state-2 cell must carry an order item, since its order detail id is read here.
                // The ids come out in grid order.
                ids.add(Integer.valueOf(calendarBeanList[i].getInfo().getOrderDetailId()));
            }
        }
        return ids;
    }

    /**
     * Counts state-3 cells across all 49, including the leading and trailing days from
     * neighbouring months.
     */
    public int getBoughtItems(){
        int num = 0;
        for(int i=0;i<calendarBeanList.length;i++){

            if (calendarBeanList[i].getState() ==  3){
                num++;
            }
        }
        return num;
    }

    public int setSelected(int position){


        // Only states 3 and 2 toggle. Tapping any other cell changes nothing and returns the count
        // unchanged.
        if (calendarBeanList[position].getState() == 3){

            calendarBeanList[position].setState(2);
            currentSelectSum ++;
            notifyDataSetInvalidated();
        }else if(calendarBeanList[position].getState() == 2){

            currentSelectSum--;

            calendarBeanList[position].setState(3);
            notifyDataSetInvalidated();
        }



        return currentSelectSum;
    }


    /**
     * The month the grid was built around, from 1 to 12 as Joda reports it.
     */
    public int getMonth(){
        return month;
    }
}
