/*
 * Handles the confirm button of the add-temporary-vehicle dialog built in
 * VehicleItemClickListener. It joins the selected prefix to the typed plate, validates the result
 * through the owning MoveCarAgreementActivity, and posts the plate, its type code and the user's
 * phone to mcc/add. Invalid or blank input only shows a toast, and nothing is sent.
 */
package com.cmcc.jx.ict.its.movecar;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.mine.UserInfo;

import app.net.HttpUtil;

import java.util.HashMap;

class AddTempCarClickListener implements DialogInterface.OnClickListener {
    final VehicleItemClickListener owner;
    private final Spinner prefixSpinner;
    private final EditText plateEdit;
    private final Spinner typeSpinner;
    
    AddTempCarClickListener(final VehicleItemClickListener owner, final Spinner prefixSpinner, final EditText plateEdit,
            final Spinner typeSpinner) {
        this.owner = owner;
        this.prefixSpinner = prefixSpinner;
        this.plateEdit = plateEdit;
        this.typeSpinner = typeSpinner;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // 获取车牌号码，车牌类型等
        String prefix = this.prefixSpinner.getSelectedItem().toString();
        // Only the typed part is upper-cased, and the prefix spinner item is prepended unchanged.
        // For example, prefix P plus input "a12345" gives "PA12345".
        String plateNO = plateEdit.getText().toString().toUpperCase();
        plateNO = prefix + plateNO;
        // Both checks must pass. The typed text must be non-blank after trimming, and the combined
        // prefix-plus-plate string must satisfy the activity's isValidPlateNumber.
        if (plateEdit.getText() != null && !plateEdit.getText().toString().trim().isEmpty()
                && this.owner.activity.isValidPlateNumber(plateNO)) {
            // The type spinner's display text is turned into a code by the activity, and that code
            // is sent as hplx.
            String type = this.owner.activity.getVehicleTypeCode(typeSpinner.getSelectedItem().toString());
            UserInfo userInfo = ITSApplication.getUserInfo(this.owner.activity);
            String phone = userInfo.getPhone();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("mobile", phone);// 手机号码
            map.put("hphm", plateNO);// 车牌号码
            map.put("hplx", type);
            map.put("isbind", "0");
            
            // The owning activity is passed as the last argument, so any handling of the reply
            // lives there.
            HttpUtil.sendPostUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_POST_MOVECARCUSTOMER_TEMP, "mcc/add", map, "newcar", true,
                    30000, this.owner.activity);// 远程添加新车到平台
        } else {
            Toast.makeText(this.owner.activity.getApplicationContext(), "您输入的车牌号码不正确，请重新输入", Toast.LENGTH_LONG).show();
        }
    }
}
