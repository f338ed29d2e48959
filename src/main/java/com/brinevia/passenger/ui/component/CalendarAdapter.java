/*
 * Builds a fixed seven-week month grid around the current month and tracks which cells are
 * selected for booking. The constructor reads today's date, computes the layout through
 * SpecialCalendar and fills calendarBeanList via initDayNumber. setPresaleInfo then attaches sale
 * data to cells by matching dates. Cell state drives both drawing in getView and selection.
 * setSelected, setSelectAll and setUnSelectAll move cells between states 1 and 2, keep
 * currentSelectSum in step and report to the SelectAllListener. getLockItems turns state-2 cells
 * into lock requests.
 */
package com.brinevia.passenger.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevia.common.DebugConfig;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CalendarBean;
import com.brinevia.passenger.bean.LockSeat;
import com.brinevia.passenger.bean.PresaleInfo;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarAdapter extends BaseAdapter {
	private final String LOGTAG = "CalendarAdapter";

	/**
	 * Seven rows of seven columns. Cells left after the leading days and this month's days go to
	 * the next month.
	 */
	public static final int TICKET_DAYS = 49;
	private int daysOfMonth = 0;
	/**
	 * Number of leading cells taken by the previous month. initDayNumber treats it as the index of
	 * the cell holding the 1st.
	 */
	private int dayOfWeek = 0;
	private int daysOfLastMonth = 0;
	private Context context;

	private CalendarBean[] calendarBeanList = new CalendarBean[TICKET_DAYS];

    int year;
    int month;


	private Resources res = null;
	private Drawable drawable = null;
	private int currentFlag = -1;

	private int[] schDateTagFlag = null;
	private String sysDate = "";
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	
	/**
	 * Count of cells in state 2. The selection methods change it and compare it with
	 * CalendarBean.canSelectSum to fire the listener.
	 */
	int currentSelectSum = 0;
	private SelectAllListener selectAllListener;

	public CalendarAdapter(Context context, Resources rs) {
		this.context = context;
		this.res = rs;

        // canSelectSum is static and shared across adapters, so it is zeroed here to stop a count
        // from an earlier grid carrying over.
        CalendarBean.canSelectSum = 0;

		DateTime dateTime = new DateTime();
		sys_year = "" + dateTime.getYear();
		sys_month = "" + dateTime.getMonthOfYear();
		sys_day = "" + dateTime.getDayOfMonth();


		// Joda months run from 1 to 12, which the January and December wrap checks below rely on.
		year = dateTime.getYear();
		month = dateTime.getMonthOfYear();

        CalendarBean cb_start = new CalendarBean(year,month,1);
        DebugConfig.Log.v(LOGTAG,"now:"+cb_start.getYearMonthAndDay());

		daysOfMonth = SpecialCalendar.getDaysOfMonth(year, month);
		dayOfWeek = SpecialCalendar.getWeekdayOfMonth(year, month);

		// The month before January is December of the previous year.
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
		// Returns the position itself, not the bean. Callers work with positions through
		// setSelected.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
		}
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvtext);

        String d = ""+calendarBeanList[position].getDay();
        String dv = calendarBeanList[position].getTicketMsg();

        // Only states 1, 2, 4 and 5 are drawn. For any other state, the view keeps whatever text
        // and colours it last had, or the layout defaults when freshly inflated.
        switch (calendarBeanList[position].getState()){
            case 1:
                SpannableString sp_1 = new SpannableString(d+"\n"+dv);
                // State 1 colours with spans instead of setTextColor. The ff000000 span covers the
                // day digits and the newline, and the ff9302 span runs from the newline to the
                // end. For d "7" and dv "5", the text "7\n5" gets spans 0–2 and 1–3.
                sp_1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ff000000)),0,d.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp_1.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ff9302)),d.length(),d.length()+dv.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDay.setText(sp_1);
                tvDay.setTextSize(12);
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.white_ffffff));
                break;
            case 2:
                SpannableString sp_2 = new SpannableString(d+"\n"+dv);
                tvDay.setText(sp_2);
                tvDay.setTextSize(12);
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.ffaf41));
                tvDay.setTextColor(context.getResources().getColor(R.color.white_ffffff));

                break;
            case 4:
                SpannableString sp_3 = new SpannableString(d+"\n"+dv);
                tvDay.setText(sp_3);
                tvDay.setTextSize(12);
                tvDay.setBackgroundColor(context.getResources().getColor(R.color.f87c48));
                tvDay.setTextColor(context.getResources().getColor(R.color.white_ffffff));

                break;
            case 5:
                // State 5 shows only the day number, in larger text with the dadada colour.
                SpannableString sp_4 = new SpannableString(d);
                tvDay.setText(sp_4);
                tvDay.setTextSize(14);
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

				// temp is the previous month's day shown in cell 0. With 30 days last month and
				// dayOfWeek 3, temp is 28, so cells 0, 1 and 2 hold days 28, 29 and 30.
				int temp = daysOfLastMonth - dayOfWeek + 1;
                CalendarBean calendarBean;
                if (month == 1){
                    calendarBean = new CalendarBean(year-1,12,temp + i);
                }else{
                    calendarBean = new CalendarBean(year,month-1,temp + i);
                }
				calendarBeanList[i] = calendarBean;

			}
			else if (i < daysOfMonth + dayOfWeek) {

				// Cell i holds day i - dayOfWeek + 1. With dayOfWeek 3 and a 31-day month, cells 3
				// to 33 hold days 1 to 31.
				String day = String.valueOf(i - dayOfWeek + 1);
                CalendarBean calendarBean = new CalendarBean(year,month,i - dayOfWeek + 1);
                calendarBeanList[i] = calendarBean;
				if (sys_year.equals(String.valueOf(year))
						&& sys_month.equals(String.valueOf(month))
						&& sys_day.equals(day)) {

					currentFlag = i;
				}
			}
			else {
                CalendarBean calendarBean;
                // The month after December is January of the next year.
                if (month + 1 >12){
                    calendarBean = new CalendarBean(year+1,1,j);
                }else{
                    calendarBean = new CalendarBean(year,month+1,j);
                }
                calendarBeanList[i] = calendarBean;

				// j starts at 1 for the first cell after this month. In the example above, cells
				// 34 to 48 hold next month's days 1 to 15.
				j++;
			}
		}


	}

    /**
     * Makes 49 × n comparisons. Cells with no matching entry are left as they were.
     */
    public void setPresaleInfo(List<PresaleInfo> presaleInfoList){

        for(int i=0;i<calendarBeanList.length;i++){
            for (int j=0;j<presaleInfoList.size();j++){

                // Dates are matched as strings, so getYearMonthAndDay and getSchDateAll must
                // format alike. If two entries share a date, the later one in the list is left on
                // the cell.
                if (calendarBeanList[i].getYearMonthAndDay().equals(presaleInfoList.get(j).getSchDateAll())){
                    DebugConfig.Log.v(LOGTAG,"equals:");
                    calendarBeanList[i].setInfo(presaleInfoList.get(j));
                }

            }

            DebugConfig.Log.v(LOGTAG,"----calendarBeanList--------:"+calendarBeanList[i].toString());

        }



    }

    public List<LockSeat.LockItem> getLockItems(){
        List<LockSeat.LockItem> lockItems = new ArrayList<LockSeat.LockItem>();
        for(int i=0;i<calendarBeanList.length;i++){

            if (calendarBeanList[i].getState() ==  2){
                // Each selected cell becomes one lock item, keyed by its sale id with the constant
                // 1. A state-2 cell must therefore carry info, since getInfo() is dereferenced
                // here.
                lockItems.add(new LockSeat.LockItem(calendarBeanList[i].getInfo().getSchForSaleId(),1));
            }
        }
        return lockItems;
    }

    public int setSelected(int position){


        // Tapping toggles between states 1 and 2. Cells in any other state are left alone, but the
        // all-selected check below still runs.
        if (calendarBeanList[position].getState() == 1){

            calendarBeanList[position].setState(2);
            currentSelectSum ++;
            notifyDataSetInvalidated();
        }else if(calendarBeanList[position].getState() == 2){

            currentSelectSum--;

            // onUnselect fires on each deselect that leaves the count below canSelectSum, even
            // when the count was already below it.
            if (currentSelectSum < CalendarBean.canSelectSum){
                if (selectAllListener !=null)
                    selectAllListener.onUnselect();
            }

            calendarBeanList[position].setState(1);
            notifyDataSetInvalidated();
        }

        // With canSelectSum 3 and two cells picked, selecting a third makes the count 3 and fires
        // onAllSelect. If canSelectSum is 0, a tap on a non-toggling cell also fires it, since 0
        // equals 0.
        if (currentSelectSum == CalendarBean.canSelectSum){
            if (selectAllListener !=null)
                selectAllListener.onAllSelect();
        }

        return currentSelectSum;
    }

    public int setSelectAll(){
        // The count is set to canSelectSum rather than counted, so it matches only when
        // canSelectSum equals the number of cells in state 1 or 2. Neither listener is called.
        currentSelectSum = CalendarBean.canSelectSum;
        for(int i=0;i<calendarBeanList.length;i++){

            if (calendarBeanList[i].getState() == 1) {

                calendarBeanList[i].setState(2);

            }
        }
        notifyDataSetInvalidated();
        return currentSelectSum;
    }

    public int setUnSelectAll(){
        // Only state-2 cells revert to state 1, and the listener is not called.
        currentSelectSum = 0;
        for(int i=0;i<calendarBeanList.length;i++){

            if (calendarBeanList[i].getState() == 2){
                calendarBeanList[i].setState(1);
            }
        }
        notifyDataSetInvalidated();
        return currentSelectSum;
    }

    public void setSelectAllListener(SelectAllListener selectAllListener) {
        this.selectAllListener = selectAllListener;
    }


    /**
     * The month the grid was built around, from 1 to 12.
     */
    public int getMonth(){
        return month;
    }
}
