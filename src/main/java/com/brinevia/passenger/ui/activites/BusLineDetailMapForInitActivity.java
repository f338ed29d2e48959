/*
 * Shows one planned bus line on a Baidu map. `onCreate` reads the plan id, time and sign-up count
 * from the intent, starts a detail request and prepares the map and location client. A successful
 * response is parsed into `schPlantDefault`, after which `initView` fills the text views and
 * places one marker per via point; tapping a marker opens an info window for that point. The
 * location client is started in `onStart` and stopped in `onStop`, and its listener moves the
 * my-location layer and centres the map on the first fix only. The share controls open a dialog
 * that passes a title, message and URL built from the plan to `WXShare`.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.SchPlantDefault;
import com.brinevia.passenger.bean.ViaPoisDetail;
import com.brinevia.passenger.wxapi.WXShare;
import com.brinevia.utils.DensityUtil;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineDetailMapForInitActivity extends BaseActivity {

	HListView listView;
	ToggleButton tb;
	boolean isFirstLoc = true;
	private BusLocationListener mBusLocationListener;
	private LocationClient mLocationClient;
	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * This mode is passed into a new `MyLocationConfiguration` on every location fix.
	 */
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	

	/**
	 * Fallback coordinates: `center2myLoc` uses them in `onStart` until the listener has stored a
	 * real fix.
	 */
	private double mCurrentLantitude = 23.147809;
	private double mCurrentLongitude = 113.331548;
	// 初始化全局 bitmap 信息，不用时及时 recycle
	BitmapDescriptor bdMyLoc = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_driver);

	/**
	 * `initOverlay` chooses the start, pass-in, pass-out and end icons by each point's position in
	 * the list and its PoiType.
	 */
	BitmapDescriptor bdStart = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_location_start);

	BitmapDescriptor bdPassin = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_location_pass_in);

	BitmapDescriptor bdPassout = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_location_pass_out);

	BitmapDescriptor bdEnd = BitmapDescriptorFactory
			.fromResource(R.mipmap.icon_location_end);

	/**
	 * The interval between location requests, in milliseconds, so a fix is requested every 4
	 * seconds.
	 */
	private static final int SCAN_SPAN = 4000;
	/**
	 * Coordinate type requested from the location client, so fixes can be placed on the map
	 * directly.
	 */
	private static final String COOR_TYPE = "bd09ll";
	private static final float MAP_ZOOM = 12;

	View mapPoiView;
	/**
	 * A negative pixel value used as the info window's vertical offset; it is set once in
	 * `onCreate`.
	 */
	int offset;
	private static final int infoWindowOffset = 35;

	/**
	 * Markers are added in the same loop order as `viaPoisDetailList`, so a marker's index here
	 * selects its via point in `showInfoWindow`.
	 */
	private List<Marker> markerList = new ArrayList<Marker>();
	private InfoWindow mInfoWindow;

	private SchPlantDefault schPlantDefault;
	List<ViaPoisDetail> viaPoisDetailList;
	List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Defaults that `initOrderDetailData` overwrites; `getStringExtra` returns null when an extra
	 * is missing.
	 */
	String id = "";
	String time = "";
	String SchForSaleId = "";
	int voteCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busline_map_forinit);
		// `dip2px` turns 35 dp into pixels, then the sign is flipped; for example, a result of 70
		// becomes -70.
		offset = DensityUtil.dip2px(context, infoWindowOffset) * -1;

		hasBackButton = true;
		// The request is started before the map is set up, so `initOverlay` checks that
		// `mBaiduMap` is not null before drawing.
		initOrderDetailData();
		setMapView();
	}

	void initOrderDetailData() {
		id = getIntent().getStringExtra("data_1");
		time = getIntent().getStringExtra("data_2");

		// Defaults to 0 when the intent has no "data_3" extra; `initBusMsg` shows this count.
		voteCount = getIntent().getIntExtra("data_3", 0);

		DebugConfig.Log.v(LOGTAG, "id:" + id);
		DebugConfig.Log.v(LOGTAG, "time:" + time);

		runHttpRequest(id, time);
	}

	/**
	 * Only the success branch of the detail request calls this, so `schPlantDefault` is already
	 * set here. The popup view is inflated once and reused for every info window.
	 */
	void initView() {
		mapPoiView = View.inflate(BusLineDetailMapForInitActivity.this,
				R.layout.view_map_poi, null);
		viaPoisDetailList = schPlantDefault.getViaPoisDetail();
		initBusMsg();
		initOverlay();
	}

	/**
	 * Fills the header from the parsed plan, adding fixed text after the time, distance and count.
	 * Both the share button and the share text open the same dialog.
	 */
	void initBusMsg() {
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		TextView tvStar = (TextView) findViewById(R.id.tv_start);
		TextView tvEnd = (TextView) findViewById(R.id.tv_end);
		TextView tvDistance = (TextView) findViewById(R.id.tv_distance);

		TextView tvVoteNumber = (TextView) findViewById(R.id.tv_vote_number);
		Button btnShare = (Button) findViewById(R.id.btn_share);
		TextView tvShare = (TextView) findViewById(R.id.tv_share);

		tvTime.setText(schPlantDefault.getTime() + "始发");
		tvDistance.setText(schPlantDefault.getDistinct() + "公里");

		tvStar.setText(schPlantDefault.getStartPoiName());
		tvEnd.setText(schPlantDefault.getEndPoiName());

		tvVoteNumber.setText(voteCount + "人报名");

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openShare();
			}
		});

		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openShare();
			}
		});
	}

	void openShare() {
		showDialogForShare();
	}

	/**
	 * The first button shares with `isTimeline` true and the second with false; each cancels the
	 * dialog before sharing.
	 */
	void showDialogForShare() {

		final Dialog dialog = new Dialog(this, R.style.MBUSDialog);
		dialog.setContentView(R.layout.dialog_weixinshare);

		dialog.findViewById(R.id.btn_share_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						shareToWX(true);
					}
				});

		dialog.findViewById(R.id.btn_share_2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						shareToWX(false);
					}
				});

		dialog.show();

	}

	void shareToWX(boolean isTimeline) {
		WXShare.ashareToWX(context, getShareTitle(), getShareMsg(), isTimeline,
				getShareUrl());
	}

	String getShareTitle() {

		// The title wraps the plan's start and end names in fixed text.
		return "顺路一起来，通勤车开通【" + schPlantDefault.getStartPoiName() + "-"+ schPlantDefault.getEndPoiName() + "】";
	}

	String getShareMsg() {
		return "求报名！就差你一个，一起坐着空调去上班~";
	}

	/**
	 * The URL path is built from the plan's id and time followed by a fixed trailing segment.
	 */
	String getShareUrl() {
		return "http://wechat.busapp.example/Bus/LineInfo/id/"
				+ schPlantDefault.getId() + "/" + schPlantDefault.getTime()
				+ "/20%3A51";
	}

	/**
	 * http通信，获取线路详情
	 */
	void runHttpRequest(String id, String time) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("time", time);

		WebApi.startHttpRequest(context,
				WebApi.ACTION_USER_SCHPLANT_DETAIL, params,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						// On a false result only the error code and message are logged, so no
						// header or markers are built.
						if (responseData.getResult()) {
							DebugConfig.Log
									.v(LOGTAG, "response:"
											+ responseData.getResponseString());
							// Parses the whole response string as one `SchPlantDefault`;
							// `initView` then reads its via-point list.
							schPlantDefault = gson
									.fromJson(
											responseData.getResponseString(),
											new TypeToken<SchPlantDefault>() {
											}.getType());
							DebugConfig.Log.v(LOGTAG, "bean:"
									+ schPlantDefault.toString());
							initView();
						} else {
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {

					}
				});

	}

	/**
	 * Sets a normal map at zoom 12 and configures the location client. The client is not started
	 * here but in `onStart`.
	 */
	void setMapView() {
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(MAP_ZOOM);
		mBaiduMap.setMapStatus(msu);
		initMyLocation();
	}

	/**
	 * http通信，获取线路轨迹点
	 */
	private void runHttpRequestForLine() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("SchPlantId", id);
		WebApi.startHttpRequest(context,
				WebApi.ACTION_LINEPOI, params,
				new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());
							try {
								JSONObject jo = new JSONObject(
										responseData.getResponseString());

								JSONArray jsonArray = jo.getJSONArray("Data");

								if (jsonArray != null) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject temp = (JSONObject) jsonArray
												.get(i);
										points.add(new LatLng(
												temp.getDouble("Lat"), temp
														.getDouble("Lng")));

									}
								}
								drawLines();
							} catch (Exception e) {
								e.printStackTrace();
							}
							DebugConfig.Log.v(LOGTAG, "point list:" + points);
						} else {
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {

					}
				});

	}

	/**
	 * Adds a 10-pixel-wide polyline through `points`; an empty list adds no overlay.
	 */
	void drawLines() {
		if (!points.isEmpty()) {
			OverlayOptions ooPolyline = new PolylineOptions().width(10)
					.color(getResources().getColor(R.color.blue_904090d2))
					.points(points);
			mBaiduMap.addOverlay(ooPolyline);
		}
	}

	/**
	 * Assigns icons by index: index 0 is always the start and the last index is the end. Points in
	 * between use pass-in when PoiType is 1 and pass-out otherwise. For example, with 4 points,
	 * index 0 is the start, index 3 is the end, and 1 and 2 depend on PoiType. A single point gets
	 * the start icon, because the first check wins.
	 */
	void initOverlay() {

		if (viaPoisDetailList != null && mBaiduMap != null) {
			for (int i = 0; i < viaPoisDetailList.size(); i++) {
				ViaPoisDetail viaPoisDetail = viaPoisDetailList.get(i);
				LatLng latLng = new LatLng(viaPoisDetail.getLat(),
						viaPoisDetail.getLng());

				BitmapDescriptor bd = null;
				if (i == 0) {
					bd = bdStart;
				} else if (i == viaPoisDetailList.size() - 1) {
					bd = bdEnd;
				} else {
					if (viaPoisDetail.getPoiType() == 1) {
						bd = bdPassin;
					} else {
						bd = bdPassout;
					}
				}

				try {

					OverlayOptions overlayOptions = new MarkerOptions()
							.position(latLng).icon(bd).zIndex(9)
							.draggable(false);

					if (overlayOptions != null) {
						// The marker is kept in `markerList` so a later tap can be traced back to
						// its index.
						Marker m = (Marker) mBaiduMap.addOverlay(overlayOptions);
						markerList.add(m);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Returning true marks the tap as handled after the info window has been shown.
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(final Marker marker) {
							int posi = markerList.indexOf(marker);
							showInfoWindow(posi);
							return true;
						}
					});
		}

	}

	/**
	 * Rewrites the shared popup view, and `fromView` turns it into a bitmap for this window. A
	 * PoiType other than 1 or 2 leaves the state text as it was from the previous popup. Tapping
	 * the window hides it.
	 */
	void showInfoWindow(int posi) {

		TextView tvStationName = (TextView) mapPoiView
				.findViewById(R.id.tv_station_name);
		TextView tvStationState = (TextView) mapPoiView
				.findViewById(R.id.tv_station_state);

		tvStationName.setText(viaPoisDetailList.get(posi).getTitle());

		if (viaPoisDetailList.get(posi).getPoiType() == 1) {
			tvStationState.setText(R.string.get_position);
		} else if (viaPoisDetailList.get(posi).getPoiType() == 2) {
			tvStationState.setText(R.string.leave_position);
		}

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();
			}
		};
		LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(),
				viaPoisDetailList.get(posi).getLng());
		mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapPoiView),
				ll, offset, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Enables GPS, requests bd09ll coordinates every `SCAN_SPAN` ms and registers
	 * `BusLocationListener`. Fixes begin only once `onStart` calls `start`.
	 */
	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mBusLocationListener = new BusLocationListener();
		mLocationClient.registerLocationListener(mBusLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType(COOR_TYPE); // 设置坐标类型
		option.setScanSpan(SCAN_SPAN);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Uses the last stored fix, or the field defaults if no fix has arrived yet.
	 */
	private void center2myLoc() {
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	private void center2POI(int posi) {
		LatLng ll = new LatLng(viaPoisDetailList.get(posi).getLat(),
				viaPoisDetailList.get(posi).getLng());
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBaiduMap.setMyLocationEnabled(true);
		// The `isStarted` check avoids calling `start` again on a client that is already running.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}

		center2myLoc();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The map reference is cleared after the view is destroyed, so `initOverlay` draws nothing
		// if a response arrives later.
		mBaiduMap = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		mBaiduMap.setMyLocationEnabled(false);
		// Stopping the client here means fixes arrive only while the screen is visible. `onStart`
		// restarts it.
		mLocationClient.stop();
	}

	/**
	 * Ignores null fixes and fixes that arrive after the map view is gone. Otherwise it sets the
	 * location layer from the fix's radius and position, and stores the position for
	 * `center2myLoc`.
	 */
	public class BusLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius())
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			mCurrentLantitude = bdLocation.getLatitude();
			mCurrentLongitude = bdLocation.getLongitude();

			// The true argument turns on direction display, and null keeps the map's default
			// location icon.
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, null);
			mBaiduMap.setMyLocationConfigeration(config);
			// Only the first fix moves the camera; later fixes update just the location layer, so
			// the user can pan freely.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(bdLocation.getLatitude(),
						bdLocation.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
