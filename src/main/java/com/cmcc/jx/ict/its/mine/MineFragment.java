/*
 * Builds the account tab and routes its taps. Every row reports to onClick, which checks the login
 * held by ITSApplication before opening other screens, and onResume repaints the header from that
 * login. The driver-licence row chooses between a cached licence, the license preference flag, and
 * a server request; the reply arrives through the MsgCallback methods, which store licence rows in
 * the content provider. Logout undoes all of this: it clears the provider rows and application
 * caches, resets the header and the flag, and sends an update_vehicle broadcast.
 */
package com.cmcc.jx.ict.its.mine;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.PreferenceHolder;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.HomeVehicleIllegalActivity;
import com.cmcc.jx.ict.its.provider.LicenseUri;
import com.cmcc.jx.ict.its.provider.UserUri;
import com.cmcc.jx.ict.its.sale.SaleConpanActivity;
import com.cmcc.jx.ict.its.sale.SaleOrderCenterActivity;
import com.cmcc.jx.ict.its.util.DeviceUtils;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”模块
 */
public class MineFragment extends Fragment implements View.OnClickListener, MsgCallback {

    /**
     * 用户头像
     */
    private ImageView avatarView;
    /**
     * 登录后展示的详细部分，需要用户登录后才能展示
     */
    private LinearLayout loginDetailLayout;
    /**
     * 电话号码
     */
    private TextView phoneText;

    /**
     * 姓名
     */
    private TextView nameText;

    /**
     * Created on the first licence request, which is the only request this fragment sends, so the
     * callbacks that dismiss it always find it set.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);

        bindViews(view);

        return view;
    }

    /**
     * Every clickable row is wired to this fragment, so a new row also needs a case in onClick's
     * switch on the view id.
     */
    private void bindViews(View fragmentLayout) {
        avatarView = (ImageView) fragmentLayout.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);

        fragmentLayout.findViewById(R.id.layout_illegal).setOnClickListener(this);

        phoneText = (TextView) fragmentLayout.findViewById(R.id.tv_telphone);
        nameText = (TextView) fragmentLayout.findViewById(R.id.tv_name);

