/*
 * Shows the detail page of a crowdfunded bus line and lets the user back a reward tier, share the
 * project to WeChat and toggle a favorite. onCreate reads the schedule id and time from the intent
 * and requests the line detail; only when that request succeeds is crowdBusDetailBean filled and
 * initView run. initView then builds every section from the bean and starts the support-count and
 * favorite requests. Those requests, and the add or cancel favorite requests fired by the
 * checkbox, each replace a field and redraw their own view. A receiver for the payment-result
 * action closes the page. It is registered in onCreate and unregistered in onDestroy.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adapterhelp.BaseAdapterHelper;
import com.adapterhelp.QuickAdapter;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdBusDetailBean;
import com.brinevia.passenger.bean.CrowdFundingFavBean;
import com.brinevia.passenger.bean.CrowdFundingPartnerBean;
import com.brinevia.passenger.bean.CrowdFundingSupportBean;
import com.brinevia.passenger.ui.component.ScrollListView;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrowdBusDetailActivity extends BaseActivity{
    ScrollView scrollView;
    private SliderLayout mSlider;
    ScrollListView rebackListView,posiListView;
    /**
     * Filled only by the detail response; every view builder and later request reads it, so none
     * of them may run before runHttpRequest succeeds.
     */
    CrowdBusDetailBean crowdBusDetailBean;
    CrowdFundingPartnerBean crowdFundingPartnerBean;
    CrowdFundingFavBean crowdFundingFavBean;
    /**
     * Starts empty and is replaced by the support response; Gson may yield null, which
     * setSupportView treats as zero supporters.
     */
    List<CrowdFundingSupportBean> supportlist = new ArrayList<CrowdFundingSupportBean>();
    QuickAdapter<CrowdBusDetailBean.ItemsEntity> orderRebackAdapter;
    QuickAdapter<CrowdBusDetailBean.LineEntity.PoisEntity> orderPosiAdapter;
    /**
     * Copied from the intent extras data_1 and data_2; they are sent as the detail request body,
     * and schPlantId is passed on to the order screen.
     */
    String schPlantId,time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set so a payment-result broadcast can close the page
        // from the start; onDestroy undoes it.
        registerReceiver();
        setContentView(R.layout.activity_crowd_bus_detail);
        //==base config==
        hasBackButton=true;
        //==retrieve intent params==
        schPlantId=getIntent().getStringExtra("data_1");
        time=getIntent().getStringExtra("data_2");
        //==init==
        runHttpRequest();
    }

    /**
     * Called once the detail bean is set, so every builder below may dereference it without a null
     * check on the bean itself.
     */
    void initView(){
        scrollView=(ScrollView)findViewById(R.id.sv_main);
        rebackListView=(ScrollListView)findViewById(R.id.listview);
        posiListView=(ScrollListView)findViewById(R.id.listview_pass);

        initSlideView();
        // Started before the main view is built; its callback calls setSupportView, which needs
        // only the layout, so it may arrive in any order relative to the other builders.
        runHttpRequestForSupport();
        setMainView();
        setProgressBarView();
        setPosiListView();
        setRebackListView();
        setBottomView();
        // Started last; it sends the project id, and an empty user id when no user is logged in.
        runHttpRequestForFav();
    }

    /**
     * Adds one text slide per stop of the line, using the stop's title as caption and its picture
     * as image.
     */
    void initSlideView(){
        mSlider = (SliderLayout)findViewById(R.id.slider);
        // With no stop list the slider gets neither slides nor the transformer, indicator and
        // timing settings below.
        if(crowdBusDetailBean.getLine().getPois()==null){
            DebugConfig.Log.e(LOGTAG,"crowdBusDetailBean.getLine().getPois() is null");
        }
        else{
            for(int i=0;i<crowdBusDetailBean.getLine().getPois().size();i++){
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                    .description(crowdBusDetailBean.getLine().getPois().get(i).getTitle())
                    .image(crowdBusDetailBean.getLine().getPois().get(i).getPic())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                        }
                    });
                // Each slide gets its own bundle carrying the same fixed extra value; the click
                // listener above does nothing.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", "n");
                mSlider.addSlider(textSliderView);
            }
            mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            mSlider.setCustomAnimation(new DescriptionAnimation());
            // Interval passed to the slider for its automatic cycling, in milliseconds.
            mSlider.setDuration(4000);
        }
    }

    /**
     * Draws the funding percent as a bar and slides its label along the bar. Example: percent 45.7
     * gives per 45, so the bar is at 45 and the secondary layer at 46.
     */
    void setProgressBarView(){
        int per = (int) crowdBusDetailBean.getProject().getPercent();
        String percent = Commons.moneyFloatFormatAndSubZero(crowdBusDetailBean.getProject().getPercent());
        TextView tv = (TextView)findViewById(R.id.tv);
        tv.setText(percent + "%");
        RoundCornerProgressBar pro = (RoundCornerProgressBar)findViewById(R.id.pro);
        pro.setProgress(per);
        // The secondary layer runs one point ahead of the main progress, except at zero, where
        // both stay empty.
        pro.setSecondaryProgress(per == 0 ? 0 : per + 1);
        TextPaint textPaint = tv.getPaint();

        // getWidth is 0 until the bar has been laid out; then left below is negative and no
        // padding is applied, leaving the label at the start.
        int layoutWidth = pro.getWidth();
        int textLength = (int) textPaint.measureText(tv.getText().toString());
        // Centres the label on the bar's end. Example: width 600, per 45, label 60 px wide gives
        // 270 - 30 = 240.
        int left = layoutWidth * per / 100 - textLength / 2;
        // Keeps the label from running past the right edge: at per 100 with the same sizes, 570 is
        // clamped to 540.
        if (left > layoutWidth - textLength) {
            left = (layoutWidth - textLength);
        }
        if (left > 0) {
            tv.setPadding(left, 0, 0, 0);
        }
    }

    /**
     * Wires the two bottom actions: the support button scrolls to the reward section, and the
     * share button opens the share choice dialog.
     */
    void setBottomView(){
        Button btnSupport = (Button) findViewById(R.id.btn_support);
        ImageButton btnShare = (ImageButton) findViewById(R.id.btn_share);

        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout rbLayout = (RelativeLayout)findViewById(R.id.layout_reback);
                // getTop is relative to the section's parent, so this lands on the section only as
                // long as that parent's top matches the scroll content's top.
                int y = rbLayout.getTop();
                scrollView.smoothScrollTo(0, y);
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForShare();
            }
        });
    }

    /**
     * Each of the two buttons closes the dialog before sharing; the first shares to the timeline,
     * the second passes false.
     */
    void showDialogForShare(){
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_weixinshare);
        dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                shareToWX(true);
            }
        });
        dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                shareToWX(false);
            }
        });
        dialog.show();
    }

    /**
     * The shared link is built from the schedule id and time held in the response's line data, not
     * from the intent values.
     */
    void shareToWX(boolean isShareToTimeLine) {
      	WXShare.ashareToWX(context,
                crowdBusDetailBean.getProject().getShareRemarkTitle(),
                crowdBusDetailBean.getProject().getShareRemarkContent(),
                isShareToTimeLine,
                "http://wechat.transit.example/Crowdfunding/businfo/schplantid/"+crowdBusDetailBean.getLine().getSchPlantId()+"/time/"+crowdBusDetailBean.getLine().getTime());
    }

    /**
     * 线路详情
     */
    private void runHttpRequest(){
        // Stays empty if building the JSON throws, and the request is still sent with that empty
        // body.
        String json="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schPlantId", schPlantId);
            jsonObject.put("time",time);
            json=jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_DETAIL,json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData result) {
                // A false result only logs the error code and message; onError below is empty, so
                // on any failure the page gets no content and no message.
                if (result.getResult()) {
                    crowdBusDetailBean = gson.fromJson(result.getResponseString(), new TypeToken<CrowdBusDetailBean>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG,"crowdBusDetailBean:"+crowdBusDetailBean.toString());
                    initView();
                } else {
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+result.getErrorCode()+" errormsg:"+result.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 众筹支持列表
     */
    private void runHttpRequestForSupport(){
        String json="";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", crowdBusDetailBean.getProject().getProjectId());
            json=jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_SUPPORT, json,new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getResult()) {
                    // Replaces the list rather than appending, so repeated calls never
                    // double-count supporters.
                    supportlist = gson.fromJson(result.getResponseString(), new TypeToken<List<CrowdFundingSupportBean>>() {}.getType());
                    setSupportView();
                } else {
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+result.getErrorCode()+" errormsg:"+result.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    /**
     * Fills the project header texts, then picks the status badge and whether the day countdown or
     * the finished status text shows.
     */
    void setMainView(){
        TextView mStatusNameTextView = (TextView)findViewById(R.id.tv_status_name);
        TextView mRemarkTextView = (TextView)findViewById(R.id.tv_remark);
        TextView mNameTextView = (TextView)findViewById(R.id.tv_name);
        TextView mPercentTextView = (TextView)findViewById(R.id.tv_percent);
        TextView mCurrentMoneyTextView = (TextView)findViewById(R.id.tv_current_money);
        TextView mTargetMoneyTextView = (TextView)findViewById(R.id.tv_target_money);
        TextView mDaydiffTextView = (TextView)findViewById(R.id.tv_daydiff);
        TextView tvdaydesc=(TextView)findViewById(R.id.tv_day_desc);
        TextView tvday=(TextView)findViewById(R.id.tv_day);
        // Same view id as mDaydiffTextView, so both names refer to one widget.
        TextView tvdaydiff=(TextView)findViewById(R.id.tv_daydiff);
        TextView tvcrowdfinish=(TextView)findViewById(R.id.tv_crowd_finish);
        TextView tvLink=(TextView)findViewById(R.id.tv_link);
        tvLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLink.getPaint().setAntiAlias(true);

        String percent = Commons.moneyFloatFormatAndSubZero(crowdBusDetailBean.getProject().getPercent());
        mStatusNameTextView.setText(crowdBusDetailBean.getProject().getStatusName());
        mRemarkTextView.setText(crowdBusDetailBean.getProject().getRemark());
        mNameTextView.setText(crowdBusDetailBean.getProject().getName());
        mPercentTextView.setText(percent + "%");
        // Despite the money-style view ids, these show the current and target counts of people.
        mCurrentMoneyTextView.setText(crowdBusDetailBean.getProject().getCurrentTotalCount()+"人");
        mTargetMoneyTextView.setText("目标人数" + crowdBusDetailBean.getProject().getCount()+"人");
        mDaydiffTextView.setText("" + crowdBusDetailBean.getProject().getDateDiff());
        tvcrowdfinish.setText(crowdBusDetailBean.getProject().getStatusName());

        // Status 0 shows the countdown; 1, 2 and -1 hide it and show the status text, with 1 using
        // the end badge and the others the ok badge. Any other value keeps the layout's defaults.
        switch (crowdBusDetailBean.getProject().getStatus()) {
            case 0:
                mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_process);
                tvdaydesc.setVisibility(View.VISIBLE);
                tvdaydiff.setVisibility(View.VISIBLE);
                tvday.setVisibility(View.VISIBLE);
                tvcrowdfinish.setVisibility(View.GONE);
                break;
            case 1:
                mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_end);
                tvdaydesc.setVisibility(View.GONE);
                tvdaydiff.setVisibility(View.GONE);
                tvday.setVisibility(View.GONE);
                tvcrowdfinish.setVisibility(View.VISIBLE);
                break;
            case 2:
                mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_ok);
                tvdaydesc.setVisibility(View.GONE);
                tvdaydiff.setVisibility(View.GONE);
                tvday.setVisibility(View.GONE);
                tvcrowdfinish.setVisibility(View.VISIBLE);
                break;
            case -1:
                mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_ok);
                tvdaydesc.setVisibility(View.GONE);
                tvdaydiff.setVisibility(View.GONE);
                tvday.setVisibility(View.GONE);
                tvcrowdfinish.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the switch and overrides it: a project with status 0 but dateDiff 0 still
        // gets the end badge and the finished text.
        if(crowdBusDetailBean.getProject().getDateDiff()<=0){
            mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_end);
            tvdaydesc.setVisibility(View.GONE);
            tvdaydiff.setVisibility(View.GONE);
            tvday.setVisibility(View.GONE);
            tvcrowdfinish.setVisibility(View.VISIBLE);
        }

        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The web page opens with an empty title and the project's link as the URL.
                openWebView("", crowdBusDetailBean.getProject().getLink());
            }
        });
    }

    /**
     * Passes the title and URL as extras data_1 and data_2 for the web view screen.
     */
    void openWebView(String title,String url){
        Intent webViewIntent = new Intent(this, CrowdTourDetailWebViewActivity.class);
        webViewIntent.putExtra("data_1", title);
        webViewIntent.putExtra("data_2", url);
        startActivity(webViewIntent);
    }

    void setSupportView(){
        TextView tvSupportCount = (TextView)findViewById(R.id.tv_supports_count);
        // A null list from the support response counts as zero supporters.
        tvSupportCount.setText((supportlist==null?0:supportlist.size())+"人支持");
    }
    /**
     * 初始化回报列表及功能
     */
    void setRebackListView(){
        DebugConfig.Log.v(LOGTAG, "initListView()");
        //==hook orderitemadapter==
        orderRebackAdapter = new com.adapterhelp.QuickAdapter<CrowdBusDetailBean.ItemsEntity>(context,R.layout.item_crowd_bus_detail_reback) {
            @Override
            protected void convert(com.adapterhelp.BaseAdapterHelper helper, CrowdBusDetailBean.ItemsEntity item) {
                String buttontext = "";
                String limitText="";
                String remainText="";
                boolean buttonEnable=false;
                // A limit of 0 means the item has no cap, so the button is always enabled and both
                // limit texts show the unlimited label.
                boolean hasnoLimit=item.getLimitCount()==0;
                boolean hasCount=false;


                if(hasnoLimit){
                    buttonEnable=true;
                    buttontext = "立即支持";
                    limitText = "不限额";
                    remainText= "不限额";
                }
                else{
                    // Example: limit 10 and 7 supporters leave 3 and keep the button enabled; 10
                    // supporters leave 0 and disable it. More supporters than the limit gives a
                    // negative remaining count, still disabled.
                    int remaincount=item.getLimitCount()-item.getCurrentCount();
                    limitText="限"+item.getLimitCount()+"人";
                    hasCount=remaincount>0;
                    buttontext=hasCount?"立即支持":"已满额";
                    remainText="剩余"+remaincount+"位";
                    buttonEnable=hasCount;
                }
                helper.setText(R.id.tv_money, "￥" + Commons.SubZero(item.getMoney()))
                        .setText(R.id.tv_limitcount, limitText)
                        .setText(R.id.tv_remaincount, remainText)
                        .setText(R.id.tv_currentcount,"(已有"+item.getCurrentCount()+"位支持)")
                        .setText(R.id.tv_desc, Html.fromHtml(item.getItemDesc()))
                        .setText(R.id.tv_fulldesc, item.getFulfillDesc())
                        .setButtonEnable(R.id.btn_buy,buttonEnable)
                        .setText(R.id.btn_buy, buttontext)
                        .setOnClickListener(R.id.btn_buy, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            	// The order screen opens only when APPConfig.getUserMsg returns
                            	// true; otherwise the click does nothing here.
                            	if(APPConfig.getUserMsg(context)){
                                    Intent orderSubmitIntent = new Intent(context, CrowdBusOrderSubmitActivity.class);
                                    orderSubmitIntent.putExtra("data_1", schPlantId);
                                    orderSubmitIntent.putExtra("data_2", crowdBusDetailBean.getProject().getProjectId());
                                    // Extras are the schedule id, the project id and the chosen
                                    // item id, as data_1 to data_3.
                                    orderSubmitIntent.putExtra("data_3", item.getItemId());
                                    startActivity(orderSubmitIntent);
                                }
                            }
                        });
            }
        };
        //==set orderitemadapter to listview==
        rebackListView.setAdapter(orderRebackAdapter);
        // Row clicks do nothing; only the buy button inside a row reacts.
        rebackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        //==add data to list==
        orderRebackAdapter.addAll(crowdBusDetailBean.getItems());
        // Posted so the reset to the top runs after the current message finishes, once the adapter
        // has received the items and the scroll position may have moved.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,0);
            }
        });
    }

    /**
     * Lists the line's stops with icons marking start, end and intermediate stops; nothing is
     * built when the stop list is null.
     */
    void setPosiListView(){
        DebugConfig.Log.v(LOGTAG, "initListView()");
        if(crowdBusDetailBean.getLine().getPois()!=null){
            // Captured once so each row can tell whether it is the last stop; the adapter's data
            // is this same list.
            final int length=crowdBusDetailBean.getLine().getPois().size();
            //==hook orderitemadapter==
            orderPosiAdapter = new QuickAdapter<CrowdBusDetailBean.LineEntity.PoisEntity>(context,R.layout.item_crowd_bus_posi) {
                @Override
                protected void convert(BaseAdapterHelper helper, CrowdBusDetailBean.LineEntity.PoisEntity item) {

                    String time="预计";

                    // The first row gets the start icon, only the lower connector and the
                    // departure prefix; every other row keeps the estimated-time prefix.
                    if(helper.getPosition()==0){
                        time="发车";
                        helper
                            .setVisible(R.id.iv_sep,true)
                            .setVisible(R.id.iv_icon_up_and_down, false)
                            .setVisible(R.id.iv_icon_start_end,true)
                            .setVisible(R.id.iv_line_up,false)
                            .setVisible(R.id.iv_line_down,true)
                            .setImageResource(R.id.iv_icon_start_end,R.mipmap.icon_start)
                            ;
                    }
                    else if(helper.getPosition()==length-1){
                        helper.setVisible(R.id.iv_sep,false)
                            .setVisible(R.id.iv_icon_up_and_down, false)
                            .setVisible(R.id.iv_icon_start_end,true)
                            .setVisible(R.id.iv_line_up,true)
                            .setVisible(R.id.iv_line_down,false)
                            .setImageResource(R.id.iv_icon_start_end,R.mipmap.icon_end)
                        ;
                    }else{
                        // Middle rows show both connectors and the up or down icon in place of the
                        // start or end icon.
                        helper.setVisible(R.id.iv_sep,true)
                            .setVisible(R.id.iv_icon_up_and_down, true)
                            .setVisible(R.id.iv_icon_start_end,false)
                            .setVisible(R.id.iv_line_up,true)
                            .setVisible(R.id.iv_line_down,true)
                            .setImageResource(R.id.iv_icon_start_end,R.mipmap.icon_start);
                    }

                    helper
                    .setText(R.id.tv_posi_name, item.getTitle())
                    .setText(R.id.tv_time, time+item.getTime());

                    // Type 1 selects the up icon and any other value the down icon; the icon is
                    // hidden on the first and last rows anyway.
                    if(item.getType()==1){
                        helper.setImageResource(R.id.iv_icon_up_and_down, R.mipmap.icon_up01);
                    }else{
                        helper.setImageResource(R.id.iv_icon_up_and_down, R.mipmap.icon_down01);
                    }

                }
            };
            //==set orderitemadapter to listview==
            posiListView.setAdapter(orderPosiAdapter);
            posiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            //==add data to list==
            orderPosiAdapter.addAll(crowdBusDetailBean.getLine().getPois());
            // Same deferred scroll reset as for the reward list, because these rows also change
            // the page height.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,0);
                }
            });
        }

    }

    /**
     * Fetches the favorite state and favorite count for this project, sending an empty user id
     * when nobody is logged in.
     */
    private void runHttpRequestForFav(){
        String json="";
        String userId= "";
        if(APPConfig.UserData!=null){
            userId=APPConfig.UserData.getId();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", crowdBusDetailBean.getProject().getProjectId());
            jsonObject.put("userId", userId);
            json=jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES, json,new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getResult()) {
                    crowdFundingFavBean = gson.fromJson(result.getResponseString(), new TypeToken<CrowdFundingFavBean>() {}.getType());
                    DebugConfig.Log.v(LOGTAG,"crowdFundingFavBean:"+ crowdFundingFavBean.toString());
                    setFavView();
                } else {
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+result.getErrorCode()+" errormsg:"+result.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
    /**
     * Shows the favorite box and count; it is called again after each add or cancel so the view
     * follows the latest server state.
     */
    void setFavView(){
        if(crowdFundingFavBean==null){
            return;
        }
        final CheckBox cbMark=(CheckBox)findViewById(R.id.cb_mark);
        // A tag of 0 means not favorited and any other value means favorited. On repeat calls the
        // previous listener is still attached here, so it fires only if the server state differs
        // from the box.
        cbMark.setChecked(crowdFundingFavBean.getTag() == 0 ? false : true);
        TextView tvNumber = (TextView)findViewById(R.id.tv_number);
        tvNumber.setText("" + crowdFundingFavBean.getFavorites());

        cbMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A logged-in user's change is sent to the server; otherwise the box is flipped
                // back so it keeps showing the stored state.
                if(checkLogin()){
                    if(b){ //check
                        runHttpRequestForAddFav();
                    }
                    else{
                        runHttpRequestForCancelFav();
                    }
                }
                else{
                    cbMark.setChecked(!b);
                }
            }
        });
    }
    /**
     * Adds the favorite, then replaces the bean with the response, shows a confirmation toast and
     * redraws the favorite view with the returned count.
     */
    private void runHttpRequestForAddFav(){
        String json="";
        String userId= "";
        if(APPConfig.UserData!=null){
            userId=APPConfig.UserData.getId();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", crowdBusDetailBean.getProject().getProjectId());
            jsonObject.put("userId", userId);
            json=jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_ADD, json,new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getResult()) {
                    crowdFundingFavBean = gson.fromJson(result.getResponseString(), new TypeToken<CrowdFundingFavBean>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG,"crowdFundingFavBean:"+ crowdFundingFavBean.toString());
                    showToast("收藏成功");
                    setFavView();
                } else {
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+result.getErrorCode()+" errormsg:"+result.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Mirror of the add request: removes the favorite and redraws from the returned bean; on
     * failure only a log line is written and the box keeps the user's new state.
     */
    private void runHttpRequestForCancelFav(){
        String json="";
        String userId= "";
        if(APPConfig.UserData!=null){
            userId=APPConfig.UserData.getId();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("projectId", crowdBusDetailBean.getProject().getProjectId());
            jsonObject.put("userId", userId);
            json=jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL, json,new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData result) {
                if (result.getResult()) {
                    crowdFundingFavBean = gson.fromJson(result.getResponseString(), new TypeToken<CrowdFundingFavBean>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG,"crowdFundingFavBean:"+ crowdFundingFavBean.toString());
                    showToast("取消收藏");
                    setFavView();
                } else {
                    DebugConfig.Log.v(LOGTAG,"errorcode:"+result.getErrorCode()+" errormsg:"+result.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 监听支付结果
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context intentContext, Intent intent) {
            // Any payment-result broadcast closes this page, whatever project it concerns.
            if(intent.getAction().equals("com.brinevia.pay.result")){
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so the receiver added in onCreate is always
        // released.
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * The filter holds only the payment-result action, so onReceive sees no other intents.
     */
    void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinevia.pay.result");
        registerReceiver(broadcastReceiver,intentFilter);
    }
    void unRegisterReceiver(){
        unregisterReceiver(broadcastReceiver);
    }
}
