/*
 * Screen where the user picks the other vehicle's type and plate and asks the service to call
 * about moving it. bindViews wires the type and plate rows to dialogs. CallServiceClickListener
 * reads eventId, lastPlate, originalPlate, loadingDialog and userInfo directly from this activity.
 * Replies arrive through the MsgCallback methods: a SUCCESS reply to the call request starts a
 * phone call to 12580, and every callback path dismisses the loading dialog the listener showed.
 */
package com.cmcc.jx.ict.its.movecar;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.MsgCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MoveCarOrderActivity extends BaseActivity implements View.OnClickListener, MsgCallback {
    private ImageButton backButton;
    TextView typeText, plateText;
    private ViewGroup typeLayout, plateLayout;
    private Button callButton;
    
    UserInfo userInfo;
    
    LoadingDialog loadingDialog;
    /**
     * This id is reused across presses for the same plate and replaced by a random UUID in
     * CallServiceClickListener otherwise.
     */
    String eventId;
    /**
     * Starts as the literal string "null" from onCreate, which forces a fresh event id on the
     * first call.
     */
    String lastPlate;
    /**
     * Holds the text the plate view had when the layout was bound; a call is refused while the
     * plate still equals it.
     */
    String originalPlate;
    
    private void bindViews() {
        this.backButton = (ImageButton) this.<ImageButton> findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(this);
        this.typeText = (TextView) this.<TextView> findViewById(R.id.tv_order_hpzl);
        this.plateText = (TextView) this.<TextView> findViewById(R.id.tv_order_hphm);
        // This is read before any dialog can change the plate, so it records the untouched layout
        // text.
        this.originalPlate = this.plateText.getText().toString();
        this.typeLayout = (ViewGroup) this.<ViewGroup> findViewById(R.id.vg_order_hplx);
        this.typeLayout.setOnClickListener(this);
        this.plateLayout = (ViewGroup) this.<ViewGroup> findViewById(R.id.vg_order_hphm);
        this.plateLayout.setOnClickListener(this);
        this.callButton = (Button) this.<Button> findViewById(R.id.btn_call12580);
        this.callButton.setOnClickListener(new CallServiceClickListener(this));
    }
    
    final Boolean isValidPlate(String plateNO) {
        Boolean isOk = false;
        plateNO = plateNO.trim();
        // The pattern is one CJK character, one uppercase letter, then five of A-Z, digits or
        // underscore: seven characters in all, matching the length check in
        // CallServiceClickListener. The input is trimmed first. For example, a province character
        // plus "A12345" matches, and "A123456" does not.
        String match = "^[\u4E00-\u9FA5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
        Pattern pattern = Pattern.compile(match);
        Matcher matcher = pattern.matcher(plateNO);
        isOk = matcher.matches();
        return isOk;
    }
    
    private void showCarTypeDialog() {
        String[] items = new String[]{ "小型汽车", "大型汽车", "外籍汽车", "两、三轮摩托车", "轻便摩托车", "农用运输车", "拖拉机", "挂车" };
        // Item 0 is checked initially, but typeText only changes when the user taps an item.
        new AlertDialog.Builder(this).setTitle("请选择您的车型").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(items, 0,
                new CarTypeClickListener(this, items)).setNegativeButton("确定", null).show();
    }
    
    private void showPlateDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View plateView = inflater.inflate(R.layout.input_movecar_inputcarnumber, null);
        new AlertDialog.Builder(this).setTitle("请输入您对方的车牌号码").setIcon(android.R.drawable.ic_dialog_info).setView(plateView).setPositiveButton("确定",
                new PlateConfirmListener(this, plateView)).setNegativeButton("取消", null).show();
    }
    
    @Override
    public void onNetworkError(RequestType requestType) {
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
            if (requestType == RequestType.THREAD_MOVECAR_POST_CALL) {
                if (object.getString("msg").equals("SUCCESS")) {
                    Toast.makeText(getApplicationContext(), "将为您拨打12580进行服务", Toast.LENGTH_LONG).show();
                    // ACTION_CALL dials at once without the dialer's confirmation step, and
                    // requires the CALL_PHONE permission.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:12580")));
                } else {
                    Toast.makeText(getApplicationContext(), "暂不能为您提供服务，请见谅！" + object.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }
            // The dialog is dismissed for every request type and also in the catch, so a malformed
            // reply or a missing msg key still clears it.
            loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            this.finish();
            break;
        case R.id.vg_order_hplx:
            this.showCarTypeDialog();
            break;
        case R.id.vg_order_hphm:
            this.showPlateDialog();
            break;
        default:
            break;
        }
    }
    
    /**
     * Maps the display names offered by showCarTypeDialog to codes, for example "小型汽车" gives "02".
     * Any name not in the map gives null.
     */
    String getCarTypeCode(String typename) {
        String code = null;
        Map<String, String> typemap = new HashMap<String, String>();
        typemap.put("大型汽车", "01");
        typemap.put("小型汽车", "02");
        typemap.put("外籍汽车", "06");
        typemap.put("两、三轮摩托车", "07");
        typemap.put("轻便摩托车", "08");
        typemap.put("农用运输车", "13");
        typemap.put("拖拉机", "14");
        typemap.put("挂车", "15");
        code = typemap.get(typename);
        return code;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_movecar_order);
        userInfo = ITSApplication.getUserInfo(getApplicationContext());
        // A non-null starting value, so lastPlate.equals in CallServiceClickListener is never
        // invoked on null.
        lastPlate = "null";
        loadingDialog = new LoadingDialog(this);
        bindViews();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity returns from being stopped, such as after the call started in
        // onSuccess ends, and after any other stop.
        Toast.makeText(getApplicationContext(), "本次服务通话结束，如有需要您可继续呼叫12580", Toast.LENGTH_SHORT).show();
    }
}
