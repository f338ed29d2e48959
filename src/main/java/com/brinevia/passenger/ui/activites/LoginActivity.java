/*
 * Signs a user in with a phone number and an SMS code. Typing in the phone field shows the clear
 * icon and enables the code button. Pressing that button stores the number in phoneNumber, starts
 * a 60-second countdown on btnHandler and asks the server to send a code. The login button later
 * sends that stored number with the typed code. On success it parses the user, keeps it in
 * APPConfig and local prefs, and then broadcasts and closes via onLoginSuccess.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.common.DriverPrefs;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user signs in with a phone number and an SMS code. After a successful login, the user data
 * is stored locally, "com.brinevia.login" is broadcast and the screen closes.
 */
public class LoginActivity extends BaseActivity {
    private static final String LOGTAG = "LoginActivity";

    ImageView ivClear;
    EditText editPhone;
    EditText editValidateCode;
    Button btnValidateCode;
    Button btnLogin;

    /**
     * Set only when a code is requested, and login sends this value, not the field's current text:
     * editing the number after requesting a code does not change the number that logs in, and
     * logging in before any request sends "".
     */
    String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        initView();
    }


    private void initView() {
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editValidateCode = (EditText) findViewById(R.id.edit_validate_code);
        btnValidateCode = (Button) findViewById(R.id.btn_validate_code);
        btnLogin = (Button) findViewById(R.id.btn_login);


        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing can enable the code button again during a countdown; each countdown tick
                // only sets clickable to false and does not disable the button.
                if (s.length() == 0) {
                    ivClear.setVisibility(View.GONE);
                    btnValidateCode.setEnabled(false);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                    btnValidateCode.setEnabled(true);
                }
            }
        });
        editValidateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Login stays disabled until at least one code character is typed; the code's
                // format and length are not checked here.
                if (s.length() == 0) {
                    btnLogin.setEnabled(false);
                } else {
                    btnLogin.setEnabled(true);
                }
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which hides this icon
                // and disables the code button.
                editPhone.setText("");
            }
        });

        btnValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = editPhone.getText().toString();
                // The button is disabled and the countdown starts before the request is sent, so a
                // slow or failed request cannot be repeated at once; the message's what field
                // carries the seconds left, starting at 60.
                btnValidateCode.setEnabled(false);
                btnHandler.sendEmptyMessage(60);

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phoneNumber);
                // This request asks the server to send a code to the captured phone number.
                WebApi.startHttpRequest(context, WebApi.ACTION_USER_SENDVCODE, params, new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            showToast("验证码已发送");
                        } else {
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                            showToast("加载数据失败");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        showToast("加载数据失败");
                    }
                });
            }
        });

        /**
         * 点击登陆提交数据给服务器端验证
         */
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every success and error path below hides this dialog again.
                showLoadingDialog();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phoneNumber);
                params.put("vcode", editValidateCode.getText().toString());
                WebApi.startHttpRequest(context, WebApi.ACTION_USER_VERIFYVCODE, params, new ApiRequestListener() {
                    @Override
                    public void onSuccess(ResponseData responseData) {
                        hideLoadingDialog();
                        if (responseData.getResult()) {
                            DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                            String userdata = null;
                            try {
                                // The response is expected to hold a "Data" field whose string
                                // value is the user JSON. Any parse failure is caught here and
                                // ends the login with a toast, before onLoginSuccess.
                                JSONObject json = new JSONObject(responseData.getResponseString());
                                userdata = json.getString("Data");
                                // The result is stored in the shared APPConfig.UserData, which
                                // other screens read (for example, the feedback screen reads the
                                // user id from it).
                                APPConfig.UserData = gson.fromJson(userdata, new TypeToken<UserData>() {
                                }.getType());
                                showToast("登陆成功");
                                DebugConfig.Log.v(LOGTAG,"APPConfig.UserData" +APPConfig.UserData.toString());
                                // 成功获取到明细数据后保存在本地
                                DriverPrefs.saveUserMsg(context,APPConfig.UserData);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("登陆失败");
                                return;
                            }
                            // Reached only when parsing and saving did not throw, so the broadcast
                            // never goes out without stored user data.
                            onLoginSuccess();
                        } else {
                            hideLoadingDialog();
                            DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                            showToast("验证号码失败");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        hideLoadingDialog();
                        showToast("连接服务器失败");
                    }
                });
            }
        });
    }

    /**
     * 登录成功后在主线程发送登录广播
     */
    void onLoginSuccess() {
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              sendOnLogin();
                          }
                      }
        );

    }

    void sendOnLogin() {
        Intent intent = new Intent();
        intent.setAction("com.brinevia.login");
        sendBroadcast(intent);

        // The screen closes only after the broadcast has been sent.
        finish();
    }

    /**
     * Counts down one second per message: what = 60 shows "60秒" and posts 59 after 1000 ms, and so
     * on down to "1秒"; the message with what 0 restores the label and makes the button usable
     * again, about 60 seconds after the click.
     */
    Handler btnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, nothing is posted again, so the countdown chain
            // stops.
            if (!isFinishing()) {
                if (msg.what <= 0) {
                    if (btnValidateCode != null) {
                        btnValidateCode.setText("验证码");
                        btnValidateCode.setEnabled(true);
                        btnValidateCode.setClickable(true);
                    }
                    return;
                }

                if (btnValidateCode != null) {
                    btnValidateCode.setText(msg.what + "秒");
                    btnValidateCode.setClickable(false);
                    int nextSeconds = msg.what - 1;
                    // The handler posts the next second to itself; no timer or thread is involved.
                    btnHandler.sendEmptyMessageDelayed(nextSeconds, 1000);
                }
            }
        }
    };

}
