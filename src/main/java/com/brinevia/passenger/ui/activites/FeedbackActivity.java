/*
 * Builds a feedback screen with three help lines, a category radio group, a free-text box and a
 * submit button. The help lines are set up once in initView and get a colour span over part of
 * their text. A submit click runs getData, which turns the checked radio button into a numeric
 * type and checks that there is something to send. runHttpRequest then posts the user id, type and
 * text as JSON. A successful reply shows a toast and leaves the screen; a failed one shows a toast
 * and keeps it open for another try.
 */
package com.brinevia.passenger.ui.activites;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        hasBackButton = true;

        initView();
    }


    void initView() {
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        SpannableString spanString = new SpannableString("米巴客服电话：  400-0000-000");
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.yellow_ff4d02));
        // The span runs from the end of the label and its two spaces to the end of the string, so
        // only the phone number is coloured; the prefix literal must match the start of the full
        // text exactly or the offsets shift.
        spanString.setSpan(span, "米巴客服电话：  ".length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhone.setText(spanString);

        TextView tvPayBack = (TextView) findViewById(R.id.tv_payback);
        SpannableString spanStringPayBack = new SpannableString("在线退款：退款服务请于我的订单处操作");
        ForegroundColorSpan spanPayBack = new ForegroundColorSpan(getResources().getColor(R.color.yellow_ff4d02));
        // Both offsets come from prefix lengths, so only the characters between the two prefixes,
        // the words naming the order list, are coloured; changing the sentence means changing both
        // prefixes.
        spanStringPayBack.setSpan(spanPayBack, "在线退款：退款服务请于".length(), "在线退款：退款服务请于我的订单".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPayBack.setText(spanStringPayBack);

        TextView tvHelp = (TextView) findViewById(R.id.tv_help);
        SpannableString spanStringHelp = new SpannableString("在线帮助：请于常见问题处寻找帮助");
        ForegroundColorSpan spanPayHelp = new ForegroundColorSpan(getResources().getColor(R.color.yellow_ff4d02));
        // The same prefix-length method colours just the words naming the FAQ section.
        spanStringHelp.setSpan(spanPayHelp, "在线帮助：请于".length(), "在线帮助：请于常见问题".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelp.setText(spanStringHelp);

        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    void getData() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_group);
        // 9 marks "no category chosen": with nothing checked, getCheckedRadioButtonId returns -1,
        // no case matches, and the check below treats 9 as empty.
        int type = 9;

        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_line:
                type = 1;
                break;
            case R.id.rb_function:
                type = 2;
                break;
            case R.id.rb_service:
                type = 3;
                break;
            case R.id.rb_bus:
                type = 4;
                break;
        }

        EditText editSuggest = (EditText) findViewById(R.id.edit_feedback);
        String content = editSuggest.getText().toString();

        // A submission needs a category or some text, not both; for example, "function" checked
        // with an empty box sends type 2 and advice "".
        if (type == 9 && TextUtils.isEmpty(content)) {
            showToast("请勾选一个选项或者填写内容");
            return;
        }

        runHttpRequest(type, content);
    }


    /**
     * Expects APPConfig.UserData to be set, since the user id is read from it; the map is
     * serialized with the inherited gson into the JSON body.
     */
    private void runHttpRequest(int type, String content) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", APPConfig.UserData.getId());
        params.put("type", type);
        params.put("advice", content);

        String json = gson.toJson(params);

        WebApi.startHttpRequest(context, WebApi.ACTION_FEEDBACK, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // Only a true result reaches the success toast and onBackPressed; the failure
                // branch returns early so the typed feedback stays on screen.
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                } else {
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                    showToast("提交失败");
                    return;
                }
                showToast("提交成功，米巴君感谢你的反馈~");
                onBackPressed();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {

            }
        });
    }

}
