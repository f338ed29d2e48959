/*
 * Shows the signed-in user's seat orders in a list. The list can be pulled down to refresh or
 * pulled up to load more, and tapping a row opens a full-screen ticket popup. The first load, a
 * refresh, a load-more and a login all end in runHttpRequest. The isRefresh and isLoadMore flags
 * tell its callbacks which spinner to stop and whether to clear the shared list first, and each
 * result rebuilds the adapter over that list. While a ticket is open, a timer posts to mHandler
 * every 750 ms to cycle the date text colour, and dismissing the popup stops it.
 */
package com.brinevia.passenger.ui.fragments.index;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.SeatInfo;
import com.brinevia.passenger.ui.component.ClickListener;
import com.brinevia.passenger.ui.component.RefreshLayout;
import com.brinevia.passenger.ui.component.UserSeatAdapter;
import com.brinevia.passenger.ui.fragments.BaseFragment;
import com.brinevia.utils.DateUtils;
import com.brinevia.utils.DensityUtil;
import com.brinevia.utils.QRCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {

	final int LAYOUT = R.layout.fragment_car;

	View view;
	View headView;
	ListView listview;
	UserSeatAdapter orderAdapter;
	/**
	 * Both flags are set before a request and reset by whichever callback or early return ends it.
	 * A flag left true would make the next result clear the list and stop a spinner that is not
	 * running.
	 */
	boolean isRefresh = false;
	boolean isLoadMore = false;

	LayoutInflater inflater;
	private RefreshLayout mListViewContainer;
	private SwipeRefreshLayout mEmptyViewContainer;

	@Override
	public void onLoad() {
		// Set before the delay so that onSuccess or onError restores the footer. The result
		// replaces the list, as a refresh's does.
		isLoadMore = true;
		
		textMore.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// The 2000 ms delay keeps the footer spinner showing before the request starts. The
		// Handler posts to the looper of the thread that calls onLoad.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				runHttpRequest();
			}
		}, 2000);
	}

	private View footerLayout;
	private TextView textMore;
	private ProgressBar progressBar;

	/**
	 * Shared by the adapter and showTicket. Rows are read from it by position, and each result
	 * clears it or appends to it in place before a new adapter is built over it.
	 */
	List<SeatInfo> list = new ArrayList<SeatInfo>();

	public static CarFragment newInstance() {
		CarFragment carFragment = new CarFragment();
		return carFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(LAYOUT, null);
		headView = inflater.inflate(R.layout.item_order_header, null);
		initView();
		return view;
	}

	void initView() {

		mListViewContainer = (RefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout_listView);
		mEmptyViewContainer = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout_emptyView);
		listview = (ListView) view.findViewById(R.id.listview);
		// The footer holds the "more" text and a progress bar, which onLoad and the request
		// callbacks swap between.
		footerLayout = inflater.inflate(R.layout. listview_footer, null);
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
		textMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		// Header and footer are added before any adapter is set, which older Android releases
		// require for addHeaderView.
		listview.addHeaderView(headView);
		listview.addFooterView(footerLayout);
		mListViewContainer.setOnLoadListener(this);
		mListViewContainer.setChildView(listview);

		onCreateSwipeToRefresh(mListViewContainer);
		onCreateSwipeToRefresh(mEmptyViewContainer);

		// The empty view is itself a SwipeRefreshLayout wired to this fragment, so pulling down
		// still refreshes when the list has no rows.
		listview.setEmptyView(mEmptyViewContainer);
		
		initLoadingView();
		// The loading panel is swapped for the list after a fixed 3000 ms, whether or not the
		// first request has returned.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				view.findViewById(R.id.layout_progress).setVisibility(View.GONE);
				view.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
			}
		}, 3000);
	}

	private void onCreateSwipeToRefresh(SwipeRefreshLayout refreshLayout) {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorScheme(R.color.yellow_ff4d02,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
	}

	@Override
	public void onRefresh() {
		// isRefresh is set only inside the delayed task, so for the first second after a pull the
		// flag is still false.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isRefresh = true;
				runHttpRequest();
			}

		}, 1000);
	}

	void initLoadingView() {
		
		runHttpRequest();
	}

	private void runHttpRequest() {
		// Without a login no request is sent, but the spinners must still be stopped or they keep
		// spinning.
		if (!checkLogin()) {
			if (isRefresh) {
				isRefresh = false;
				mListViewContainer.setRefreshing(false);
				mEmptyViewContainer.setRefreshing(false);
			}
			if (isLoadMore) {
				isLoadMore = false;
				mListViewContainer.setLoading(false);
				textMore.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			return;
		}

		// The page and limit are fixed, so every call, load-more included, asks for the same first
		// ten orders. The list is replaced with them rather than extended.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", APPConfig.UserData.getId());
		params.put("page", "0");
		params.put("limit", "10");
		WebApi.startHttpRequest(context,
				WebApi.ACTION_USER_ORDER_SEAT, params,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						// The list is cleared on a refresh or a load-more. The first load's results
						// are added to the empty list.
						if (isRefresh) {
							list.clear();
							isRefresh = false;
							mListViewContainer.setRefreshing(false);
							mEmptyViewContainer.setRefreshing(false);
						}
						if (isLoadMore) {
							isLoadMore = false;
							list.clear();
							mListViewContainer.setLoading(false);
							textMore.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						if (responseData.getResult()) {

							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());
							DebugConfig.Log.v(
									LOGTAG,
									"responseData:"
											+ responseData.getResponseString());

							// The response string is parsed as a JSON array of SeatInfo. A null
							// parse result adds nothing to the list.
							List<SeatInfo> data = gson
									.fromJson(
											responseData.getResponseString(),
											new TypeToken<List<SeatInfo>>() {
											}.getType());
							if (data != null)
								list.addAll(data);
							DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
							setListView();
							notifiDataSetChanged();
						} else {
							// A failed result empties the list and rebuilds the adapter so the
							// empty view appears. A transport error in onError leaves the list as
							// it was.
							list.clear();
							setListView();
							DebugConfig.Log.v(
									LOGTAG,
									"errorcode:"
											+ responseData.getErrorCode()
											+ " errormsg:"
											+ responseData.getErrorMsg());
						}
						
						
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						
						if (isRefresh) {
							isRefresh = false;
							mListViewContainer.setRefreshing(false);
							mEmptyViewContainer.setRefreshing(false);
						}
						if (isLoadMore) {
							isLoadMore = false;
							mListViewContainer.setLoading(false);
							textMore.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.GONE);
						}
						
					}

				});
	}

	/**
	 * A new UserSeatAdapter is built over list on every call, so the click listener is attached
	 * again each time. The position it reports is used by showTicket as an index into list.
	 */
	void setListView() {
		DebugConfig.Log.v(LOGTAG, "initListView()");

		orderAdapter = new UserSeatAdapter(context, list);
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});

		orderAdapter.setClickListener(new ClickListener() {

			@Override
			public void onClick(int position) {
				showTicket(position);
			}
		});
	}
	
	
	/**
	 * posi must be a valid index into list, since list.get is called with it twice.
	 */
	void showTicket(int posi) {

		SeatInfo info = list.get(posi);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.window_car_ticket, null);
		// 创建PopupWindow实例
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);

		popupWindow.setTouchable(true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		RelativeLayout mainLayout = (RelativeLayout) contentView
				.findViewById(R.id.layout_main);
		LinearLayout contentLayout = (LinearLayout) contentView
				.findViewById(R.id.layout_content);
		ImageView ivQrcode = (ImageView) contentView
				.findViewById(R.id.iv_qrcode);
		TextView tvDate = (TextView) contentView.findViewById(R.id.tv_date);
		TextView tvTime = (TextView) contentView.findViewById(R.id.tv_time);
		ImageView ivClose = (ImageView) contentView.findViewById(R.id.iv_close);
		
		// getRandomColor must return a string Color.parseColor accepts, such as "#RRGGBB", or
		// parseColor throws.
		contentLayout.setBackgroundColor(Color.parseColor(info.getRandomColor()));
		tvDate.setText(DateUtils.convertDateIgnoreYearWithLine(info.getSchDate()));
		tvTime.setText(info.getSchTime() + "始发 " + info.getStartPoiName()
				+ " 至 " + info.getEndPoiName());
		
		// Kept in fields so mHandler can recolour the date while the popup is open. onDismiss sets
		// them back to null.
		tvDateView = tvDate;
		tvTimeView = tvTime;
		
		TextView tvCode1 = (TextView) contentView.findViewById(R.id.tv_code1);
		TextView tvCode2 = (TextView) contentView.findViewById(R.id.tv_code2);
		TextView tvCode3 = (TextView) contentView.findViewById(R.id.tv_code3);
		TextView tvCode4 = (TextView) contentView.findViewById(R.id.tv_code4);
		
		String code = info.getRandomCode();
		
		// Each of the first four characters of the code goes into its own box. For "AB", code1 and
		// code2 get "A" and "B", subSequence(2, 3) throws, and code3 and code4 stay empty. For a
		// null code all four stay empty.
		CharSequence code1 = "", code2 = "", code3 = "", code4 = "";
		try {
			code1 = code.subSequence(0, 1);
			code2 = code.subSequence(1, 2);
			code3 = code.subSequence(2, 3);
			code4 = code.subSequence(3, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		tvCode1.setText(code1);
		tvCode2.setText(code2);
		tvCode3.setText(code3);
		tvCode4.setText(code4);

		ivClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		// The QR code encodes the order id at a 300 dp square, with the app icon bitmap passed to
		// the generator.
		String qrcodeMsg = list.get(posi).getId();
		int width = DensityUtil.dip2px(context, 300);

		Bitmap appIcon = BitmapFactory.decodeResource(getActivity()
				.getResources(), R.mipmap.app_icon);

		Bitmap qrCode = QRCodeUtil.createQRImage(qrcodeMsg, width, width,
				appIcon);
		ivQrcode.setImageBitmap(qrCode);

		int marginleft = DensityUtil.dip2px(context, 40);
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;// 获取屏幕分辨率宽度
		int heightPixels = dm.heightPixels;
		LayoutParams lp = ivQrcode.getLayoutParams();
		// The shown size is the screen width minus four 40 dp margins. If 40 dp is 120 px on a
		// 1080 px wide screen, the image is 1080 - 480 = 600 px square.
		int iv_width = mScreenWidth - marginleft * 4;
		lp.width = iv_width;// 控制图片的宽
		lp.height = iv_width;// 控制图片的高
		ivQrcode.setLayoutParams(lp);
		ivQrcode.setMaxWidth(iv_width);
		ivQrcode.setMaxHeight(iv_width);
		
		mainLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// ARGB 0x50bababa is a grey at alpha 0x50, about 31% opaque, laid behind the ticket
		// content.
		ColorDrawable dw = new ColorDrawable(0x50bababa);
		popupWindow.setBackgroundDrawable(dw);
		
		// Nulling the views before stopping the timer makes any message already queued on mHandler
		// do nothing.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				tvDateView = null;
				tvTimeView = null;
				stopRecycle();
			}
		});
		
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The first tick fires at once, so the date takes the colour for the current static count
		// as soon as the popup shows.
		startRecycle();
	}
	
	TextView tvDateView = null;
	TextView tvTimeView = null;
	private Timer mCycleTimer;

	private TimerTask mCycleTask;

	// Cycles the ticket date colour while the popup is shown
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the fragment, so the TimerTask's background thread never
		// touches views directly. Because color is static, the cycle resumes where the last popup
		// left it.
		public void handleMessage(Message msg) {

			if (tvDateView != null && tvTimeView != null) {
				setColor(tvDateView, tvTimeView, color);
				color++;
			}
		};
	};

	/**
	 * Any earlier timer and task are cancelled first so only one cycle runs, even if a second
	 * ticket opens before the first is dismissed.
	 */
	void startRecycle() {
		DebugConfig.Log.v(LOGTAG, "startRecycle");
		if (mCycleTimer != null) {
			mCycleTimer.cancel();
		}
		if (mCycleTask != null) {
			mCycleTask.cancel();
		}

		mCycleTimer = new Timer();

		mCycleTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};

		// The first tick comes at 0 ms and then one every 750 ms, each sending an empty message to
		// mHandler.
		mCycleTimer.schedule(mCycleTask, 0, 750);
	}

	/**
	 * Works with no timer started, as onDestroy may call it. A cancelled Timer cannot be scheduled
	 * again, which is why startRecycle makes a new one.
	 */
	void stopRecycle() {
		DebugConfig.Log.v(LOGTAG, "stopRecycle");
		if (mCycleTask != null) {
			mCycleTask.cancel();
		}
		if (mCycleTimer!=null) {
			mCycleTimer.cancel();
		}
		
	}

	/**
	 * Static, so the count carries across instances and popups. setColor reduces it modulo 7 to
	 * pick one of the seven colours below.
	 */
	static int color = 0;
	final int color0 = Color.rgb(255, 122, 0);
	final int color1 = Color.rgb(255, 255, 0);
	final int color2 = Color.rgb(0, 255, 0);
	final int color3 = Color.rgb(0, 255, 255);
	final int color4 = Color.rgb(255, 0, 255);
	final int color5 = Color.rgb(0, 0, 255);
	final int color6 = Color.rgb(255, 0, 0);

	/**
	 * The colour is picked as color % 7. For example, color 9 gives 2 and the green color2. Only
	 * the date text changes, though both views must be non-null.
	 */
	void setColor(TextView tvDate, TextView tvTime, int color) {
		try {
			int i = color % 7;
			switch (i) {
			case 0:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color0);
				}
				break;
			case 1:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color1);
				}
				break;
			case 2:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color2);
				}
				break;
			case 3:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color3);
				}
				break;
			case 4:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color4);
				}
				break;
			case 5:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color5);
				}
				break;
			case 6:
				if (tvDate != null && tvTime != null) {
					tvDate.setTextColor(color6);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the adapter that the list changed, so the list redraws its rows.
	 */
	void notifiDataSetChanged() {
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gates every request. When it returns false, runHttpRequest only stops any spinners and
	 * returns.
	 */
	boolean checkLogin() {
		return APPConfig.getUserMsg(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRecycle();
	}

	/**
	 * The flags are untouched here, so the results are added to whatever the list currently holds.
	 */
	public void onLoginSuccess() {
		runHttpRequest();
	}

	/**
	 * Emptying the list and rebuilding the adapter shows the empty view without sending a request.
	 */
	public void onLogoutSuccess() {
		list.clear();
		setListView();
	}

}