        fragmentLayout.findViewById(R.id.layout_logout).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.layout_driver_license).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.layout_changpwd).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.layout_updateinfo).setOnClickListener(this);

        fragmentLayout.findViewById(R.id.layout_share).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.layout_feedback).setOnClickListener(this);

        fragmentLayout.findViewById(R.id.layout_conpon).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.layout_orders).setOnClickListener(this);


        loginDetailLayout = (LinearLayout)fragmentLayout.findViewById(R.id.layout_logout_details);
    }

    /**
     * 请求驾驶证绑定信息
     */
    private void requestBindingLicense(UserInfo userInfo) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        loadingDialog.show();

        // The user is read again from ITSApplication; onClick calls this method only when a login
        // exists, so getUserId is reached with a non-null user.
        UserInfo user = ITSApplication.getUserInfo(getActivity());

        Map<String, Object> postData = new HashMap<String, Object>();
        Map<String, String> msgContent = new HashMap<String, String>();

        msgContent.put("userid", user.getUserId());
        // The request carries the user id and the device id from DeviceUtils under content, next
        // to the getBindingLisenceinfo message type.
        msgContent.put("imei", DeviceUtils.getDeviceId2(getActivity()));

        postData.put("content", msgContent);
        postData.put("msgType", "getBindingLisenceinfo");

        // 90 * 1000 gives 90000 as the timeout argument; the reply comes back to this fragment's
        // onNetworkError, onErrorCode or onSuccess, tagged THREAD_GET_BIND_DRIVER_LICENSE.
        HttpUtil.sendPostBatch(RequestType.THREAD_GET_BIND_DRIVER_LICENSE, postData, 90 * 1000, this);
    }

    @Override
    public void onNetworkError(RequestType requestType) {
        // The reply can arrive after the fragment has been detached, when getActivity returns
        // null, so the toast is skipped in that case; the dialog is still dismissed.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "亲~您的网络状况貌似不太好！", Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onErrorCode(RequestType requestType, int code) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "错误码：" + code, Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(RequestType requestType, String response) {
        String errorMessage = "";
        try {
            // resultMsg is read before the code is checked, so it is toasted at the end whenever
            // it is non-empty, on success as well as on failure.
            JSONObject result = new JSONObject(response);
            String resultCode = result.getString("resultCode");
            errorMessage = result.getString("resultMsg");
            if ("0".equals(resultCode)) {

                JSONArray licenseArray = result.getJSONArray("resultList");

                // Each entry builds a two-step batch: delete every row under LICENSE_URI, then
                // insert sfzmhm, dabh and bindid as _driver_id, _lid and _bind_id. The batch is
                // applied to the com.cmcc.jx.ict.its.provider authority, and
                // MineDriverLicenceActivity is opened after it.
                for (int i = 0; i < licenseArray.length(); i++) {
                    JSONObject licenseItem = licenseArray.getJSONObject(i);
                    ArrayList<ContentProviderOperation> opList = new ArrayList<ContentProviderOperation>();
                    opList.add(ContentProviderOperation.newDelete(LicenseUri.LICENSE_URI).build());
                    ContentValues values = new ContentValues();
                    values.put("_driver_id", licenseItem.getString("sfzmhm"));
                    values.put("_lid", licenseItem.getString("dabh"));
                    values.put("_bind_id", licenseItem.getString("bindid"));
                    opList.add(ContentProviderOperation.newInsert(LicenseUri.LICENSE_URI).withValues(values).build());
                    getActivity().getContentResolver().applyBatch("com.cmcc.jx.ict.its.provider", opList);
                    startActivity(new Intent(getActivity(), MineDriverLicenceActivity.class));
                }
            } else {
                // Any resultCode other than "0" opens MineAddDriverLicenceActivity instead.
                startActivity(new Intent(getActivity(), MineAddDriverLicenceActivity.class));

            }
            // The flag is set after either branch, so the next tap on the licence row with no
            // cached licence goes straight to the add screen. A JSON or provider exception thrown
            // earlier skips this step, so the request is repeated on the next tap.
            PreferenceHolder.getPreferences(getActivity())
                    .edit()
                    .putBoolean("license", true)
                    .commit();
        } catch (JSONException e) {
            // A parse failure replaces any resultMsg with the fixed parse-error text.
            e.printStackTrace();
            errorMessage = "数据解析异常！";
        } catch (RemoteException e) {
            // Provider failures from applyBatch are only logged; the toast still shows resultMsg
            // if one was read.
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }

        // The empty-string start value means there is nothing to report; getActivity is checked
        // because the fragment may already be detached.
        if (!errorMessage.equals("") && getActivity() != null) {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }

        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // userInfo is null when nobody is logged in. Some cases also require a non-null user id,
        // others only a non-null userInfo, and feedback and coupons require neither.
        UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
        switch (v.getId()) {
            case R.id.layout_illegal:
                if (userInfo == null || userInfo.getUserId() == null) {
                    startActivity(new Intent(getActivity(), MineAccountActivity.class));
                } else {
                    // The login is passed as the Parcelable extra user, written by
                    // UserInfo.writeToParcel.
                    startActivity(new Intent(getActivity(), HomeVehicleIllegalActivity.class).putExtra("user", userInfo));
                }
                break;
            case R.id.iv_avatar:
                if (userInfo == null) {
                    startActivity(new Intent(getActivity(), MineAccountActivity.class));
                }
                break;
            case R.id.layout_share:
                // Combining ACTION_VIEW with the vnd.android-dir/mms-sms type opens the messaging
                // app with the sms_body text filled in.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .putExtra("sms_body", "“和生活”智能交通，车辆违法查询、违法业务办理（缴款、积分、车检）、找车位、交通视频、去加油站随手掌控！\nhttp://share.example/s?a=itranc  ")
                        .setType("vnd.android-dir/mms-sms"));
                break;
            // A null selection deletes every row of the user and licence tables, and the copies
            // that ITSApplication holds are cleared as well.
            case R.id.layout_logout:
                ///////////////////清除数据
                getActivity().getContentResolver().delete(UserUri.USER_URI, null, null);
                getActivity().getContentResolver().delete(LicenseUri.LICENSE_URI, null, null);
                ITSApplication.clearUserInfo();
                ITSApplication.clearDriverLicense();

                // Resets the header like onResume's logged-out branch, and also clears the phone
                // text and avatar image, which that branch leaves unchanged.
                loginDetailLayout.setVisibility(View.GONE);
                nameText.setText("点击头像登录");
                phoneText.setText("");
                avatarView.setImageResource(R.drawable.avatar_gray);

                // Clearing the flag makes the next licence tap ask the server again rather than
                // jump to the add screen.
                PreferenceHolder.getPreferences(getActivity())
                        .edit()
                        .putBoolean("license", false)
                        .commit();

                // Tells receivers of the update_vehicle action that the user logged out, through
                // the type extra.
                getActivity().sendBroadcast(new Intent("update_vehicle").putExtra("type", "logout"));
                break;
            case R.id.layout_feedback:
                getActivity().startActivity(new Intent(getActivity(), MineFeedbackActivity.class));
                break;
            case R.id.layout_updateinfo:
                // This entry, and change-password below it, does nothing when no one is logged in
                // or the user id is null.
                if(userInfo != null && userInfo.getUserId() != null)
                    startActivity(new Intent(getActivity(), MineUpdateMyInfoActivity.class));
                break;
            case R.id.layout_changpwd:
                if(userInfo != null && userInfo.getUserId() != null)
                    startActivity(new Intent(getActivity(), MineChangePwdActivity.class));
                break;
            case R.id.layout_driver_license:
                // With a login there are three outcomes: a licence held by ITSApplication opens
                // the licence screen; failing that, a true license flag opens the add screen;
                // failing both, the server is asked. For example, a fresh login with no cached
                // licence and the flag false calls requestBindingLicense.
                if (userInfo != null) {
                    if (ITSApplication.getDriverLicense(getActivity()) != null) {
                        startActivity(new Intent(getActivity(), MineDriverLicenceActivity.class));
                    } else {
                        boolean licenseCache = PreferenceHolder.getPreferences(getActivity()).getBoolean("license", false);

                        if (licenseCache) {
                            startActivity(new Intent(getActivity(), MineAddDriverLicenceActivity.class));
                        } else {
                            requestBindingLicense(userInfo);
                        }
                    }
                } else {
                    startActivity(new Intent(getActivity(), MineAccountActivity.class));
                }
                break;
            case R.id.layout_conpon:
                getActivity().startActivity(new Intent(getActivity(), SaleConpanActivity.class));
                break;
            case R.id.layout_orders:
                // Orders need a login and say so with a toast; coupons above open without one.
                if (userInfo != null) {
                    getActivity().startActivity(new Intent(getActivity(), SaleOrderCenterActivity.class));
                } else {
                    Toast.makeText(getActivity(), "请您先登陆再查看您的订单功能！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs every time the fragment shows again, so a login made on another screen is reflected
        // here without rebuilding the view.
        UserInfo userInfo = ITSApplication.getUserInfo(getActivity());
        if (userInfo != null) {
            phoneText.setText(userInfo.getPhone());
            nameText.setText(userInfo.getName());
            avatarView.setImageResource(R.drawable.default_avatar_white);
            loginDetailLayout.setVisibility(View.VISIBLE);
        } else {
            loginDetailLayout.setVisibility(View.GONE);
            nameText.setText("点击头像登录");
        }
    }
}
