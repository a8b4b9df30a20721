/*
 * Shows the registration details of one vehicle. onCreate binds the views, opens a loading dialog
 * and sends a getCarDetailinfo request built from the vehicle extra and the current login. The
 * MsgCallback methods then fill the detail views or toast an error, and every path closes the
 * dialog.
 */
package com.cmcc.jx.ict.its.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详细页面
 */
public class MineVehicleDetailActivity extends Activity implements MsgCallback{

    /**
     * 详细信息数据
     */
    private TextView plateText, ownerText, phoneText, statusText, dateText;

    /**
     * Made visible only by a reply with resultCode "0".
     */
    private LinearLayout detailLayout;

    /**
     * 加载进度条
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_detail);

        initViews();

        // The dialog is shown before the request is sent, so it covers the whole wait; each
        // callback dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        // The caller must supply the vehicle extra and a login must exist, because
        // requestVehicleDetail uses both without null checks.
        Vehicle vehicle = getIntent().getParcelableExtra("vehicle");
        requestVehicleDetail(vehicle);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new MineVehicleDetailCloseListener(this));

        detailLayout = (LinearLayout)findViewById(R.id.layout_detail);
        plateText = (TextView)findViewById(R.id.tv_hphm);
        ownerText = (TextView)findViewById(R.id.tv_name);
        phoneText = (TextView)findViewById(R.id.tv_phonenumber);
        statusText = (TextView)findViewById(R.id.tv_status);
        dateText = (TextView)findViewById(R.id.tv_date);
    }

    /**
     * 请求车辆信息
     */
    private void requestVehicleDetail(Vehicle vehicle) {
        UserInfo userInfo = ITSApplication.getUserInfo(getApplicationContext());

        Map<String, Object> postData = new HashMap<String, Object>();
        Map<String, String> msgContent = new HashMap<String, String>();

        msgContent.put("userid", userInfo.getUserId());
        // Every 赣 character is removed from the plate, so 赣A12345 is sent as A12345; plate type
        // and engine number are sent unchanged as hpzl and fdjh.
        msgContent.put("hphm", vehicle.getPlateNumber().replace("赣", ""));
        msgContent.put("hpzl", vehicle.getPlateType());
        msgContent.put("fdjh", vehicle.getEngineNumber());

        postData.put("content", msgContent);
        postData.put("msgType", "getCarDetailinfo");

        // The timeout argument 90 * 1000 equals 90000, and the reply reaches the callbacks below
        // tagged THREAD_VEHICLE_INFO.
        HttpUtil.sendPostBatch(RequestType.THREAD_VEHICLE_INFO, postData, 90 * 1000, this);
    }

    @Override
    public void onNetworkError(RequestType requestType) {
        Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }

    @Override
    public void onErrorCode(RequestType requestType, int code) {
        Toast.makeText(getApplicationContext(), "错误码：" + code, Toast.LENGTH_LONG).show();
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(RequestType requestType, String response) {
        String errorMessage = "";
        try {
            JSONObject result = new JSONObject(response);
            String resultCode = result.getString("resultCode");
            // Only resultCode "0" fills the views; any other code toasts the server's resultMsg
            // instead.
            if ("0".equals(resultCode)) {
                detailLayout.setVisibility(View.VISIBLE);
                plateText.setText(result.getString("hphm"));
                ownerText.setText(result.getString("syr"));
                phoneText.setText(result.getString("sjhm"));
                statusText.setText(result.getString("zt"));
                dateText.setText(result.getString("njrq"));
            } else {
                errorMessage = result.getString("resultMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing key or a reply that cannot be parsed ends in the fixed parse-error toast.
            errorMessage = "数据解析异常！";
        }

        if (!errorMessage.equals("")) {
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
        }

        loadingDialog.dismiss();
    }
}
