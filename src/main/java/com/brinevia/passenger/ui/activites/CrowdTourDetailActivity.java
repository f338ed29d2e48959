/*
 * Shows one crowdfunding tour project, chosen by the int extra "data". initView starts five
 * independent requests: project detail, reward tiers, supporters, partner and favourites. Each
 * success callback fills its own screen section, so sections appear in whatever order the replies
 * arrive. The detail reply drives setMainView, which wires the support and share buttons and sets
 * isFinish and statusDesc; the reward-tier buttons read these to refuse orders while the project
 * is not open. A broadcast receiver, registered in onCreate and unregistered in onDestroy, closes
 * the screen when a pay-result broadcast arrives.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adapterhelp.BaseAdapterHelper;
import com.adapterhelp.QuickAdapter;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdFundingFavBean;
import com.brinevia.passenger.bean.CrowdFundingPartnerBean;
import com.brinevia.passenger.bean.CrowdFundingRebackBean;
import com.brinevia.passenger.bean.CrowdFundingSupportBean;
import com.brinevia.passenger.bean.CrownFundingProjectBean;
import com.brinevia.passenger.ui.component.ScrollListView;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.Commons;
import com.brinevia.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each bean or list field holds the latest parsed reply of one request and is only read by the
 * set*View method called from that request's success callback.
 */
public class CrowdTourDetailActivity extends BaseActivity
{

	CrowdFundingFavBean crowdFundingFavBean;

	CrowdFundingPartnerBean crowdFundingPartnerBean;

	int projectId;
	CrownFundingProjectBean crownFundingProjectBean;

	ScrollListView listview;

	QuickAdapter<CrowdFundingRebackBean> orderAdapter;

	/**
	 * Reward tiers shown in the list. A successful reply appends to it with addAll and a failed
	 * reply clears it; setListView then rebuilds the adapter from whatever it holds.
	 */
	List<CrowdFundingRebackBean> list = new ArrayList<CrowdFundingRebackBean>();

	/**
	 * Replaced whole by each supporter reply; only its size is displayed.
	 */
	List<CrowdFundingSupportBean> supportlist = new ArrayList<CrowdFundingSupportBean>();

	/**
	 * Written only by setMainView, so a reward button tapped before the detail reply is rendered
	 * sees false and an empty description.
	 */
	boolean isFinish = false;
	String statusDesc = "";

	ScrollView scrollView;

