/*
 * Shows one scheduled bus run on a Baidu map and lets the passenger buy tickets for it. onCreate
 * reads the run id and time from the intent, requests the run detail and sets up the map. When the
 * detail arrives, initView fills the header, the horizontal stop strip and the toggle. The stop
 * markers are drawn either then or by a call delayed 5000 ms, whichever finds the stop list
 * filled. The route line is drawn separately from a second request. Buying goes presale request,
 * calendar popup, optional coupon via CouponActivity, seat-lock request, then PayActivity, and a
 * pay-result broadcast closes this screen.
 */
package com.brinevia.passenger.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.LockSeat;
import com.brinevia.passenger.bean.PresaleInfo;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.bean.ViaPoisDetail;
import com.brinevia.passenger.ui.component.CalendarAdapter;
import com.brinevia.passenger.ui.component.MapLineAdapter;
import com.brinevia.passenger.ui.component.SelectAllListener;
import com.brinevia.utils.Commons;
import com.brinevia.utils.DateUtils;
import com.brinevia.utils.DensityUtil;

import it.sephiroth.android.library.widget.HListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购票
 */
public class BusLineDetailMapActivity extends BaseActivity {
    HListView listView;
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Interval in milliseconds between location fixes, handed to the LocationClient option; the
     * client only runs between onStart and onStop, so fixes arrive about every four seconds while
     * the screen is visible.
     */
    private static final int SCAN_SPAN = 4000;//定位刷新时间
    private LocationClient mLocationClient;
    private BusLocationListener mBusLocationListener;
    private static final String COOR_TYPE = "bd09ll";// 坐标系
    private static final float MAP_ZOOM = 12;
    /**
     * Rebuilt by every showInfoWindow call and holds only the latest window.
     */
    private InfoWindow mInfoWindow;
    private static final int infoWindowOffset = 35;
    /**
     * Pixel y offset for every stop info window, computed in onCreate as minus 35 dp in pixels; on
     * a screen with 3 px per dp it is -105.
     */
    int offset;
    /**
     * Cleared by the first location fix so that only that fix recentres the map; later fixes only
     * move the location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Fallback centre used by center2myLoc until the first fix overwrites these two fields.
     */
    private double mCurrentLantitude = 23.147809;// 初始位置
    private double mCurrentLongitude = 113.331548;
    BitmapDescriptor bdMyLoc = BitmapDescriptorFactory.fromResource(R.drawable.icon_myloc);//当前位置
    BitmapDescriptor bdStart = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_start);//起点
    BitmapDescriptor bdPassin = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_pass_in);//途中上车点
    BitmapDescriptor bdPassout = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_pass_out);//途中下车点
    BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_end);//终点
    /**
     * Markers in the order initOverlay added them, so a clicked marker's index here is used as the
     * stop position in showInfoWindow.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    /**
     * Inflated once in initView and reused by every showInfoWindow call, which rewrites its texts
     * and snapshots it into a bitmap.
     */
    View mapPoiView;
    /**
     * Null until the detail response is parsed; every method reached from initView reads it, so
     * initView must not run earlier.
     */
    private SchPlantDefault schPlantDefault;
    List<ViaPoisDetail> viaPoisDetailList;
    /**
     * Route coordinates appended by runHttpRequestForLine and drawn as one polyline by drawLines.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    ToggleButton tb;
    /**
     * Run id from the intent, reused by the detail, route, presale and buy requests.
     */
    String id = "";
    String time = "";
    List<PresaleInfo> presaleInfoList;
    /**
     * Number of selected calendar days, taken from the adapter's return values and reset to 0 each
     * time the purchase popup opens.
     */
    static int days = 0;//天数
    /**
     * Per-day price taken from the first presale entry; every selected day is charged this same
     * amount.
     */
    static float price = 0;//每天的单价 默认是数组的第一个元素
    /**
     * Points at the coupon label of the open purchase popup and is set to null on dismiss, so
     * onActivityResult writes a coupon name only while a popup is showing.
     */
    TextView tvCouponName = null;//选择一张代金券
    /**
     * 0 means no coupon and is sent as-is in the LockSeat request.
     */
    int couponId = 0;//优惠券id
    boolean overlayDue = false;//set once the delayed initOverlay has run; later details draw their own stops

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first and unregistered in onDestroy, so the pay-result broadcast can close
        // this screen at any point while it exists.
        registerReceiver();
        setContentView(R.layout.activity_busline_map);
        offset = -1 * DensityUtil.dip2px(context, infoWindowOffset);
        hasBackButton = true;
        // Must run before setMapView: it stores id from the intent, and the route request started
        // in setMapView sends that id.
        initOrderDetailData();
        // Assigns mBaiduMap, which initOverlay, showInfoWindow and the location listener use.
        setMapView();
    }

    /**
     * Runs only after the detail response has set schPlantDefault. The overlay is drawn here only
     * if the delayed call in setMapView has already run; otherwise that delayed call draws it.
     */
    void initView() {
        // Inflated before the strip is built, because a strip item click calls showInfoWindow,
        // which fills this view.
        mapPoiView = View.inflate(this, R.layout.view_map_poi, null);
        initBusMsg();
        initHListView();
        initToggleView();
        if (overlayDue)
            initOverlay();
    }

    /**
     * 上方的班车信息
     */
    void initBusMsg() {
        // Requires schPlantDefault to be non-null. Each value gets a fixed unit: "始发" after the
        // time, "公里" after the distance, "到达" before the arrival time and "元" after the price.
        TextView tvTicketTimeDesc = (TextView) findViewById(R.id.tv_ticket_time_desc);
        TextView tvTime = (TextView) findViewById(R.id.tv_time);
        TextView tvBusNumber = (TextView) findViewById(R.id.tv_bus_number);
        TextView tvStar = (TextView) findViewById(R.id.tv_start);
        TextView tvEnd = (TextView) findViewById(R.id.tv_end);
        TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
        TextView tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        TextView tvPrice = (TextView) findViewById(R.id.tv_price);

        tvTicketTimeDesc.setText(APPConfig.SERVER_CF_SALE_STOP);
        tvTime.setText(schPlantDefault.getTime() + "始发");
        tvDistance.setText(schPlantDefault.getDistinct() + "公里");
        tvBusNumber.setText(schPlantDefault.getSchCode());
        tvStar.setText(schPlantDefault.getStartPoiName());
        tvEnd.setText(schPlantDefault.getEndPoiName());
        tvEndTime.setText("到达" + schPlantDefault.getArriveAt());
        tvPrice.setText(Commons.SubZero("" + schPlantDefault.getPrice()) + "元");
    }

    /**
     * 从点击的item中获取数据id 传入服务器请求
     */
    void initOrderDetailData() {
        // "data_1" carries the run id and "data_2" the time; both are sent to the server
        // unchanged.
        id = getIntent().getStringExtra("data_1");
        time = getIntent().getStringExtra("data_2");
        DebugConfig.Log.v(LOGTAG, "id:" + id);
        DebugConfig.Log.v(LOGTAG, "time:" + time);
        runHttpRequest(id, time);
    }

    /**
     * A response flagged as failed is only logged, and onError does nothing, so in those cases
     * initView never runs and the screen keeps its layout defaults.
     */
    void runHttpRequest(String id, String time) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("time", time);
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLANT_DETAIL,
                params,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            // The body is parsed into schPlantDefault before initView, which reads
                            // it throughout.
                            schPlantDefault = gson.fromJson(responseData.getResponseString(),
                                    new TypeToken<SchPlantDefault>() {
                                    }.getType());
                            DebugConfig.Log.v(LOGTAG, "bean:" + schPlantDefault.toString());
                            initView();
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
                                    + " errormsg:" + responseData.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
    }

    void initHListView() {
        // A null stop list leaves the strip without an adapter and also makes initOverlay draw
        // nothing.
        viaPoisDetailList = schPlantDefault.getViaPoisDetail();
        if (viaPoisDetailList != null) {
            listView = (HListView) findViewById(R.id.hListView1);
            listView.setItemsCanFocus(false);
            MapLineAdapter linesAdapter = new MapLineAdapter(context, viaPoisDetailList);
            listView.setAdapter(linesAdapter);
            // Tapping a stop in the strip centres the map on it and opens its info window; pos is
            // the index in viaPoisDetailList.
            linesAdapter.setClickListener(new MapLineAdapter.ButtonClickListener() {
                @Override
                public void onClick(int pos) {
                    center2POI(pos);
                    showInfoWindow(pos);
                }
            });
        }
    }

    void initToggleView() {
        tb = (ToggleButton) findViewById(R.id.tb_expand_colapse);
        final LinearLayout layoutAnim = (LinearLayout) findViewById(R.id.layout_list_anim);
        LinearLayout layoutToggle = (LinearLayout) findViewById(R.id.layout_toggle);
        final LinearLayout layoutlist = (LinearLayout) findViewById(R.id.layout_list);
        final Animation slidedown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        final Animation slideup = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        // Closing sets the list INVISIBLE at once, which keeps its space while the slide-up plays,
        // and this listener collapses it to GONE when the animation ends.
        slideup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutlist.setVisibility(View.GONE);
                layoutAnim.clearAnimation();
            }
        });

        // Tapping the row flips the toggle, which fires the change listener below, so the row and
        // the button both open and close the list.
        layoutToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb.isChecked()) {
                    tb.setChecked(false);
                } else {
                    tb.setChecked(true);
                }
            }
        });
        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tb.isChecked()) {
                    layoutAnim.startAnimation(slidedown);
                    layoutlist.setVisibility(View.VISIBLE);
                } else {
                    layoutAnim.startAnimation(slideup);
                    layoutlist.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The presale request is sent only when APPConfig.getUserMsg returns true; otherwise a tap
        // does nothing here.
        Button btnBuy = (Button) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (APPConfig.getUserMsg(context))
                    runBuyHttpRequest(id,time);
            }
        });
    }

    void runBuyHttpRequest(String id, String date) {
        // Each path hides this dialog again: a failed result or onError does it here, and a
        // success does it in showBuyInfoWindow, including its empty-list branch.
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schPlantId", id);
        params.put("schTime", date);
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLANT_PRESALEINFO,
                params,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            // Parsed into the presale list; a null or empty result is handled at
                            // the start of showBuyInfoWindow.
                            presaleInfoList = gson.fromJson(responseData.getResponseString(),
                                    new TypeToken<List<PresaleInfo>>() {
                                    }.getType());
                            DebugConfig.Log.v(LOGTAG, "bean presaleInfoList:" + presaleInfoList.toString());
                            showBuyInfoWindow();
                        } else {
                            hideLoadingDialog();
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
                                    + " errormsg:" + responseData.getErrorMsg());
                            showToast("加载数据失败");

                        }

                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        hideLoadingDialog();
                        showToast("加载数据失败");
                    }
                });
    }

    /**
     * 弹框选择购买票的数量
     */
    void showBuyInfoWindow() {
        // Cleared on every opening so that a day count, price or coupon from an earlier popup
        // never reaches the next seat lock.
        price = 0;
        days = 0;
        couponId = 0;
        if (presaleInfoList == null || presaleInfoList.isEmpty()) {
            hideLoadingDialog();
            showToast("加载数据失败");
            return;
        }
        // Only the first entry's price is used; with entries priced 12.5 and 15, every selected
        // day costs 12.5.
        price = presaleInfoList.get(0).getPrice();
        View contentView = LayoutInflater.from(context).inflate(R.layout.calendar, null);
        // Full-screen popup whose root layout is dismissed by a tap, set up below.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);//可点击
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        final CalendarAdapter calV = new CalendarAdapter(this, getResources());
        final CheckBox cbSelectAll = (CheckBox) contentView.findViewById(R.id.cb_selectall);
        final TextView tvMoney = (TextView) contentView.findViewById(R.id.tv_money);
        final TextView tvDay = (TextView) contentView.findViewById(R.id.tv_day);
        Button btnPay = (Button) contentView.findViewById(R.id.btn_pay);
        //标题 月份
        TextView tvMonth = (TextView) contentView.findViewById(R.id.tv_month);
        //主布局 点击消失
        RelativeLayout mainLayout = (RelativeLayout) contentView.findViewById(R.id.layout_main);
        //优惠券
        RelativeLayout couponLayout = (RelativeLayout) contentView.findViewById(R.id.layout_coupon);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择代金券
                Intent intent = new Intent(BusLineDetailMapActivity.this, CouponActivity.class);
                intent.putExtra("data", true);
                // Request code 1016 is matched in onActivityResult, which stores the chosen coupon
                // there.
                startActivityForResult(intent, 1016);
            }
        });
        tvCouponName = (TextView) contentView.findViewById(R.id.tv_coupon_name);

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the total for the current price and day count together with the adapter's
                // locked items; 12.5 per day over 3 days sends 37.5.
                runHttpRequestForLock(getTotalPrice(price, days), calV.getLockItems(), popupWindow);
            }
        });

        // Starts from zero: the money view shows "0.0元" and the day view "共0天" until a day is
        // picked.
        setInfoWindowText(tvMoney,0,tvDay,0);
        tvMonth.setText(DateUtils.monthToUppder(calV.getMonth()) + "月");
        calV.setPresaleInfo(presaleInfoList);
        final GridView gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setAdapter(calV);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's return value becomes the day count and drives the total; a return
                // of 2 at price 12.5 shows "25.0元" and "共2天".
                days = calV.setSelected(position);

                setInfoWindowText(tvMoney,getTotalPrice(price, days),tvDay,days);

            }
        });
        //全选
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all and clear-all both take the adapter's returned count, so days follows
                // what the calendar reports.
                if (cbSelectAll.isChecked()) {
                    days = calV.setSelectAll();
                    setInfoWindowText(tvMoney,getTotalPrice(price, days),tvDay,days);
                    DebugConfig.Log.v(LOGTAG,"price "+price);
                    DebugConfig.Log.v(LOGTAG,"days "+days);
                    DebugConfig.Log.v(LOGTAG,"price * days "+getTotalPrice(price, days));

                } else {
                    days = calV.setUnSelectAll();
                    setInfoWindowText(tvMoney,getTotalPrice(price, days),tvDay,days);
                }
            }
        });
        // The adapter ticks or unticks the box here; setChecked does not fire the click listener
        // above, so this does not rerun select-all or change days.
        calV.setSelectAllListener(new SelectAllListener() {
            @Override
            public void onAllSelect() {
                cbSelectAll.setChecked(true);
            }

            @Override
            public void onUnselect() {
                cbSelectAll.setChecked(false);
            }
        });
        //弹框消失时 清空代金券控件的引用
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Drops the reference to the closed popup's label so that a later coupon result is
                // not written into it.
                tvCouponName = null;
            }
        });

        ColorDrawable dw = new ColorDrawable(0x50BABABA);
        popupWindow.setBackgroundDrawable(dw);
        // Shown at the bottom of this activity's layout_main, and the loading dialog is hidden
        // only once the popup is up.
        popupWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.BOTTOM, 0, 0);
        hideLoadingDialog();
    }

    void setInfoWindowText(TextView tvMoney,float money,TextView tvDay, int days) {
            // The amount uses Java's float text form and only the amount, not the unit, is
            // coloured: 37.5 becomes "37.5元" with "37.5" coloured, and 0 becomes "0.0元".
            String moneyStr = money + "";
            String yuan = "元";
            SpannableString sp = new SpannableString(moneyStr + yuan);
            sp.setSpan(new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.yellow_ff4d02)), 0,
                    moneyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMoney.setText(sp);
            // A count of 3 becomes "共3天".
            tvDay.setText("共"+ days +"天");
    }

    /**
     * Adds the unit price once per selected day, then rounds half up to two decimals.
     * Example: 12.5 and 3 days give 37.5, scaled to 37.50 and returned
     * as 37.5f. Zero or negative days give 0.
     */
    float getTotalPrice(float money, int days) {
        float totalMoney = 0;

        // Summing in float can leave the total slightly off the exact decimal sum; the BigDecimal
        // step below rounds that away to two places.
        for (int i = 0; i < days ; i++) {
            totalMoney = totalMoney + money;
        }
        int scale = 2;
        int roundingMode = BigDecimal.ROUND_HALF_UP;
        // The double constructor keeps the float's exact binary value, and setScale then rounds
        // half up, so a sum of 0.125 becomes 0.13.
        BigDecimal bd = new BigDecimal((double) totalMoney);
        bd = bd.setScale(scale, roundingMode);
        return bd.floatValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1016:
                // Result 1017 means a coupon was chosen: data_1 is its name for the label and
                // data_2 its id, 0 if absent. Any other result clears the coupon and restores the
                // prompt text.
                if (resultCode == 1017) {
                    String couponName = data.getStringExtra("data_1");
                    couponId = data.getIntExtra("data_2", 0);
                    // Null once the popup is dismissed; couponId is still updated then, but the
                    // next showBuyInfoWindow resets it to 0.
                    if (tvCouponName != null)
                        tvCouponName.setText(couponName);
                } else {
                    couponId = 0;
                    if (tvCouponName != null)
                        tvCouponName.setText("请选择可用的代金券");
                }
                break;

        }
    }

    /**
     * 提交坐席和优惠券信息 生成订单
     */
    void runHttpRequestForLock(float totalMoney, List<LockSeat.LockItem> lockitems, final PopupWindow popupWindow) {
        showLoadingDialog();
        // couponId is the coupon picked in this popup, or 0: showBuyInfoWindow clears it.
        LockSeat lockSeat = new LockSeat(APPConfig.UserData.getId(), totalMoney, couponId, lockitems);
        // The body combines the user id from APPConfig.UserData, the total, the coupon and the
        // locked items, and it is sent as one JSON string rather than a parameter map.
        String jsonStr = gson.toJson(lockSeat);
        WebApi.startHttpRequest(context,
                WebApi.ACTION_USER_LOCKSEAT,
                jsonStr,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        // The popup is dismissed only on success; on a failed result it stays open
                        // with the server's message shown, so the user can change the selection
                        // and pay again.
                        hideLoadingDialog();
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            popupWindow.dismiss();
                            try {
                                // The order number is read as an int field named orderno; if it is
                                // missing or not an int, the exception is printed and no payment
                                // screen opens, although the popup is already closed.
                                JSONObject j = new JSONObject(responseData.getResponseString());
                                int orderno = j.getInt("orderno");
                                Intent intent = new Intent(BusLineDetailMapActivity.this, PayActivity.class);
                                intent.putExtra("data_1", APPConfig.PAY_TYPE_TICKET_ORDER);
                                intent.putExtra("data_2", orderno);//订单号
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
                                    + " errormsg:" + responseData.getErrorMsg());
                            showToast(responseData.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        hideLoadingDialog();
                        showToast("连接服务器失败");
                    }
                });
    }

