/*
 * Shows the confirmation screen that OrderDetailPayBackActivity opens after a successful refund;
 * its button just closes it.
 */
package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brinevia.passenger.R;

/**
 * 退票结果页面
 * 
 */
public class OrderDetailResult extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail_result_payback);
		hasBackButton = true;
		initView();
	}
	
	/**
	 * 初始化View元素
	 */
	void initView(){
		Button button = (Button)findViewById(R.id.btn_payback);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refund page closed itself before opening this one, so finishing here goes
				// back past it.
				finish();
			}
		});
	}
}