	/**
	 * Closes this screen when the pay-result action arrives. The action string must match the one
	 * added to the filter in registerReceiver.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("com.brinevia.pay.result")) {
				CrowdTourDetailActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered first so the receiver is already active while the requests started below are
		// still in flight; onDestroy undoes it.
		registerReceiver();
		setContentView(R.layout.activity_crowd_tour_detail);
		hasBackButton = true;
		// Falls back to -1 when the extra is missing, and that value is still sent as projectId in
		// every request.
		projectId = getIntent().getIntExtra("data", -1);
		initView();
	}

	void initView()
	{
		scrollView = (ScrollView)findViewById(R.id.sv_main);
		list.clear();
		listview = (ScrollListView)findViewById(R.id.listview);
		// The requests are not chained; each callback renders its own section independently.
		runHttpRequestForMain();

		runHttpRequestForReback();
		runHttpRequestForSupport();
		runHttpRequestForPartner();
		runHttpRequestForFav();
	}

	/**
	 * Called from setMainView, not onCreate, so these buttons have no listeners until the detail
	 * reply has filled crownFundingProjectBean, which shareToWX reads.
	 */
	void setBottomView()
	{
		Button btnSupport = (Button)findViewById(R.id.btn_support);
		ImageButton btnShare = (ImageButton)findViewById(R.id.btn_share);

		btnSupport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_reback);
				// getTop is measured from the view's direct parent, so this offset lines up with
				// the scroll position only when that parent is the scroll view's content.
				int y = layout.getTop();
				scrollView.smoothScrollTo(0, y);
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialogForShare();
			}
		});
	}

	void showDialogForShare()
	{
		// The dialog offers two share targets. Each button cancels the dialog before sharing and
		// passes true or false as isTimeline.
		final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
		dialog.setContentView(R.layout.dialog_weixinshare);
		dialog.findViewById(R.id.btn_share_1).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				shareToWX(true);
			}
		});

		dialog.findViewById(R.id.btn_share_2).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.cancel();
				shareToWX(false);
			}
		});

		dialog.show();
	}

	void shareToWX(boolean isTimeline)
	{
		// Uses the project's share title and text, and builds the link by appending the project id
		// to a fixed path.
		WXShare.ashareToWX(context, crownFundingProjectBean.getShareRemarkTitle(), crownFundingProjectBean.getShareRemarkContent(),
				isTimeline, "http://share.example/Crowdfunding/tourinfo/id/"
						+ crownFundingProjectBean.getProjectId());
	}

	private void runHttpRequestForMain()
	{
		String json = "";

		// The body is {"projectId": n}. If building it throws, json stays empty and the request is
		// still sent. The other request methods build their bodies the same way.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_DETAIL, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				// getResult false is a reply the server marked as failed; it is only logged and
				// the section keeps its layout defaults.
				if(responseData.getResult()) {
					crownFundingProjectBean = gson.fromJson(responseData.getResponseString(),
							new TypeToken<CrownFundingProjectBean>()
							{
							}.getType());
					DebugConfig.Log.v(LOGTAG, "crownFundingProjectBean:" + crownFundingProjectBean.toString());
					setMainView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

				}

			}

			// Left empty, so on this path the screen shows no detail and the bottom buttons stay
			// unwired.
			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	private void runHttpRequestForSupport()
	{
		String json = "";

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_SUPPORT, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					// The whole list is replaced rather than merged, so the count shown always
					// reflects the newest reply.
					supportlist = gson.fromJson(responseData.getResponseString(),
							new TypeToken<List<CrowdFundingSupportBean>>()
							{
							}.getType());
					setSupportView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	private void runHttpRequestForReback()
	{
		String json = "";

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_ITEM_REBACK, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
					List<CrowdFundingRebackBean> rebackList = gson.fromJson(responseData.getResponseString(),
							new TypeToken<List<CrowdFundingRebackBean>>()
							{
							}.getType());

					// Appends instead of replacing, so whatever list already holds stays and the
					// new tiers follow it.
					list.addAll(rebackList);
					DebugConfig.Log.v(LOGTAG, "List:" + list.toString());
					setListView();
				} else {
					// A failed reply still rebuilds the list view, which then shows no tiers.
					list.clear();
					setListView();
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	private void runHttpRequestForFav()
	{
		String json = "";
		// userId stays empty when no user is stored; the request is sent either way.
		String userId = "";
		if(APPConfig.UserData != null) {
			userId = APPConfig.UserData.getId();
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);
			// Unlike the other fetches, this body carries userId so the reply can mark whether
			// this user has already favourited the project.
			jsonObject.put("userId", userId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					crowdFundingFavBean = gson.fromJson(responseData.getResponseString(),
							new TypeToken<CrowdFundingFavBean>()
							{
							}.getType());
					DebugConfig.Log.v(LOGTAG, "crowdFundingFavBean:" + crowdFundingFavBean.toString());
					setFavView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	private void runHttpRequestForPartner()
	{
		String json = "";

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_PARTNER, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					crowdFundingPartnerBean = gson.fromJson(responseData.getResponseString(),
							new TypeToken<CrowdFundingPartnerBean>()
							{
							}.getType());
					DebugConfig.Log.v(LOGTAG, "crowdFundingPartnerBean:" + crowdFundingPartnerBean.toString());
					setPartnerView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	/**
	 * Fills the header from crownFundingProjectBean, then chooses the status badge and which of
	 * the day-count or finished labels to show. It records isFinish and statusDesc for the reward
	 * buttons, and positions the percent label over the progress bar.
	 */
	void setMainView()
	{
		String percent = Commons.moneyFloatFormatAndSubZero(crownFundingProjectBean.getPercent());
		setBottomView();
		TextView mStatusNameTextView = (TextView)findViewById(R.id.tv_status_name);
		TextView mRemarkTextView = (TextView)findViewById(R.id.tv_remark);
		TextView mNameTextView = (TextView)findViewById(R.id.tv_name);
		TextView mPercentTextView = (TextView)findViewById(R.id.tv_percent);
		TextView mCurrentMoneyTextView = (TextView)findViewById(R.id.tv_current_money);
		TextView mTargetMoneyTextView = (TextView)findViewById(R.id.tv_target_money);
		TextView mDaydiffTextView = (TextView)findViewById(R.id.tv_daydiff);
		TextView tvdaydesc = (TextView)findViewById(R.id.tv_day_desc);
		TextView tvday = (TextView)findViewById(R.id.tv_day);
		TextView tvdaydiff = (TextView)findViewById(R.id.tv_daydiff);
		TextView tvcrowdfinish = (TextView)findViewById(R.id.tv_crowd_finish);
		ImageView mImageView = (ImageView)findViewById(R.id.iv_pic_link);

		mStatusNameTextView.setText(crownFundingProjectBean.getStatusName());
		mRemarkTextView.setText(crownFundingProjectBean.getRemark());
		mNameTextView.setText(crownFundingProjectBean.getName());
		mPercentTextView.setText(percent + "%");
		mCurrentMoneyTextView.setText("￥" + crownFundingProjectBean.getCurrentTotalMoney());
		mTargetMoneyTextView.setText("目标金额￥" + crownFundingProjectBean.getMoney());
		mDaydiffTextView.setText("" + crownFundingProjectBean.getDateDiff());
		tvcrowdfinish.setText(crownFundingProjectBean.getStatusName());

		// Status -1 is treated as not yet started, 0 as running with the day countdown, and 1 and
		// 2 as ended with different badges. Only -1, 1 and 2 set isFinish true. Any other value
		// leaves isFinish, statusDesc and the layout's default visibility unchanged.
		switch (crownFundingProjectBean.getStatus()) {
			case -1:

				mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_process);

				tvdaydesc.setVisibility(View.GONE);
				tvdaydiff.setVisibility(View.GONE);
				tvday.setVisibility(View.GONE);
				tvcrowdfinish.setVisibility(View.VISIBLE);
				isFinish = true;
				statusDesc = "即将开始，敬请期待";
				break;
			case 0:
				mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_process);

				tvdaydesc.setVisibility(View.VISIBLE);
				tvdaydiff.setVisibility(View.VISIBLE);
				tvday.setVisibility(View.VISIBLE);
				tvcrowdfinish.setVisibility(View.GONE);
				isFinish = false;
				break;
			case 1:
				mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_end);
				tvdaydesc.setVisibility(View.GONE);
				tvdaydiff.setVisibility(View.GONE);
				tvday.setVisibility(View.GONE);
				tvcrowdfinish.setVisibility(View.VISIBLE);
				isFinish = true;
				statusDesc = "此众筹已经结束";
				break;
			case 2:
				mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_ok);
				tvdaydesc.setVisibility(View.GONE);
				tvdaydiff.setVisibility(View.GONE);
				tvday.setVisibility(View.GONE);
				tvcrowdfinish.setVisibility(View.VISIBLE);
				isFinish = true;
				statusDesc = "此众筹已经结束";
				break;

			default:
				break;
		}

		// Overrides the switch: a dateDiff of 0 or less forces the ended state even for status 0.
		// For example, status 0 with dateDiff 0 ends up with isFinish true and the end badge.
		if(crownFundingProjectBean.getDateDiff() <= 0) {
			mStatusNameTextView.setBackgroundResource(R.mipmap.icon_t_tips_end);
			tvdaydesc.setVisibility(View.GONE);
			tvdaydiff.setVisibility(View.GONE);
			tvday.setVisibility(View.GONE);
			tvcrowdfinish.setVisibility(View.VISIBLE);
			isFinish = true;
			statusDesc = "此众筹已经结束";
		}

		try {
			// A load that throws while being set up is only logged, so the rest of the view still
			// gets filled.
			Glide.with(context).load(crownFundingProjectBean.getPicLink()).into(mImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView tvStartTime = (TextView)findViewById(R.id.tv_start_time);
		tvStartTime.setText(DateUtils.convertDate(crownFundingProjectBean.getStartDate()));
		Button btnViewDetail = (Button)findViewById(R.id.btn_view_detail);

		btnViewDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the web view with an empty title; only the project link is passed on.
				openWebView("", crownFundingProjectBean.getLink());
			}
		});

		// The cast drops the fraction, so 45.6 gives per 45. The label text still uses the
		// formatted percent string.
		int per = (int)crownFundingProjectBean.getPercent();
		TextView tv = (TextView)findViewById(R.id.tv);
		tv.setText(percent + "%");
		RoundCornerProgressBar pro = (RoundCornerProgressBar)findViewById(R.id.pro);
		pro.setProgress(per);
		// The secondary bar runs one unit past the main one, for example 45 and 46. Zero progress
		// keeps it at zero so an empty bar shows nothing.
		pro.setSecondaryProgress(per == 0 ? 0 : per + 1);
		// Shift the percentage label so it sits centred over the progress end
		TextPaint textPaint = tv.getPaint();
		// Reads the bar's current width. If the bar has not been laid out yet this is 0, and the
		// padding step below then adds no padding.
		int layoutWidth = pro.getWidth();
		int textLength = (int)textPaint.measureText(tv.getText().toString());
		// Centres the label on the bar's end. With width 600, per 45 and text width 60 this gives
		// 270 - 30 = 240.
		int left = (layoutWidth * per / 100) - (textLength / 2);
		// Keeps the label inside the bar. With per 100 the raw value 570 exceeds 600 - 60 = 540,
		// so it is clamped to 540.
		if(left > (layoutWidth - textLength)) {
			left = layoutWidth - textLength;
		}
		// A negative or zero offset, such as per 2 giving 12 - 30 = -18, leaves the padding
		// untouched so the label stays at the left edge.
		if(left > 0) {
			tv.setPadding(left, 0, 0, 0);
		}

	}

	/**
	 * The target screen reads the title from "data_1" and the URL from "data_2".
	 */
	void openWebView(String title, String url)
	{
		Intent intent = new Intent(this, CrowdTourDetailWebViewActivity.class);
		intent.putExtra("data_1", title);
		intent.putExtra("data_2", url);
		startActivity(intent);
	}

	void setSupportView()
	{
		TextView tvSupportCount = (TextView)findViewById(R.id.tv_supports_count);
		// A null list, for example from a reply that parses to null, shows zero supporters instead
		// of throwing.
		tvSupportCount.setText(supportlist == null ? "0人支持" : supportlist.size() + "人支持");
	}

	/**
	 * Builds a new adapter on every call and fills it from list, so repeated replies each redraw
	 * the list from scratch.
	 */
	void setListView()
	{
		DebugConfig.Log.v(LOGTAG, "initListView()");
		orderAdapter = new QuickAdapter<CrowdFundingRebackBean>(context, R.layout.item_crowd_tour_detail_reback)
		{
			@Override
			protected void convert(BaseAdapterHelper helper, final CrowdFundingRebackBean item)
			{
				String buttontext = "";
				String limitText = "";
				String remainText = "";
				boolean buttonEnable;

				//判断是否有限额，如果有限额 判断剩余数量
				boolean hasnoLimit = (item.getLimitCount() == 0);

				if(hasnoLimit)//无限额
				{
					buttontext = "立即支持";
					limitText = "不限额";
					remainText = "不限额";
					buttonEnable = true;
				} else //有限额
				{
					// With a limit of 10 and 7 current supporters, 3 remain and the button is
					// enabled. With 10 current, 0 remain, the button is disabled and shows the
					// full label. The remaining count can go negative if current exceeds the
					// limit.
					int remainCount = item.getLimitCount() - item.getCurrentCount();
					limitText = "限" + item.getLimitCount() + "人";
					boolean hasCount = remainCount > 0;
					if(hasCount) {
						buttontext = "立即支持";
					} else {
						buttontext = "已满额";
					}
					remainText = "剩余" + remainCount + "位";
					buttonEnable = hasCount;
				}

				helper.setText(R.id.tv_money, "￥" + Commons.SubZero(item.getMoney())).setText(R.id.tv_limitcount, limitText)
						.setText(R.id.tv_remaincount, remainText).setText(R.id.tv_currentcount, "(已有" + item.getCurrentCount() + "位支持)").setText(R.id.tv_title, item.getItemTitle())
						.setText(R.id.tv_fulldesc, item.getFulfillDesc()).setButtonEnable(R.id.btn_buy, buttonEnable).setText(R.id.btn_buy, buttontext)
						.setOnClickListener(R.id.btn_buy, new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Nothing happens when getUserMsg returns false. Otherwise
								// isFinish chooses between the status toast and opening the order
								// screen with this tier's itemId.
								if(APPConfig.getUserMsg(context)) {
									if(isFinish) {
										CrowdTourDetailActivity.this.showToast(statusDesc);
									} else {
										Intent intent = new Intent(context, CrowdTourOrderSubmitActivity.class);
										intent.putExtra("data", item.getItemId());
										startActivity(intent);
									}
								}
							}
						});
				TextView tvItemDesc = (TextView)helper.getView(R.id.tv_desc);
				// The item description is rendered as HTML, so markup from the reply appears as
				// formatted text.
				tvItemDesc.setText(Html.fromHtml(item.getItemDesc()));
			}
		};
		listview.setAdapter(orderAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});
		orderAdapter.addAll(list);
		// Posted to run after the current message, once the list change has been handled, so the
		// page returns to the top.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollView.scrollTo(0, 0);
			}
		});
	}

	void setPartnerView()
	{

		TextView mPartnerName = (TextView)findViewById(R.id.tv_partner_name);
		TextView mPartnerDesc = (TextView)findViewById(R.id.tv_partner_desc);
		TextView mPartnerPhone = (TextView)findViewById(R.id.tv_partner_phone);

		mPartnerName.setText(crowdFundingPartnerBean.getName());
		mPartnerDesc.setText(crowdFundingPartnerBean.getDesc());
		mPartnerPhone.setText("客服电话:" + crowdFundingPartnerBean.getPhone());

		ImageView mImageView = (ImageView)findViewById(R.id.iv_partner_pic);

		try {
			Glide.with(context).load(crowdFundingPartnerBean.getPic()).into(mImageView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Skipped entirely while crowdFundingFavBean is null. The add and cancel replies call this
	 * again to refresh the box and the count.
	 */
	void setFavView()
	{
		if(crowdFundingFavBean != null) {
			final CheckBox cbMark = (CheckBox)findViewById(R.id.cb_mark);
			// A nonzero tag means the current user has favourited the project.
			cbMark.setChecked(crowdFundingFavBean.getTag() != 0);
			TextView tvNumber = (TextView)findViewById(R.id.tv_number);
			tvNumber.setText("" + crowdFundingFavBean.getFavorites());

			cbMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// A checked box sends an add request and an unchecked box sends a cancel
					// request, but only when checkLogin passes.
					if(checkLogin()) {
						if(isChecked) {
							runHttpRequestForAddFav();
						} else {
							runHttpRequestForCancelFav();
						}
					} else {
						// Without a login, the toggle is undone so the box keeps showing the state
						// from the last reply.
						cbMark.setChecked(!isChecked);
					}
				}
			});
		}

	}

	/**
	 * Sends projectId and userId. The reply replaces crowdFundingFavBean and is redrawn with a
	 * toast, and cancelling follows the same path with the cancel action.
	 */
	private void runHttpRequestForAddFav()
	{
		String json = "";
		String userId = "";
		if(APPConfig.UserData != null) {
			userId = APPConfig.UserData.getId();
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);
			jsonObject.put("userId", userId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_ADD, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					crowdFundingFavBean = gson.fromJson(responseData.getResponseString(),
							new TypeToken<CrowdFundingFavBean>()
							{
							}.getType());
					DebugConfig.Log.v(LOGTAG, "crowdFundingFavBean:" + crowdFundingFavBean.toString());
					showToast("收藏成功");
					setFavView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	private void runHttpRequestForCancelFav()
	{
		String json = "";
		String userId = "";
		if(APPConfig.UserData != null) {
			userId = APPConfig.UserData.getId();
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("projectId", projectId);
			jsonObject.put("userId", userId);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL, json, new ApiRequestListener()
		{

			@Override
			public void onSuccess(ResponseData responseData)
			{
				if(responseData.getResult()) {
					crowdFundingFavBean = gson.fromJson(responseData.getResponseString(),
							new TypeToken<CrowdFundingFavBean>()
							{
							}.getType());
					DebugConfig.Log.v(LOGTAG, "crowdFundingFavBean:" + crowdFundingFavBean.toString());
					showToast("取消收藏");
					setFavView();
				} else {
					DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());

				}

			}

			@Override
			public void onError(int statusCode, String errorMsg)
			{

			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before the superclass teardown, pairing the registration made in onCreate;
		// Android throws if a receiver is unregistered without being registered.
		unRegisterReceiver();
		super.onDestroy();
	}

	void registerReceiver()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.brinevia.pay.result");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	void unRegisterReceiver()
	{
		unregisterReceiver(broadcastReceiver);
	}
}
