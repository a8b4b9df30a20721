/*
 * Shows VIP membership details and lets the user apply. When the view is created, it submits
 * customer info and runs checkVipStatus, which requests the VIP description and whether the user's
 * phone number is already VIP. Every reply arrives in onSuccess, keyed by RequestType. A non-VIP
 * reply starts two more requests, the eligibility check and the bound-vehicle query, which fill
 * canJoin and vehicles; the join button reads both. Applying sends the first bound vehicle and, on
 * success, runs checkVipStatus again. A single loadingDialog is replaced on each check and
 * dismissed by whichever handler runs.
 */
package ui.vip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.net.HttpUtil;
import app.net.MsgCallback;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.mine.UserInfo;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipFragment extends Fragment implements MsgCallback{
    private Button joinButton;
    private TextView detailText;
    /**
     * Null until the isvip reply arrives; set to false if that reply cannot be parsed.
     */
    private Boolean isVip;
    /**
     * Null until the eligibility reply arrives, and that reply is only requested for non-VIP
     * users; the click handler treats null as not allowed.
     */
    private Boolean canJoin;
    /**
     * Filled from the binding-info reply; only the first entry is used when applying.
     */
    ArrayList<Vehicle> vehicles=new ArrayList<>();
    /**
     * Created again on every checkVipStatus call, so later dismiss calls act on the most recently
     * created dialog.
     */
    private LoadingDialog loadingDialog;

    private void initViews(View view) {
        detailText = (TextView) view.findViewById(R.id.tv_vip_detail);
        detailText.setText("VIP用户权益正在加载...");
        joinButton = (Button) view.findViewById(R.id.btn_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All conditions must hold: eligibility confirmed true, at least one bound
                // vehicle, and a stored user, because requestAddVip reads the user's phone number
                // without a null check.
                if (canJoin != null && canJoin && !vehicles.isEmpty() && ITSApplication.getUserInfo(getActivity()) != null){
                    requestAddVip(vehicles.get(0));
                }else {
                    Toast.makeText(getActivity(), "不能参加VIP", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    private void requestAddVip(Vehicle vehicle) {
        // The path joins phone, plate number and plate type with slashes; for phone P and plate N
        // of type T it is vip/addvip/P/N/T.
        String url="vip/addvip/"+ITSApplication.getUserInfo(getActivity()).getPhone()+"/"+vehicle.getPlateNumber()+"/"+vehicle.getPlateType();
        HttpUtil.sendGet("http://203.0.113.1:7809/",RequestType.THREAD_VIP_ADD, url, "", false, 30000, this);
    }

    private void queryBindingInfo(String user_guid) {
        // The device id is sent with the user id as query parameters.
        String params = "userid=" + user_guid + "&imei=" + DeviceUtils.getDeviceId2(getActivity());
        HttpUtil.sendGet(RequestType.THREAD_VEHICLE_INFO, "traffic_getUserbindingInfo.action", params, 30000, this);
    }
    private void submitCustomerInfo(){
        // Nothing is sent when no user, or no user id, is stored.
        UserInfo ui = ITSApplication.getUserInfo(getActivity().getApplicationContext());
        if (ui != null && ui.getUserId() != null) {
            Map map = new HashMap();
            map.put("id_card",ui.getIdCard());
            map.put("name", ui.getName());
            map.put("username",ui.getPhone());

            map.put("is_realname",ui.getAddress());

            map.put("isIs_vip",ui.getEmail());

            map.put("getUid",ui.getUserId());

            map.put("getRsa_key", ui.getAvatarUrl());

            // The reply type THREAD_MOVECAR_POST_CUSTOMER has no case in onSuccess, so a
            // successful reply falls to the default branch and changes nothing.
            HttpUtil.sendPostUrl("http://203.0.113.1:7809/", RequestType.THREAD_MOVECAR_POST_CUSTOMER,"cu/add",map,"newCustomer",false,30000,this);
        }
    }
    /**
     * 查看是否可以加入或是否已是VIP用户
     */
    private void checkVipStatus() {
        // 显示loading
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // Both requests are only queued here; their replies arrive later through the callbacks.
        try{
            //获取VIP会员所有介绍
            HttpUtil.sendGet("http://203.0.113.1:7809/", RequestType.THREAD_VIP_GETVIP_DETAIL, "vipsetting/gets", "", false, 30000, this);
            //获取是否已经是VIP用户
            HttpUtil.sendGet("http://203.0.113.1:7809/",RequestType.THREAD_VIP_GETVIP, "vip/isvip/"+ITSApplication.getUserInfo(getActivity()).getPhone(), "", false, 30000, this);
        }catch (Exception e){
            loadingDialog.dismiss();
        }

        // Runs right after both requests are queued, before any reply arrives; the handlers' later
        // dismiss calls act on this same dialog unless another check has replaced it.
        loadingDialog.dismiss();

    }
    @Override
    public void onNetworkError(RequestType requestType) {
        // getActivity returns null once the fragment is detached, so the toast is skipped then,
        // but the dialog is still dismissed.
        if (getActivity() != null) {
            Toast.makeText(getActivity(),
                    "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();

    }

    @Override
    public void onErrorCode(RequestType requestType, int code) {
        // Shows the raw HTTP status; a 500 reply, for example, shows the error text followed by
        // 500.
        if (getActivity() != null) {
            Toast.makeText(getActivity(),
                    "错误码：" + code, Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(RequestType requestType, String txt) {
        switch (requestType){
            case THREAD_VEHICLE_INFO:
                JSONObject json = null;
                try {
                    json = new JSONObject(txt);

                    // Both "result" and "msg" must be present; otherwise getString throws
                    // JSONException before the list is touched, so the old vehicles stay.
                    String code = json.getString("result");
                    String message = json.getString("msg");
                    // The list is cleared before it is refilled, so repeated checks do not
                    // duplicate vehicles; if result is not "0", it stays empty.
                    if (vehicles != null) {
                        vehicles.clear();
                    }
                    else {
                        vehicles = new ArrayList<Vehicle>();
                    }
                    if ("0".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("resultlist");
                        // Each entry needs all nine fields; a missing field throws JSONException
                        // after the earlier vehicles were added, which leaves a partial list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Vehicle vehicle = new Vehicle();
                            vehicle.setPlateNumber(jsonObject.getString("hphm"));
                            vehicle.setPoints(jsonObject.getString("wfjfs"));
                            vehicle.setViolationCount(jsonObject.getString("wfcs"));
                            vehicle.setFine(jsonObject.getString("wfjes"));
                            vehicle.setPlateType(jsonObject.getString("hpzl"));
                            vehicle.setInspectionDays(jsonObject.getString("njrq_t"));
                            vehicle.setEngineNumber(jsonObject.getString("djzsbh"));
                            vehicle.setAddress(jsonObject.getString("syr"));
                            vehicle.setEngineNo(jsonObject.getString("zt"));
                            vehicles.add(vehicle);
                        }
                    }

                    loadingDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
                break;
            case THREAD_VIP_GETVIP_DETAIL:
                try {
                    JSONObject jo = new JSONObject(txt);
                    String detail =  jo.getString("dataMessage").toString();
                    // The detail text is HTML and is rendered through Html.fromHtml.
                    detailText.setText(Html.fromHtml(detail));
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();

                }

                loadingDialog.dismiss();
                break;
            case THREAD_VIP_GETVIP_TEMP:
                try {
                    JSONObject jo = new JSONObject(txt);
                    // Only the exact string YES sets canJoin to true; any other value, or a parse
                    // error, sets it to false.
                    if (jo.getString("dataMessage").toString().equals("YES")) {
                        canJoin = true;
                    } else {
                        canJoin = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    canJoin = false;
                }

                // The button text only changes when joining is allowed; otherwise it keeps the
                // text from the layout.
                if (canJoin) {
                    joinButton.setText("申请加入VIP");
                }
                loadingDialog.dismiss();
                break;
            case THREAD_VIP_GETVIP:
                try {
                    JSONObject jo = new JSONObject(txt);
                    // The exact string YES means the user is already VIP; anything else counts as
                    // not VIP.
                    if (jo.getString("dataMessage").toString().equals("YES")) {
                        isVip = true;
                    } else {
                        isVip = false;
                        //只有不是VIP用户，才会判断可否加入VIP
                        UserInfo user = ITSApplication.getUserInfo(getActivity());
                        if (user != null) {
                            HttpUtil.sendGet("http://203.0.113.1:7809/",RequestType.THREAD_VIP_GETVIP_TEMP, "vip/isbackvip/"+user.getPhone(), "", false, 30000, this);
                            queryBindingInfo(user.getUserId());
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    isVip = false;

                }

                // Disabling the button stops VIP users from applying again.
                if (isVip) {
                    joinButton.setText("您已是VIP用户");
                    joinButton.setEnabled(false);
                }
                loadingDialog.dismiss();
                break;
            case THREAD_VIP_ADD:
                //新增VIP成功后，重新查看状态
                checkVipStatus();
            default:
                break;

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, container, false);
        initViews(view);
        // Customer info is posted before the status check starts, and neither request waits for
        // the other.
        submitCustomerInfo(); //新增用户信息
        checkVipStatus();
        return view;
    }

    @Override
    public void onResume() {
        // On first display this runs right after onCreateView, so the status requests are sent
        // twice; on later resumes it refreshes the status.
        checkVipStatus();
        super.onResume();
    }

}
