/*
 * Entry screen of the move-car feature. On creation it registers the current user with cu/add and
 * fetches the service config from mcs/config. Each tap on one of the two entries records the
 * target activity in pendingTarget and fetches the config again. onSuccess opens that target only
 * if hold equals 1 and the reply says the service is inside its hours. A failed customer
 * registration closes the screen.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovecarMainActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
    private ImageButton backButton;
    private ViewGroup nuocheLayout, dengjiLayout;
    private LoadingDialog loadingDialog;
    /**
     * Recomputed on every config reply: it is set true, then cleared by either failing check.
     */
    private Boolean agreed = false;
    /**
     * Activity to open once the next config reply allows it. It is null for the request made in
     * onCreate, so that reply can only show warning toasts.
     */
    private Class<?> pendingTarget;
    
    private void requestAgreement() {
        loadingDialog.show();
        HttpUtil.sendGetUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_GET_AGREEN, "mcs/config", "", false,
                30000, this);
    }
    
    private void submitCustomer() {
        // The dialog is shown even when userInfo or its user id is null and no request is sent; in
        // that case only the config reply dismisses it.
        loadingDialog.show();
        UserInfo userInfo = ITSApplication.getUserInfo(this.getApplicationContext());
        if (userInfo != null && userInfo.getUserId() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id_card", userInfo.getIdCard());
            map.put("name", userInfo.getName());
            map.put("username", userInfo.getPhone());
            map.put("is_realname", userInfo.getAddress());
            map.put("isIs_vip", userInfo.getEmail());
            map.put("getUid", userInfo.getUserId());
            map.put("getRsa_key", userInfo.getAvatarUrl());
            HttpUtil.sendPostUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_POST_CUSTOMER, "cu/add", map, "newCustomer", false,
                    30000, this);
        }
    }
    
    private void bindViews() {
        this.backButton = (ImageButton) this.<ImageButton> findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new FinishClickListener(this));
        nuocheLayout = (ViewGroup) this.<ViewGroup> findViewById(R.id.vg_movecar_nuoche);
        nuocheLayout.setOnClickListener(this);
        dengjiLayout = (ViewGroup) this.<ViewGroup> findViewById(R.id.vg_movecar_dengji);
        dengjiLayout.setOnClickListener(this);
    }
    
    @Override
    public void onNetworkError(RequestType requestType) {
        // Network and error-code callbacks leave pendingTarget untouched, so a later config reply
        // that allows service can still open it.
        Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }
    
    @Override
    public void onErrorCode(RequestType requestType, int errorCode) {
        Toast.makeText(getApplicationContext(), "错误码：" + errorCode, Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }
    
    @Override
    public void onSuccess(RequestType requestType, String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (requestType == RequestType.THREAD_MOVECAR_POST_CUSTOMER) {
                String msg = object.getString("msg");
                // Any msg other than SUCCESS closes this screen, and the dialog dismiss below
                // still runs.
                if (!msg.equals("SUCCESS")) {
                    Toast.makeText(getApplicationContext(), "服务出现异常或正在维护，请稍后再使用本功能！", Toast.LENGTH_LONG).show();
                    finish();
                }
                loadingDialog.dismiss();
            }
            if (requestType == RequestType.THREAD_MOVECAR_GET_AGREEN) {
                System.out.println(object);
                // getInt, getString and getBoolean throw JSONException on a missing key. That
                // skips the launch and leaves pendingTarget set.
                Integer hold = object.getInt("hold");
                String serviceStartTime = object.getString("serviceStartTime");
                String serviceEndTime = object.getString("serviceEndTime");
                Boolean inServiceTime = object.getBoolean("inServiceTime");
                agreed = true;
                if (hold != 1) {
                    Toast.makeText(getApplicationContext(), "当前本模块暂停服务，请稍候再重试", Toast.LENGTH_LONG).show();
                    agreed = false;
                }
                if (!inServiceTime) {
                    Toast.makeText(getApplicationContext(), "当前不在服务时段内，服务时间为:" + serviceStartTime + "至" + serviceEndTime, Toast.LENGTH_LONG).show();
                    agreed = false;
                }
                loadingDialog.dismiss();
                // For example, hold 1 with inServiceTime true keeps agreed true and opens the
                // pending screen, while hold 0 shows the pause toast and opens nothing.
                if (agreed && pendingTarget != null)
                    this.startActivity(new Intent(getApplicationContext(), pendingTarget));
                // Cleared after every parsed config reply, allowed or not, so a later reply cannot
                // open an earlier target.
                pendingTarget = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.vg_movecar_nuoche:
            // Each tap asks for the config again instead of trusting the reply from onCreate, so
            // hold and service hours are checked at tap time.
            pendingTarget = MoveCarOrderActivity.class;
            requestAgreement();
            break;
        case R.id.vg_movecar_dengji:
            pendingTarget = MoveCarAgreementActivity.class;
            requestAgreement();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_movecar_main);
        this.bindViews();
        loadingDialog = new LoadingDialog(this);
        // Both requests share one loading dialog and each reply path dismisses it, so it can close
        // before the other reply arrives.
        submitCustomer();
        requestAgreement();
    }
}
