/*
 * Lazily created singleton that owns the route-guidance screen's sub-views, dialogs and delayed
 * tasks. init must run first with the activity, container, map surface and controller. It builds
 * the guide, secondary, button, overview and overlay views, while the cruise, route-pick and HUD
 * views are created on demand by their show methods. Other code pushes data and state in through
 * the update, set and show/hide methods, many of which skip a view that does not exist. Delayed
 * work goes through one shared handler using small Runnable classes that reach back into
 * package-visible fields. destroyInstance releases every view and dialog and drops the activity,
 * so a later getInstance starts fresh.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.MapHudPanel;
import com.baidu.navisdk.ui.routeguide.subview.RoutePoiSearchView;
import com.baidu.navisdk.ui.routeguide.subview.RouteOverviewView;
import com.baidu.navisdk.ui.routeguide.subview.RoutePickView;
import com.baidu.navisdk.ui.routeguide.subview.OverlayPanel;
import com.baidu.navisdk.ui.routeguide.subview.SubViewHost;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideButtonPanel;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.subview.hud.RouteGuideHudView;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.cmcc.jx.ict.its.R;

public class RouteGuideViewManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile RouteGuideViewManager sInstance = null;
    /**
     * Controller passed to init; it is handed to views created later and used for the exit-dialog
     * and menu callbacks. release clears it, after which those callbacks do nothing.
     */
    private RouteGuideController callback;
    private boolean enabled;

    /**
     * Package-visible so the helper Runnables and listeners in this package can use it; kept until
     * release, which needs it to check isFinishing before dismissing dialogs.
     */
    Activity activity;
    /**
     * Application context taken from the activity in init, so it does not tie up the activity;
     * used for toasts, the history helper and the compass update.
     */
    Context context;
    private ViewGroup container;
    /**
     * Current day/night style; applied to new cruise and route-pick views when they are created
     * and to existing views in setDayMode.
     */
    private boolean isDayMode = true;

    /* View control */
    MapHudPanel simpleGuideView = null;
    SubViewHost secondaryView = null;
    RouteGuideButtonPanel trafficView = null;
    private RouteGuideHudView hudView = null;
    OverlayPanel mapView = null;
    /**
     * Whether the HUD should be visible, tracked apart from whether hudView exists; refreshHud
     * does nothing while it is false.
     */
    private boolean hudVisible;
    private RoutePoiSearchView panelView = null;
    private RoutePickView routePanelView = null;
    /**
     * Read by PanelRefreshTask on the UI thread.
     */
    RouteOverviewView overviewView = null;

    /* UI stuff */
    BNDialog timeoutDialog;
    /**
     * Text view inflated for the timeout dialog; the dialog copies its text when it is built.
     */
    TextView countdownView;
    /**
     * Seconds shown in the timeout dialog; reset to 5 each time showTimeoutDialog runs.
     */
    int countdownSeconds = 5;
    private BNDialog confirmDialog;
    /**
     * Created once by showProgressDialog and reused; dismissProgressDialog hides it but keeps the
     * instance.
     */
    private BNCommonProgressDialog progressDialog = null;
    /**
     * Built once by showExitDialog and reused until dismissExitDialog clears it.
     */
    private BNDialog exitDialog;

    /**
     * Shared handler for every delayed task and for the countdown message; it is given a reference
     * to this manager.
     */
    public Handler handler = new GuideHandler(this);
    /**
     * Each Runnable is created once and reused, so removeCallbacks with the same object cancels a
     * pending post before a new one is made.
     */
    final Runnable dismissRunnable = new DismissRunnable(this);
    private Runnable refreshRunnable = new PanelRefreshTask(this);
    private Runnable browseRunnable = new BrowseStatusTask(this);
    private Runnable guideRunnable = new SimpleGuideHideTask(this);
    private NewerGuideDialog newerGuideDialog;

    /**
     * Registered on the secondary view in init.
     */
    public SubViewHost.OnRoadSwitchListener routeSwitchListener =
            new MainRouteSwitchListener(this);

    public RouteGuideViewManager() {
        super();
    }

    /**
     * Tears down in a fixed order: views are disposed and nulled, the controller is dropped,
     * dialogs are dismissed only while the activity is alive, and the activity and context go
     * last. Called from destroyInstance under the class lock.
     */
    private void release() {
        if (this.simpleGuideView != null) {
            this.simpleGuideView.dispose();
            this.simpleGuideView = null;
        }

        if (this.trafficView != null) {
            this.trafficView.dispose();
            this.trafficView = null;
        }

        if (this.overviewView != null) {
            this.overviewView.dispose();
            this.overviewView = null;
        }

        // The overlay panel is not disposed here; only the reference is dropped.
        this.mapView = null;

        if (this.panelView != null) {
            this.panelView.dispose();
            this.panelView = null;
        }

        this.callback = null;

        // A failure to dismiss is swallowed, since the dialog's window may already be gone; the
        // reference is cleared either way.
        if (this.timeoutDialog != null
                && this.activity != null
                && !this.activity.isFinishing())
            try {
                this.timeoutDialog.dismiss();
            } catch (Exception ignored) {
            }

        this.timeoutDialog = null;
        this.countdownView = null;

        // Unlike the timeout dialog, the confirm and progress dialogs are cleared only when the
        // activity is alive; when it is finishing, the references stay.
        if (this.confirmDialog != null
                && this.activity != null
                && !this.activity.isFinishing()) {
            if (this.confirmDialog.isShowing())
                this.confirmDialog.dismiss();

            this.confirmDialog = null;
        }

        if (this.progressDialog != null
                && this.activity != null
                && !this.activity.isFinishing()) {
            if (this.progressDialog.isShowing())
                this.progressDialog.dismiss();

            this.progressDialog = null;
        }

        // hide is called whatever the activity's state, then the reference is dropped.
        if (this.hudView != null) {
            this.hudView.hide();
        }
        this.hudView = null;

        if (this.newerGuideDialog != null
                && this.activity != null
                && !this.activity.isFinishing()) {
            this.newerGuideDialog.dismiss();
        }

        this.newerGuideDialog = null;
        if (this.routePanelView != null) {
            this.routePanelView.dispose();
            this.routePanelView = null;
        }
        // Dropped last, so the dialogs above are dismissed while the activity is still held.
        this.activity = null;
        this.context = null;
    }

    /**
     * Dismisses and forgets the timeout dialog; when the activity is null or finishing, nothing
     * happens and the reference is kept. showTimeoutDialog calls it before building a new dialog.
     */
    final void dismissCountdownDialog() {
        if (this.timeoutDialog != null
                && this.activity != null
                && !this.activity.isFinishing()) {
            if (this.timeoutDialog.isShowing())
                try {
                    this.timeoutDialog.dismiss();
                } catch (Exception ex) {
                    LogUtil.e("test", ex.toString());
                }

            this.timeoutDialog = null;
        }
    }

    /**
     * Rebuilds the continue-navigation history from the shared node list: stored entries are
     * cleared, then nodes are added in list order. A list of three nodes stores the two at indexes
     * 1 and 2; an empty or one-node list leaves the history empty.
     */
    final void resetContinueHistory() {
        (ContinueNaviHistoryHelper.getInstance(this.context))
                .clearAllHistories();

        // The first node is the start point and is not kept in the history.
        for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); ++i)
            (ContinueNaviHistoryHelper.getInstance(this.context))
                    .addHistory((RoutePlanNode) RoutePlanModel.sNavNodeList
                            .get(i));
    }

    /**
     * Double-checked lazy creation: the unlocked check skips the lock once an instance exists, and
     * the second check stops two threads from each creating one.
     */
    public static RouteGuideViewManager getInstance() {
        if (sInstance == null)
            synchronized (RouteGuideViewManager.class) {
                if (sInstance == null)
                    sInstance = new com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager();
            }

        return sInstance;
    }

    /**
     * Releases the current instance under the class lock, then clears the reference, so the next
     * getInstance builds a new manager that needs init again.
     */
    public static void destroyInstance() {
        if (sInstance != null)
            synchronized (RouteGuideViewManager.class) {
                if (sInstance != null)
                    sInstance.release();
            }

        // Cleared outside the lock; because the field is volatile, getInstance still sees the
        // write.
        sInstance = null;
    }

    // Maps a simple-guide icon resource to the icon used by the HUD.
    private int convertIconResId(int resId) {
        // Pairs of source icons share one HUD icon. For example, both icon_car and icon_car_blue
        // map to btn_white_grey_selector.
        switch (resId) {
            case R.drawable.icon_annual:
            case R.drawable.icon_arrow_right:
                return R.drawable.btn_train_ticket_query;
            case R.drawable.icon_car_blue:
            case R.drawable.icon_car:
                return R.drawable.btn_white_grey_selector;
            case R.drawable.icon_carcheck_defualt:
            case R.drawable.icon_car_service:
                return R.drawable.bubble_end;
            case R.drawable.icon_datetime:
            case R.drawable.icon_del:
                return R.drawable.bubble_start;
            case R.drawable.icon_drive_test:
                return R.drawable.bus_directions_choose;
            case R.drawable.icon_illegal:
            case R.drawable.icon_info_tips_gray:
                return R.drawable.bus_directions_choose_dis;
            case R.drawable.icon_list:
            case R.drawable.icon_mine_feedback:
                return R.drawable.bus_white;
            case R.drawable.icon_location_poi:
            case R.drawable.icon_map:
                return R.drawable.car_directions_choose;
            case R.drawable.icon_mask:
            case R.drawable.icon_mine_car:
                return R.drawable.bus_directions_choose_dis;
            case R.drawable.icon_mine_info:
            case R.drawable.icon_mine_youhui:
                return R.drawable.car_directions_choose_dis;
            case R.drawable.icon_mine_license:
            case R.drawable.icon_mine_order:
                return R.drawable.carcheck_location_poi;
            case R.drawable.icon_mine_pwd:
            case R.drawable.icon_mine_share:
                return R.drawable.change_order_normal;
            case R.drawable.icon_move_car:
            case R.drawable.icon_navi_poi_parking:
                return R.drawable.change_order_press;
            case R.drawable.icon_carcheck_drapdown_title:
            case R.drawable.icon_carcheck_phone:
                return R.drawable.bubble_midd;
            case R.drawable.icon_discount:
            case R.drawable.icon_discount_tips:
                return R.drawable.bus_black;
            case R.drawable.icon_single_line_white:
            case R.drawable.icon_tab_find_normal:
                return R.drawable.checkbox_on_directions;
            case R.drawable.icon_nearby_white:
            case R.drawable.icon_pinglun:
                return R.drawable.checkbox_off_directions;
            case R.drawable.icon_navi_poi_parking_red:
            case R.drawable.icon_navi_poi_parking_yellow:
                return R.drawable.checkbox_bg_yes;
            case R.drawable.icon_navi_poi_gas:
            case R.drawable.icon_navi_poi_gas_pressed:
                return R.drawable.checkbox_bg_no;
            case R.drawable.icon_movecar_call:
            case R.drawable.icon_movecar_in:
                return R.drawable.check;
            case R.drawable.icon_navi_poi_parking_blue:
            case R.drawable.icon_price_h:
                return R.drawable.checkbox_bg_selector;
        }

        // Ids not listed above are returned unchanged.
        return resId;
    }

    /**
     * While the state machine is in SpaceSearch, only the compass position is updated. In any
     * other state, the overview and secondary views get the new configuration, and in HUD state
     * the HUD is refreshed as well. The compass update runs in every state.
     */
    public void onConfigChanged(Configuration configuration) {
        if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            if (this.overviewView != null) {
                this.overviewView.onConfigurationChanged(configuration);
            }

            if ("HUD".equals(RouteGuideFSM.getInstance().getCurrentState())) {
                refreshHud();
            }

            if (this.secondaryView != null) {
                this.secondaryView.onConfigurationChanged(configuration);
            }
        }

        BNavigator.getInstance().updateCompassLocation(this.context);
    }

    public void onDistanceChanged(int distance) {
    }

    public void onRouteGuideEnd() {
    }

    public void onBundleReceived(Bundle bundle) {
    }

    /**
     * Forwards to the controller; does nothing before init or after release, when the controller
     * is null.
     */
    public void onExitTimeout() {
        if (this.callback != null)
            this.callback.onExitDialogTimeOut();
    }

    public void onExitConfirm() {
        if (this.callback != null)
            this.callback.onExitDialogConfirm();
    }

    public void onNaviReady() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Stores the mode first so views created later pick it up, then restyles the existing guide,
     * button, cruise and route-pick views. The secondary, overview and HUD views are not restyled
     * here.
     */
    public void setDayMode(boolean dayMode) {
        this.isDayMode = dayMode;
        if (this.simpleGuideView != null) {
            this.simpleGuideView.updateStyle(this.isDayMode);
        }
        if (this.trafficView != null) {
            this.trafficView.updateStyle(this.isDayMode);
        }

        if (this.panelView != null) {
            this.panelView.updateStyle(this.isDayMode);
        }

        if (this.routePanelView != null) {
            this.routePanelView.updateStyle(this.isDayMode);
        }
    }

    /**
     * Does nothing; startGuide still calls it before guidance starts.
     */
    public void onGuideStart() {
    }

    /**
     * Cancels a BrowseStatusTask posted by postBrowseCheck; has no effect when none is pending.
     */
    public void cancelBrowseCheck() {
        if (this.handler != null) {
            if (this.browseRunnable != null) {
                this.handler.removeCallbacks(this.browseRunnable);
            }
        }
    }

    /**
     * Cancels the pending dismiss task armed by scheduleDismiss.
     */
    public void cancelScheduledDismiss() {
        if (this.handler != null)
            if (this.dismissRunnable != null)
                this.handler.removeCallbacks(this.dismissRunnable);
    }

    /**
     * Forwarded without the config gate that setNetRefreshEnabled applies.
     */
    public void setNetRefreshInterval(int interval) {
        if (this.trafficView != null) {
            this.trafficView.setRefreshInterval(interval);
        }
    }

    /**
     * While BNavConfig.pRGNetRefreshEnable is off, every request is ignored, whether it enables or
     * disables.
     */
    public void setNetRefreshEnabled(boolean enable) {
        if (!BNavConfig.pRGNetRefreshEnable)
            return;
        if (this.trafficView != null)
            this.trafficView.setNetRefreshEnabled(enable);
    }

    public void setTrafficEnabled(boolean enable) {
        if (this.trafficView != null)
            this.trafficView.setTrafficEnabled(enable);
    }

    public void setTrafficOverlay(boolean enable) {
        if (this.trafficView != null)
            this.trafficView.setTrafficOverlay(enable);
    }

    public void setLaneInfoEnabled(boolean enable) {
        if (this.trafficView != null)
            this.trafficView.setLaneInfoEnabled(enable);
    }

    /**
     * Gated by BNavConfig.pRGRoadConditionEnable in the same way as setNetRefreshEnabled.
     */
    public void setRoadConditionEnabled(boolean enable) {
        if (!BNavConfig.pRGRoadConditionEnable)
            return;
        if (this.trafficView != null)
            this.trafficView.setRoadConditionEnabled(enable);
    }

    public void setCruiseMode(int mode) {
        if (this.panelView != null)
            this.panelView.setMode(mode);
    }

    public void setCruiseVisible(boolean visible) {
        if (this.panelView != null)
            this.panelView.setVisible(visible);
    }

    /**
     * An id of -1 is ignored, as is any call made while the guide view does not exist.
     */
    public void setSimpleGuideIcon(int iconId) {
        if ((iconId == -1) || (this.simpleGuideView == null))
            return;
        this.simpleGuideView.setGuideIcon(Integer.valueOf(iconId));
    }

    /**
     * Passes the name to the overlay panel as its destination name and swallows any exception it
     * throws. initSimpleGuide calls this with the route's end-node name.
     */
    public void setMapTheme(String name) {
        try {
            if (this.mapView != null)
                this.mapView.setDestinationName(name);

            return;
        } catch (Exception ignored) {
        }
    }

    public void updateHud(Bundle bundle) {
        if (this.hudView != null)
            this.hudView.updateData(bundle);
    }

    public void updateSimpleGuide(Bundle bundle) {
        if (this.simpleGuideView != null)
            this.simpleGuideView.updateData(bundle);
    }

    public void updateCruiseView() {
        if (this.panelView != null)
            this.panelView.refresh();
    }

    public void updateSecondaryView(Bundle bundle) {
        if (this.secondaryView != null)
            this.secondaryView.updateData(bundle);
    }

    /**
     * Refreshes only while hudVisible is true; showHudView sets the flag and hideHudView clears
     * it.
     */
    public void refreshHud() {
        if (!this.hudVisible)
            return;
        if (this.hudView != null)
            this.hudView.refresh();
    }

    /**
     * No null checks here, so this must run after init and before release.
     */
    public void refreshGuideViews() {
        this.simpleGuideView.hide();
        this.secondaryView.hide();
    }

    /**
     * Needs init, since the guide view is not null-checked.
     */
    public void refreshSimpleGuideView() {
        this.simpleGuideView.refresh();
    }

    public void refreshTraffic() {
        if (this.trafficView != null)
            this.trafficView.refresh();
    }

    public void updateRouteView(Bundle bundle) {
        if (this.overviewView != null)
            this.overviewView.updateData(bundle);
    }

    /**
     * Returns false when the overview view does not exist; otherwise returns the view's own
     * answer.
     */
    public boolean handleOverviewAction(String action, String value) {
        return this.overviewView != null ? this.overviewView.handleAction(action, value) : false;
    }

    /**
     * Builds a new HUD bundle from a simple-guide bundle and leaves the input unchanged.
     * remain_dist is formatted as a distance string with Chinese units, resid is mapped through
     * convertIconResId, road_name is copied, and the head angle comes from the current HUD data
     * model. For example, resid icon_car becomes hud_resid btn_white_grey_selector.
     */
    public Bundle convertSimpleGuideToHud(Bundle guideBundle) {
        LogUtil.e("RouteGuide", "simpleGuideToHUD");
        Bundle hudBundle = new Bundle();
        int i = guideBundle.getInt("updatetype");
        // A missing remain_dist reads as 0, so a distance string is still produced.
        i = guideBundle.getInt("remain_dist");
        StringBuffer distanceBuffer = new StringBuffer();
        RoutePlanUtil.formatDistance(i, RoutePlanUtil.UnitLangEnum.ZH,
                distanceBuffer);

        // The buffer was just created and is never null, so hud_remaindist is always set.
        if (distanceBuffer != null) {
            LogUtil.e("hud", "containKey RemainDist");
            hudBundle.putString("hud_remaindist",
                    distanceBuffer.toString());
        }

        if (guideBundle.containsKey("resid")) {
            LogUtil.e("hud", "containKey ResId");
            hudBundle.putInt("hud_resid",
                    convertIconResId(guideBundle.getInt("resid")));
        }

        if (guideBundle.containsKey("road_name")) {
            LogUtil.e("hud", "containKey RoadName");
            hudBundle.putString("hud_nextroad",
                    guideBundle.getString("road_name"));
        }

        // Copied on every conversion, so the HUD bundle carries the latest heading even though the
        // guide bundle has none.
        hudBundle.putString("hud_head_angle", RGHUDDataModel.getInstance()
                .getData().getString("hud_head_angle"));

        return hudBundle;
    }

    /**
     * Creates the progress dialog once and reuses it; each call sets the message and makes the
     * dialog cancelable. It is shown only when it is not already showing and the activity is
     * alive, and a failure to show is swallowed. The dialog is returned in every case so the
     * caller can adjust it.
     */
    public BNCommonProgressDialog showProgressDialog(String message) {
        if (this.progressDialog == null)
            this.progressDialog = new BNCommonProgressDialog(this.activity);

        if (this.progressDialog != null) {
            this.progressDialog.setMessage(message).setCancelable(true);
        }

        if ((this.progressDialog.isShowing())
                || (this.activity == null) || (this.activity.isFinishing())) {
            return this.progressDialog;
        }
        try {
            this.progressDialog.show();
        } catch (Exception ignored) {

        }

        return this.progressDialog;
    }

    /**
     * Creates, shows and styles the route-pick view only when none exists; calling it again while
     * the view is up does nothing. hideRouteView disposes the view, so the next call builds a
     * fresh one.
     */
    public void showRouteView() {
        if (this.routePanelView == null) {
            this.routePanelView = new RoutePickView(activity, this.container, this.callback);
            this.routePanelView.show();
            this.routePanelView.updateStyle(this.isDayMode);
        }
    }

    public void hideRouteView() {
        if (this.routePanelView != null) {
            this.routePanelView.hide();
            this.routePanelView.dispose();
            this.routePanelView = null;
        }
    }

    /**
     * The cruise view is built only once, but the button panel is shown on every call and must
     * already exist from init.
     */
    public void showCruiseView() {
        if (this.panelView == null) {
            this.panelView = new RoutePoiSearchView(this.activity, this.container, this.callback);
            this.panelView.show();
            this.panelView.updateStyle(this.isDayMode);
        }
        this.trafficView.show();
    }

    public void hideCruiseView() {
        if (this.panelView != null) {
            this.panelView.hide();
            this.panelView.dispose();
            this.panelView = null;
        }
    }

    public void showRoutePlan() {
        if (this.callback != null)
            this.callback.onMenuSelectedRoutePlan();
    }

    public void showRouteDetail() {
        if (this.callback != null)
            this.callback.onMenuSelectedRouteDetail();
    }

    /**
     * Leaves the instance in place so showProgressDialog can reuse it.
     */
    public void dismissProgressDialog() {
        if ((this.progressDialog != null) && (this.activity != null)
                && (!this.activity.isFinishing()))
            this.progressDialog.dismiss();
    }

    /**
     * Shows the button panel and guide controls now, then re-arms the dismiss task. The pending
     * one is removed first, so repeated calls push the deadline back instead of stacking. Calls at
     * 0 ms and 2000 ms with a delay of 5000 fire it once, at 7000 ms.
     */
    public void scheduleDismiss(int delayMillis) {
        if (this.trafficView != null)
            this.trafficView.show();
        if (this.simpleGuideView != null)
            this.simpleGuideView.showControls();
        if (this.handler != null)
            if (this.dismissRunnable != null) {
                this.handler.removeCallbacks(this.dismissRunnable);
                this.handler.postDelayed(this.dismissRunnable, delayMillis);
            }
    }

    /**
     * Forwards the remaining distance and time to the overlay panel and swallows any exception it
     * throws.
     */
    public void updateMapViewport(int remainDist, int remainTime) {
        try {
            if (this.mapView != null)
                this.mapView.updateRemainInfo(remainDist, remainTime);
            return;
        } catch (Exception ignored) {
        }
    }

    /**
     * Must run before most other methods. Keeps the application context for long-lived use and the
     * activity for views and dialogs, builds the guide, secondary, button, overview and overlay
     * views, installs the container touch listener and registers the road-switch listener.
     */
    public void init(Activity activity, ViewGroup container,
                     MapGLSurfaceView mapGLSurfaceView, RouteGuideController controller) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.container = container;
        this.callback = controller;

        this.simpleGuideView = new MapHudPanel(this.activity,
                container, controller);
        this.secondaryView = new SubViewHost(
                this.context, container, controller);
        this.trafficView = new RouteGuideButtonPanel(
                this.context, container, controller);
        this.overviewView = new RouteOverviewView(this.activity,
                container, controller);
        this.mapView = new OverlayPanel(this.activity, mapGLSurfaceView,
                controller);
        // The touch listener is given this manager.
        this.container.setOnTouchListener(new ContainerTouchListener(this));

        this.secondaryView.setOnRoadSwitchListener(this.routeSwitchListener);
    }

    public void pauseCruiseView() {
        if (this.panelView != null)
            this.panelView.pause();
    }

    public void pauseRoutePanel() {
        if (this.routePanelView != null)
            this.routePanelView.pause();
    }

    /**
     * Re-arms the browse check: any pending check is removed, then BrowseStatusTask runs after
     * delayMillis.
     */
    public void postBrowseCheck(int delayMillis) {
        if (this.handler != null)
            if (this.browseRunnable != null) {
                this.handler.removeCallbacks(this.browseRunnable);
                this.handler.postDelayed(this.browseRunnable, delayMillis);
            }
    }

    /**
     * Posts SimpleGuideHideTask 300 ms later; earlier posts are not removed first, so each call
     * queues its own run.
     */
    public void postGuideRunnable() {
        if (this.handler != null)
            if (this.guideRunnable != null) {
                this.handler.postDelayed(this.guideRunnable, 300L);
            }
    }

    /**
     * Runs PanelRefreshTask through the activity on the UI thread, not through the handler; the
     * handler check only decides whether it runs, and the activity must be set.
     */
    public void postRefresh() {
        if (this.handler != null)
            if (this.refreshRunnable != null)
                this.activity.runOnUiThread(this.refreshRunnable);
    }

    /**
     * Hides the guide, secondary and button views; needs init, since none of them is null-checked.
     */
    public void resetViews() {
        this.simpleGuideView.hide();
        this.secondaryView.hide();
        this.trafficView.hide();
    }

    public void resumeCruiseView() {
        if (this.panelView != null)
            this.panelView.resume();
    }

    /**
     * Needs init, since the guide view is not null-checked.
     */
    public void resumeSimpleGuide() {
        this.simpleGuideView.resume();
    }

    /**
     * Builds a new confirm dialog on every call, replacing the previous reference. Its texts come
     * from the shared resources, and the message depends on whether BNavConfig.pRGLocateMode is 2.
     * The dialog is shown only when the activity is not finishing.
     */
    public void showConfirmDialog() {
        if (this.activity == null) {
            return;
        }
        this.confirmDialog = new BNDialog(this.activity).enableBackKey(true).setTitleText(JarUtils.getResources().getString(R.dimen.footer_height))
                .setContentMessage(BNavConfig.pRGLocateMode == 2 ? JarUtils.getResources().getString(R.dimen.header_height) : JarUtils.getResources().getString(R.dimen.separator_padding))
                .setSecondBtnText(JarUtils.getResources().getString(R.dimen.done_label_size)).setOnSecondBtnClickListener(new ConfirmSecondClickListener(this))
                .setFirstBtnText(JarUtils.getResources().getString(R.dimen.minimum_margin_sides)).setOnFirstBtnClickListener(new ConfirmFirstClickListener(this));
        if ((this.confirmDialog.isShowing())
                || ((this.activity != null) && (this.activity.isFinishing()))) {
            return;
        }
        this.confirmDialog.show();
    }

    /**
     * Unlike the confirm dialog, the exit dialog is built once and reused. A failure to show is
     * logged rather than thrown.
     */
    public void showExitDialog() {
        if (this.exitDialog == null) {
            this.exitDialog = new BNDialog(this.activity).setTitleText(JarUtils.getResources().getString(R.dimen.footer_height))
                    .setContentMessage(JarUtils.getResources().getString(R.dimen.left_side_width))
                    .setFirstBtnText(JarUtils.getResources().getString(R.dimen.LargePadding))
                    .setOnFirstBtnClickListener(new ExitFirstClickListener(this))
                    .setSecondBtnText(JarUtils.getResources().getString(R.dimen.minimum_margin_sides))
                    .setOnSecondBtnClickListener(new ExitSecondClickListener(this));
        }
        if ((this.activity != null) && (!this.activity.isFinishing()))
            try {
                this.exitDialog.show();
            } catch (Exception e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }

    }

    /**
     * The reference is cleared only while the activity is alive, so the next showExitDialog
     * rebuilds the dialog.
     */
    public void dismissExitDialog() {
        if ((this.exitDialog != null) && (this.activity != null)
                && (!this.activity.isFinishing())) {
            if (this.exitDialog.isShowing())
                this.exitDialog.dismiss();

            this.exitDialog = null;
        }
    }

    /**
     * Creates the HUD view once and seeds it. The remaining and start distances are read from the
     * shared guide bundle, fresh guide data is fetched from the guide model with type 1, converted
     * to HUD keys and pushed to the HUD. This does not make the HUD visible; showHudView does
     * that.
     */
    public void showHud() {
        if (this.hudView == null) {
            this.hudView = new RouteGuideHudView(this.activity, this.container);
            Bundle guideBundle = RGSimpleGuideModel.sSimpleGuideBundle;
            int remainDist = guideBundle.getInt("remain_dist");
            int startDist = guideBundle.getInt("start_dist");
            guideBundle = RGSimpleGuideModel.getInstance().getData(1, remainDist, startDist);
            guideBundle = convertSimpleGuideToHud(guideBundle);
            getInstance().updateHud(guideBundle);
        }

    }

    /**
     * The flag is set even when the view cannot be shown yet, so refreshHud starts working as soon
     * as the HUD exists.
     */
    public void showHudView() {
        if ((this.hudView != null) && (this.activity != null)
                && (!this.activity.isFinishing()))
            this.hudView.show();
        this.hudVisible = true;
    }

    public void hideHudView() {
        if ((this.hudView != null) && (this.activity != null)
                && (!this.activity.isFinishing()))
            this.hudView.hide();
        this.hudVisible = false;
    }

    public boolean isHudVisible() {
        return this.hudVisible;
    }

    public void showSecondaryView() {
        if (this.secondaryView != null)
            this.secondaryView.show();
    }

    public void dismissSecondaryView() {
        if (this.secondaryView != null)
            this.secondaryView.dismiss();
    }

    public void showOverviewView() {
        if (this.overviewView != null)
            this.overviewView.show();
    }

    public void hideOverviewView() {
        if (this.overviewView != null)
            this.overviewView.hide();
    }

    /**
     * Resets the countdown to 5 and renders its text into countdownView using the format chosen by
     * locate mode. It then replaces any existing timeout dialog and shows the new one if the
     * activity is alive.
     */
    public void showTimeoutDialog() {
        this.countdownSeconds = 5;
        this.countdownView = (TextView) JarUtils.inflate(
                this.activity, R.layout.activity_carcheck_pay, null);
        String str = JarUtils
                .getResources()
                .getString(
                        BNavConfig.pRGLocateMode == 2 ? R.dimen.header_pull_to_refresh_image_padding
                                : R.dimen.header_footer_top_bottom_padding,
                        new Object[]{Integer
                                .valueOf(this.countdownSeconds)});
        this.countdownView.setText(str);

        // The old dialog must be dismissed before the field is overwritten, or it would stay on
        // screen with no reference left.
        dismissCountdownDialog();
        // The dialog's message is a copy of countdownView's text at build time.
        this.timeoutDialog = new BNDialog(this.activity)
                .enableBackKey(true)
                .setTitleText(JarUtils.getResources().getString(R.dimen.footer_height))
                .setContentMessage(this.countdownView.getText().toString())
                .setFirstBtnText(JarUtils.getResources().getString(R.dimen.done_label_size))
                .setOnFirstBtnClickListener(new TimeoutDialogListener(this));

        // A BadTokenException from a window that is no longer valid is logged instead of thrown.
        if (!this.timeoutDialog.isShowing() && (this.activity != null) && !this.activity.isFinishing()) {
            try {
                this.timeoutDialog.show();
            } catch (WindowManager.BadTokenException badTokenException) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
            }
        }

        // Message 1 drives the countdown, one tick per second.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Calls the start hook, starts guidance in the guider, then schedules StartGuideRunnable 500
     * ms later; a failure to post is logged, not thrown.
     */
    public void startGuide() {
        getInstance().onGuideStart();
        BNRouteGuider.getInstance().startRouteGuide();

        try {
            this.handler.postDelayed(new StartGuideRunnable(this), 500);
        } catch (Exception ex) {
            LogUtil.e("test", ex.toString());
        }
    }

    /**
     * Pulls the remaining distance, time, icon, road name and route type from LocationProvider,
     * merges the resulting guide data into the shared guide bundle and initialises the guide view
     * with it. It then updates the overlay's remaining info and destination name, copies the route
     * input into the shared node list, and starts SimpleGuideInitRunnable on a new thread.
     */
    public void initSimpleGuide() {
        int remainDist = LocationProvider.getInstance().getRemainDist();
        int remainTime = LocationProvider.getInstance().getRemainTime();
        int guideIconId = LocationProvider.getInstance().getGuideIconId();
        String roadName = LocationProvider.getInstance().getRoadName();
        int routeType = LocationProvider.getInstance().getRouteType();
        Bundle dataFromRouteResult = RGSimpleGuideModel.getInstance().getDataFromRouteResult(
                routeType, guideIconId, roadName, remainDist, remainDist);
        RGSimpleGuideModel.sSimpleGuideBundle.putAll(dataFromRouteResult);
        this.simpleGuideView.initData(RGSimpleGuideModel.sSimpleGuideBundle);
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        updateMapViewport(remainDist, remainTime);
        RoutePlanNode endNode = model.getEndNode();
        // Without an end node, the destination name is left as it was.
        if (endNode != null) {
            String endName = model.getNodeName(this.context, endNode,
                    false);
            setMapTheme(endName);
        }

        // Assigned before the thread below starts, so that thread sees the new list if it reads
        // it.
        RoutePlanModel.sNavNodeList = model.getRouteInput();

        new Thread(new SimpleGuideInitRunnable(this)).start();
    }

}