///////////////百度地图////////////////////////////////////////////////////

    /**
     * 线路规划 百度地图
     */
    void setMapView() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置地图类型
        // 设置默认缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(MAP_ZOOM);
        // Later recentring uses newLatLng, which changes only the centre, so this zoom level stays
        // in place.
        mBaiduMap.setMapStatus(msu);
        initMyLocation();
        runHttpRequestForLine();
        // initOverlay reads viaPoisDetailList, which is filled only when the response to the detail
        // request reaches initHListView. If that list is still null after 5000 ms, this call draws no
        // markers, and initView draws them once the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayDue = true;
                // If the activity was destroyed within the 5000 ms, mBaiduMap is null and
                // initOverlay returns at once.
                initOverlay();
            }
        }, 5000);
    }

    private void runHttpRequestForLine() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("SchPlantId", id);
        WebApi.startHttpRequest(context,
                WebApi.ACTION_LINEPOI,
                params,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                            try {
                                // Expects an object whose "Data" array holds objects with numeric
                                // Lat and Lng. A missing key throws, the exception is printed and
                                // drawLines is skipped, while points already appended stay in the
                                // list.
                                JSONObject j = new JSONObject(responseData.getResponseString());
                                JSONArray jsonArray = j.getJSONArray("Data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject temp = (JSONObject) jsonArray.get(i);
                                        points.add(new LatLng(temp.getDouble("Lat"), temp.getDouble("Lng")));
                                    }
                                }
                                drawLines();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            DebugConfig.Log.v(LOGTAG, "point list:" + points);
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode()
                                    + " errormsg:" + responseData.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
    }

    void drawLines() {
        // Nothing is drawn for an empty list, for example when Data is an empty array.
        if (points.isEmpty())
            return;
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(getResources().getColor(R.color.blue_904090d2))
                .points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * 发布途经点
     */
    void initOverlay() {
        // Returns when the detail has not arrived yet or when onDestroy has cleared mBaiduMap.
        if (viaPoisDetailList == null || mBaiduMap == null)
            return;
        for (int i = 0; i < viaPoisDetailList.size(); i++) {
            ViaPoisDetail viaPoisDetail = viaPoisDetailList.get(i);
            LatLng latLng = new LatLng(viaPoisDetail.getLat(),
                    viaPoisDetail.getLng());
            // 图标
            BitmapDescriptor bd = null;
            // Icons follow the position in the list: the first stop gets the start icon, the last
            // the end icon, and stops in between get the boarding icon for poiType 1 and the
            // alighting icon for any other type. For four stops with types [x,1,2,x] the result is
            // start, boarding, alighting, end. A one-stop list gets only the start icon, because
            // the first branch wins.
            if (i == 0) {
                bd = bdStart;
            } else if (i == viaPoisDetailList.size() - 1) {
                bd = bdEnd;
            } else {
                if (viaPoisDetail.getPoiType() == 1)
                    bd = bdPassin;
                else
                    bd = bdPassout;
            }

            try {
                OverlayOptions overlayOptions = new MarkerOptions()
                        .position(latLng).icon(bd).zIndex(9).draggable(false);
                if (overlayOptions != null) {
                    // The returned overlay is cast to Marker and kept so that the click listener
                    // can map it back to its stop.
                    Marker m = (Marker) mBaiduMap.addOverlay(overlayOptions);
                    markerList.add(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mBaiduMap
                .setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    public boolean onMarkerClick(Marker marker) {
                        // The clicked marker's index in markerList is used as the stop position.
                        int posi = markerList.indexOf(marker);
                        showInfoWindow(posi);
                        return true;
                    }
                });
    }

    /**
     * 点击途经点 显示信息
     */
    void showInfoWindow(int posi) {
        // Fills the shared view with the stop title and, for poiType 1 or 2, a boarding or
        // alighting state string, then turns it into a bitmap for an InfoWindow at the stop's
        // coordinates with the computed y offset; tapping the window hides it.
        TextView tvStationName = (TextView) mapPoiView.findViewById(R.id.tv_station_name);
        tvStationName.setText(viaPoisDetailList.get(posi).getTitle());
        TextView tvStationState = (TextView) mapPoiView.findViewById(R.id.tv_station_state);
        if (viaPoisDetailList.get(posi).getPoiType() == 1) {
            tvStationState.setText(R.string.get_position);
        } else if (viaPoisDetailList.get(posi).getPoiType() == 2) {
            tvStationState.setText(R.string.leave_position);
        }
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();
            }
        };
        LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi).getLng());
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPoiView), ll, offset, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 定位初始化 百度定位
     */
    private void initMyLocation() {
        // Sets GPS, coordinate type and the 4000 ms interval but does not start the client;
        // onStart starts it.
        mLocationClient = new LocationClient(this);
        mBusLocationListener = new BusLocationListener();
        // 注册监听函数
        mLocationClient.registerLocationListener(mBusLocationListener);
        LocationClientOption option = new LocationClientOption();
        // 打开GPS
        option.setOpenGps(true);
        // 设置坐标类型
        option.setCoorType(COOR_TYPE);
        option.setScanSpan(SCAN_SPAN);
        mLocationClient.setLocOption(option);
    }

    private void center2myLoc() {
        // Uses the last saved fix or, before any fix, the initial coordinates.
        LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    private void center2POI(int posi) {
        // Pans to stop posi of viaPoisDetailList without changing the zoom.
        LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(), viaPoisDetailList.get(posi).getLng());
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 监听方法
     */
    public class BusLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // map view 销毁后不在处理新接收的位置
            if (bdLocation == null || mMapView == null) {
                return;
            }
            // Each fix moves the location dot with its accuracy radius and saves the position for
            // center2myLoc.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            mCurrentLantitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();

            // The configuration is rebuilt on each fix in NORMAL mode with the default location
            // icon, since null is passed.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    mCurrentMode, true, null);
            mBaiduMap.setMyLocationConfigeration(config);

            // 第一次定位时，将地图位置移动到当前位置
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启图层定位
        mBaiduMap.setMyLocationEnabled(true);
        // The client is started only if it is not already running; center2myLoc then pans to the
        // last saved or initial position.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        center2myLoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // mBaiduMap is set to null after the map view is destroyed, so a pending delayed
        // initOverlay returns early.
        mMapView.onDestroy();
        mBaiduMap = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view is resumed and paused in step with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭图层定位
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
    }

    /**
     * 收到支付结果广播时finish
     */
    void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinevia.pay.result");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and any delivery of it finishes this screen.
            if (intent.getAction().equals("com.brinevia.pay.result")) {
                finish();
            }
        }
    };
}
