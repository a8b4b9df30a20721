/*
 * Shows the user's vehicles in a grid by merging two vehicle lists that are fetched on separate
 * background threads. resetData clears all state and starts both loads. Each matching success
 * branch of onSuccess fills one list and sets its flag, and refreshVehicleList rebuilds the grid
 * only once both flags are set. Bound vehicles not already in the other list are posted to the
 * server as they are merged, and a placeholder item always ends the grid. Successful temp add or
 * delete responses restart the whole load.
 */
package com.cmcc.jx.ict.its.movecar;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.ITSApplication;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.home.illegal.Vehicle;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoveCarAgreementActivity extends BaseActivity implements OnClickListener, MsgCallback {

    private GridView carListView;
    private CarListAdapter carAdapter;
    /**
     * Filled only by the THREAD_MOVECAR_VEHICLE_INFO branch of onSuccess, which appends without
     * clearing.
     */
    private ArrayList vehicleInfos = new ArrayList();
    /**
     * Filled by the THREAD_VEHICLE_INFO branch of onSuccess, which clears it before each parse.
     */
    private ArrayList boundVehicles = new ArrayList();
    /**
     * These flags gate refreshVehicleList; resetData sets both false before a load, and the
     * matching onSuccess branch sets each true.
     */
    private Boolean vehicleInfoLoaded;
    private Boolean bindListLoaded;
    private ImageButton backButton;
    private LoadingDialog loadingDialog;
    ArrayList<Vehicle> displayVehicles = new ArrayList<Vehicle>();

    /**
     * Both requests run at once on their own threads, so their results can reach onSuccess in
     * either order, which is why the loaded flags exist.
     */
    private void loadVehicles(String userId) {
        loadingDialog.show();
        new Thread(new VehicleInfoTask(MoveCarAgreementActivity.this)).start();
        new Thread(new BindingCarInfoTask(MoveCarAgreementActivity.this, userId))
                .start();
    }

    /**
     * 根据车辆类型名称获取车辆类型代码
     */
    final String getVehicleTypeCode(String vehicleType) {
        // The map is rebuilt on every call; a name not listed returns null, while "小型汽车" returns
        // "02".
        Map map = new HashMap();
        map.put("大型汽车", "01");
        map.put("小型汽车", "02");
        map.put("外籍汽车", "06");
        map.put("两、三轮摩托车", "07");
        map.put("轻便摩托车", "08");
        map.put("农用运输车", "13");
        map.put("拖拉机", "14");
        map.put("挂车", "15");
        return (String) map.get(vehicleType);
    }

    /**
     * 刷新车辆列表
     */
    private void refreshVehicleList() {

        // The first finished branch calls this with one flag still false and nothing happens; the
        // second call does the merge.
        if (vehicleInfoLoaded == true && bindListLoaded == true) {
            // temp holds the plates from vehicleInfos and is used to skip bound vehicles with the
            // same plate.
            ArrayList temp = new ArrayList();
            displayVehicles.clear();
            if (vehicleInfos.size() > 0) {
                for (int i = 0; i < vehicleInfos.size(); i++) {
                    displayVehicles.add((Vehicle) vehicleInfos.get(i));
                    temp.add(((Vehicle) vehicleInfos.get(i)).getPlateNumber());
                }
            }
            if (boundVehicles.size() > 0) {
                for (int i = 0; i < boundVehicles.size(); i++) {
                    // With vehicleInfos plates A,B and bound plates B,C, the grid becomes A,B,C
                    // and the placeholder, and only C is posted.
                    if (!temp.contains(((Vehicle) boundVehicles.get(i))
                            .getPlateNumber())) {
                        HashMap map = new HashMap();
                        map.put("mobile", ITSApplication.getUserInfo(this).getMobile());
                        map.put("hphm",
                                ((Vehicle) boundVehicles.get(i)).getPlateNumber());
                        map.put("hplx",
                                ((Vehicle) boundVehicles.get(i)).getPlateType());
                        map.put("isbind", "1");
                        // Each merged plate is sent with isbind "1" and the current mobile. Its
                        // response comes back as THREAD_MOVECAR_POST_MOVECARCUSTOMER, which
                        // onSuccess ignores, so the grid is updated without waiting for it.
                        HttpUtil.sendPostUrl("http://203.0.113.10:7809/", RequestType.THREAD_MOVECAR_POST_MOVECARCUSTOMER, 
                                "mcc/add", map, "newcar", true,30000, this);
                        displayVehicles.add((Vehicle) boundVehicles.get(i));
                    }
                }
            }
            // The placeholder carries only the text "登记车辆" and is always appended last, so the
            // grid never ends up empty after a refresh.
            Vehicle lastItem = new Vehicle();
            lastItem.setPlateNumber("登记车辆");
            displayVehicles.add(lastItem);
            carAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断车牌号格式
     */
    final Boolean isValidPlateNumber(String plateNumber) {
        // plateNumber must not be null. After trimming, exactly seven characters must match: one
        // CJK character, one uppercase letter, then five uppercase letters, digits or underscores,
        // as in "京A1B2C3".
        plateNumber = plateNumber.trim();
        Pattern p = Pattern.compile("^[\u4e00-\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$");
        Matcher m = p.matcher(plateNumber);
        return m.matches();
    }

    private void initViews() {
        carListView = (GridView) findViewById(R.id.gv_carlist);
        carAdapter = new CarListAdapter(this, this);
        carListView.setAdapter(carAdapter);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        carListView
                .setOnItemClickListener(new VehicleItemClickListener(
                        MoveCarAgreementActivity.this));
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * The lists are cleared before reloading because the vehicle info branch only appends, and old
     * entries would otherwise appear twice.
     */
    private void resetData() {
        vehicleInfoLoaded = false;
        bindListLoaded = false;
        displayVehicles.clear();
        vehicleInfos.clear();
        boundVehicles.clear();
        loadVehicles(ITSApplication.getUserInfo(this).getUserId());
    }

    @Override
    public void onNetworkError(RequestType type) {
        // Neither error callback sets a loaded flag, so after a failed request the grid stays as
        // it was until the next resetData.
        Toast.makeText(getApplicationContext(), "亲~您的网络状况貌似不太好！", 1).show();
        loadingDialog.dismiss();
    }

    @Override
    public void onErrorCode(RequestType type, int errorCode) {
        Toast.makeText(getApplicationContext(), "错误码："+errorCode, 1).show();
        loadingDialog.dismiss();
    }
    @Override
    public void onSuccess(RequestType type, String result) {
        switch (type) {
        case THREAD_VEHICLE_INFO:
            Vehicle vehicle;
            try {
                JSONObject obj = new JSONObject(result);
                String resultCode = obj.getString("resultCode");
                String resultMsg = obj.getString("resultMsg");
                // A resultCode other than "0" still marks the bound list as loaded, leaving it
                // empty.
                if (boundVehicles != null)
                    boundVehicles.clear();
                else
                    boundVehicles = new ArrayList();
                if ("0".equals(resultCode)) {
                    JSONArray arr = obj.getJSONArray("resultList");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject tobj = arr.getJSONObject(i);
                        vehicle = new Vehicle();
                        vehicle.setPlateNumber(tobj.getString("hphm"));
                        vehicle.setViolationCount(tobj.getString("wfcs"));
                        vehicle.setPlateType(tobj.getString("hpzl"));
                        vehicle.setVehicleId(tobj.getString("bindid"));
                        vehicle.setEngineNumber(tobj.getString("fdjh"));
                        vehicle.setIsSelf(tobj.getString("isself"));
                        boundVehicles.add(vehicle);

                    }
                }
                bindListLoaded = true;
                refreshVehicleList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case THREAD_MOVECAR_VEHICLE_INFO:
            try {
                JSONObject obj = new JSONObject(result);
                System.out.println("uu" + obj);
                // dataMessage holds the array as a string, so it is parsed a second time.
                JSONArray per = new JSONArray(obj.getString("dataMessage"));
                System.out.println(per);
                if (per.length() != 0) {
                    for (int i = 0; i < per.length(); i++) {
                        Vehicle v = new Vehicle();
                        v.setPlateNumber(per.getJSONObject(i).getString(
                                "CAR_NUM"));
                        v.setPlateType(per.getJSONObject(i)
                                .getString("CAR_TYPE"));

                        vehicleInfos.add(v);
                    }
                }
                vehicleInfoLoaded = true;
                refreshVehicleList();
                // On success, the loading dialog is dismissed only here, whether or not the bound
                // list has arrived yet.
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
            }
            break;
        case THREAD_MOVECAR_POST_MOVECARCUSTOMER:
            break;
        case THREAD_MOVECAR_POST_MOVECARCUSTOMER_TEMP:
            // Both temp responses trigger a full reload so the grid reflects the server's new
            // state.
            resetData();
            break;
        case THREAD_MOVECAR_POST_MOVECARCUSTOMER_TEMP_DEL:
            resetData();
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movecar_agreement);
        // initViews must run first, because loadVehicles shows loadingDialog and
        // refreshVehicleList notifies carAdapter.
        initViews();
        resetData();
    }
}
