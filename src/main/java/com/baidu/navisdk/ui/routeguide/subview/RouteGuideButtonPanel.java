/*
 * Builds and drives the button layer of the route-guide screen: the map-mode button with its
 * loading bar, compass, zoom controls, rear-view toggle, the move-car pause button, and either the
 * speed button or the refresh and road-condition buttons depending on BNavConfig.pRGLocateMode.
 * Clicks feed string events into RouteGuideFSM and log statistics. The fields guideState,
 * speedLevel, itsEnabled and dayMode hold the state that every icon refresh reads. Views fetched
 * only outside mode 2 may stay null, so later methods null-check them. The base class's show() and
 * hide() reach onShow and onHide, which animate the buttons in and out.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.LocationProvider;
import com.baidu.navisdk.ui.routeguide.control.MapStateManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;
import com.cmcc.jx.ict.its.R;

/**
 * 导航界面上的按钮层（全览、移动小车、导航速度、刷新、路况、缩放、指南针等）
 *
 */
public class RouteGuideButtonPanel extends RouteGuideSubView {

    /**
     * Used for preferences, statistics, toasts and animation loading; applyDisplayMode skips its
     * one-time statistic while this is null.
     */
    Context context;

    /**
     * Shows the current map view mode set by applyDisplayMode; starts invisible, hides itself on
     * click while loadingBar takes its place, and is shown again by onShow or setTopButtonVisible.
     */
    private ImageButton mapModeButton;

    /**
     * Steps the guidance speed through speedLevel; made visible only when pRGLocateMode is 2.
     */
    private ImageButton guideSpeedButton;

    /**
     * Only emits the front/rear switch event to the state machine; hidden until onShow.
     */
    private ImageButton rearButton;
    /**
     * Looked up only when pRGLocateMode is not 2, so it is null in mode 2.
     */
    private ImageButton refreshButton;
    /**
     * Pauses and resumes guidance through togglePauseGuide; in mode 2 its icon follows guideState.
     */
    private ImageButton moveCarButton;
    /**
     * Assigned only by setupRoadCondition, so it stays null unless pRGLocateMode is not 2 and
     * pRGRoadConditionEnable is set.
     */
    private ImageButton roadConditionButton;

    /**
     * Starts gone and is made visible when mapModeButton is clicked.
     */
    private ProgressBar loadingBar;

    /**
     * Newbie tip for the refresh button. It is looked up only outside mode 2 and shown while the
     * "sp_net_refresh_newbie_guide" preference is still true. It is hidden together with the
     * refresh button.
     */
    LinearLayout newbieGuideLayout;
    /**
     * Tapping this image dismisses the tip for good by storing false in that preference.
     */
    private ImageView newbieGuideImage;

    /**
     * 导航速度档位（1～3循环）
     */
    private int speedLevel = 1;

    /**
     * 当前导航状态 1:导航中 2:已暂停
     */
    private int guideState = 1;

    /**
     * 当前是否为日间显示模式
     */
    private boolean dayMode = true;

    /**
     * 指南针控件
     */
    private CompassView compass;

    /**
     * 缩放控件
     */
    private MapControlsView zoomControl;

    /**
     * 当前全览按钮上的显示图标（非触发其后的图标）0：none 1：3D ; 2: 2D; 3: 全览
     */
    int displayMode;

    /**
     * 是否开启路况请求
     */
    private boolean itsEnabled = false;

    /**
     * Order of setup: compass, zoomControl, mapModeButton, moveCarButton, guideSpeedButton and
     * rearButton are wired for every locate mode. The refresh, newbie-guide and road-condition
     * views are fetched only when pRGLocateMode is not 2. dayMode is still its default true here,
     * so all initial icons are the day variants until applyDayNightTheme runs.
     */
    public RouteGuideButtonPanel(Context context, View root, RouteGuideController panel) {
        this.context = context;
        this.panel = panel;

        // 指南针初始化
        compass = new CompassView(context, root);

        mapModeButton = (ImageButton) root.findViewById(R.id.route_guide_map_mode_btn);
        // Hidden until onShow or setTopButtonVisible displays it.
        mapModeButton.setVisibility(View.INVISIBLE);
        // 添加进度条
        loadingBar = (ProgressBar) root.findViewById(R.id.route_guide_map_loading_bar);
        loadingBar.setVisibility(View.GONE);
        mapModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RouteGuideFSM.getInstance().run("[全览]当前是3d模式");
                // Swaps the button for loadingBar; the button stays hidden until onShow or
                // setTopButtonVisible shows it again.
                mapModeButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                BNStatisticsManager.onEvent(context, "10144", "10144");
                RouteGuideViewManager.getInstance().postGuideRunnable();

                // Same newbie-guide counter as the HUD click: 0 becomes 1, 1 becomes 2, and from 2
                // on it is left unchanged.
                int testCount = PreferenceHelper.getInstance(context).getInt("sp_rg_newer_guide_cnt", 0);
                if (testCount <= 1) {
                    testCount ++ ;

                    PreferenceHelper.getInstance(context).putInt("sp_rg_newer_guide_cnt", testCount);
                }

            }
        });

        // 缩放控件
        zoomControl = new MapControlsView(context, root);
        // Zoom buttons start hidden and are revealed through zoomControl.show() in onShow.
        zoomControl.getZoomLayout().setVisibility(View.INVISIBLE);
        // Zoom clicks are turned into FSM events rather than changing the map here.
        zoomControl.setListener(new MapControlsView.MapControlsListener() {
            @Override
            public void onZoomIn() {
                // 状态运行
                RouteGuideFSM.getInstance().run("[缩放]放大");
            }

            @Override
            public void onZoomOut() {
                // 状态运行
                RouteGuideFSM.getInstance().run("[缩放]缩小");
            }
        });
        // 移动小车按钮
        moveCarButton = (ImageButton) root.findViewById(R.id.route_guide_moveCar_btn);
        // The click toggles pause and resume in every locate mode, though outside mode 2 the
        // button starts invisible.
        moveCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePauseGuide(context);
            }
        });
        // In mode 2 the button starts visible with the icon pair for a running guide (guideState
        // 1). In any other mode it gets a separate icon pair and stays invisible.
        if (BNavConfig.pRGLocateMode == 2) {
            moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_movecar_agreement) : JarUtils.getResources()
                    .getDrawable(R.drawable.btn_movecar_order));
            moveCarButton.setVisibility(View.VISIBLE);
        } else {
            moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.dash_gray) : JarUtils.getResources().getDrawable(
                    R.drawable.date_tv));
            moveCarButton.setVisibility(View.INVISIBLE);
        }

        // 导航速度（仅模拟导航下显示）
        guideSpeedButton = (ImageButton) root.findViewById(R.id.route_guide_speed_btn);
        // This initial icon pair is the one for speedLevel 1, the same pair cycleGuidanceSpeed
        // sets when it wraps back to level 1.
        guideSpeedButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.funicon_local_directions_tab) : JarUtils
                .getResources().getDrawable(R.drawable.guide_01));
        guideSpeedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleGuidanceSpeed();
            }
        });
        // 模拟导航显示导航速度，GPS导航则显示刷新和路况按钮
        if (BNavConfig.pRGLocateMode == 2) {
            guideSpeedButton.setVisibility(View.VISIBLE);
        } else {
            guideSpeedButton.setVisibility(View.INVISIBLE);

            // 添加刷新按钮
            refreshButton = (ImageButton) root.findViewById(R.id.route_guide_refresh_btn);
            // 新手指导布局
            newbieGuideLayout = (LinearLayout) root.findViewById(R.id.route_guide_newbie_guide_layout);
            newbieGuideImage = (ImageView) root.findViewById(R.id.route_guide_newbie_guide_image);
            // When net refresh is disabled, the refresh button and tip are hidden. Both fields are
            // still assigned, so later null checks on them pass.
            if (BNavConfig.pRGNetRefreshEnable) {
                refreshButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources()
                        .getDrawable(R.drawable.add_vehicle_d));
                refreshButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.default_ptr_flip) : JarUtils.getResources()
                        .getDrawable(R.drawable.delete_normal));
                refreshButton.setVisibility(View.VISIBLE);

                // 判断是否显示新手指导
                final PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context.getApplicationContext());
                boolean newbieSp = preferenceHelper.getBoolean("sp_net_refresh_newbie_guide", true);
                if (newbieSp) {
                    newbieGuideLayout.setVisibility(View.VISIBLE);
                    newbieGuideImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 隐藏新手指导
                            newbieGuideLayout.setVisibility(View.INVISIBLE);
                            // 点击后之后无该新手指导
                            preferenceHelper.putBoolean("sp_net_refresh_newbie_guide", false);
                        }
                    });
                }

                // A refresh click first logs 10139 and schedules a dismiss via recordTipsClick,
                // then sends the refresh event to the state machine.
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 记录点击操作
                        recordTipsClick(context);
                        // 发送后台刷新请求
                        RouteGuideFSM.getInstance().run("[刷新按钮点击]刷新");
                    }
                });
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
                newbieGuideLayout.setVisibility(View.INVISIBLE);
            }

            // Called only on the non-mode-2 path, so roadConditionButton is null whenever
            // pRGLocateMode is 2.
            setupRoadCondition(root);

        }
        // rearButton
        rearButton = (ImageButton) root.findViewById(R.id.route_guide_button_rear);
        // The listener only emits an FSM event; the button is hidden right after wiring and first
        // appears in onShow.
        rearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteGuideFSM.getInstance().run("[切换前后视]切换前后视");
            }
        });
        rearButton.setVisibility(View.INVISIBLE);

    }

    /**
     * 暂停/继续导航
     */
    private void togglePauseGuide(Context context) {
        // guideState 1 pauses guidance, logs 10116, switches to the paused icon pair and stores 2.
        // guideState 2 resumes, logs 10117, restores the running pair and stores 1. Any other
        // value does nothing; only 1 and 2 are ever assigned.
        if (guideState == 1) {
            // 暂停导航, 此处移动小车图表显示成继续运行
            // 添加统计
            BNStatisticsManager.onEvent(context, "10116", "10116");
            BNRouteGuider.getInstance().pauseRouteGuide();
            // 移动小车图标（不锁车）
            moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_orange) : JarUtils.getResources().getDrawable(
                    R.drawable.btn_search_bg_selector));
            guideState = 2;
        } else if (guideState == 2) {
            // 继续导航，此处移动小车图标显示为暂停
            // 添加统计
            BNStatisticsManager.onEvent(context, "10117", "10117");
            BNRouteGuider.getInstance().resumeRouteGuide();
            // 移动小车图标（锁车）
            moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_movecar_agreement) : JarUtils
                    .getResources().getDrawable(R.drawable.btn_movecar_order));
            guideState = 1;
        }
    }

    private void setupRoadCondition(View root) {
        // Without pRGRoadConditionEnable the button is never looked up, leaving
        // roadConditionButton null; every later use checks for that.
        if (!BNavConfig.pRGRoadConditionEnable) {
            return;
        }
        roadConditionButton = (ImageButton) root.findViewById(R.id.route_guide_road_condition_btn);
        // The stored preference decides the starting state, and one of two statistics (10153 on,
        // 10154 off) records which it was.
        itsEnabled = PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false);

        if(itsEnabled){
            BNStatisticsManager.onEvent(context, "10153", "10153");
        }else{
            BNStatisticsManager.onEvent(context, "10154", "10154");
        }
        // Drawn only after itsEnabled is loaded, since the icon choice reads it.
        updateRoadConditionIcon();
        roadConditionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRoadCondition();
            }
        });
        // Relies on moveCarButton already being assigned, which the constructor does before
        // calling this.
        moveCarButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Logs 10139 and asks RouteGuideViewManager to schedule a dismiss with the argument 60000.
     */
    private void recordTipsClick(Context context) {
        BNStatisticsManager.onEvent(context, "10139", "10139");
        RouteGuideViewManager.getInstance().scheduleDismiss(60000);
    }

    /**
     * 刷新指南针状态
     */
    private void refreshCompass() {
        compass.refresh();
    }

    /**
     * 隐藏zoom
     */
    private void hideZoom() {
        // Delegates to zoomControl.updateZoomButtons; no visibility is set here.
        zoomControl.updateZoomButtons();
    }

    /**
     * 按下导航速度按钮后，推进档位的切换（循环）
     */
    final void cycleGuidanceSpeed() {
        // Each press sends the speed for the next level, sets that level's icon, then advances.
        // Level 1 sends 20 and moves to 2. Level 2 sends 40 and moves to 3. Level 3 sends -60 and
        // wraps to 1. Each icon pair matches the one applyDayNightTheme draws for the new level.
        switch (speedLevel) {
            case 1:
                BNRouteGuider.getInstance().setGuidanceSpeed(20);
                // 更新速度按钮图标
                guideSpeedButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.guide_02) : JarUtils.getResources().getDrawable(
                        R.drawable.guide_03));
                speedLevel = 2;
                break;
            case 2:
                BNRouteGuider.getInstance().setGuidanceSpeed(40);
                // 更新速度按钮图标
                guideSpeedButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.h_list_seperate_line2) : JarUtils
                        .getResources().getDrawable(R.drawable.help_normal));
                speedLevel = 3;
                break;
            case 3:
                BNRouteGuider.getInstance().setGuidanceSpeed(-60);
                // 更新速度按钮图标
                guideSpeedButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.funicon_local_directions_tab) : JarUtils
                        .getResources().getDrawable(R.drawable.guide_01));
                speedLevel = 1;
                break;
        }
    }

    final void onEmptyAction() {
    }

    /**
     * 回到自车位置并正北
     */
    final void centerOnCurrentLocation() {
        // Resets rotation, tilt and offsets on the current map status and recentres it on the
        // current location; if the map status is null nothing happens.
        GeoPoint geoPoint = LocationProvider.getInstance().getCurrentLocation();
        MapStatus status = MapStateManager.getInstance().getMapStatus();
        if (status != null) {
            // 正北方向
            status._Rotation = 1;
            // 俯视角度
            status._Overlooking = 0;
            // 偏移（取消）
            status._Xoffset = 0L;
            status._Yoffset = 0L;
            // 新的中心点
            Bundle ll2mc = JNITools.LL2MC(geoPoint.getLongitudeE6() / 100000.0, geoPoint.getLatitudeE6() / 100000.0);
            status._CenterPtX = ll2mc.getInt("MCx");
            status._CenterPtY = ll2mc.getInt("MCy");
            MapStateManager.getInstance().setMapStatus(status, 300);
        }
    }

    /**
     * 切换路况显示
     */
    final void toggleRoadCondition() {
        // The off branch is entered if either itsEnabled or the stored preference is true, but
        // traffic is switched off only when both are true. Example: itsEnabled false with the
        // preference true leaves both unchanged, and only the shared 10152 statistic and the icon
        // refresh run.
        if (itsEnabled || PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false)) {
            // 关闭地图路况
            if (itsEnabled && PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false)) {
                MapStateManager.getInstance().showTrafficMap(false);
                PreferenceHelper.getInstance(context).putBoolean("NAVI_ITS_ON_OFF", false);
                itsEnabled = false;
                TipTool.onCreateToastDialog(context, JarUtils.getResources().getString(R.dimen.day_number_size));
                BNStatisticsManager.onEvent(context, "10154", "10154");
            }
        } else {
            // 打开地图路况
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Traffic updates are enabled before the traffic layer is shown, then true is
                // persisted and mirrored into itsEnabled.
                MapStateManager.getInstance().setTrafficUpdateEnabled(true);
                MapStateManager.getInstance().showTrafficMap(true);
                PreferenceHelper.getInstance(context).putBoolean("NAVI_ITS_ON_OFF", true);
                itsEnabled = true;
                TipTool.onCreateToastDialog(context, JarUtils.getResources().getString(R.dimen.date_picker_header_text_size));
                BNStatisticsManager.onEvent(context, "10153", "10153");
            } else {
                TipTool.onCreateToastDialog(context, JarUtils.getResources().getString(R.dimen.selected_date_month_size));
                itsEnabled = false;
            }

        }
        // 添加统计
        BNStatisticsManager.onEvent(context, "10152", "10152");
        // Runs after every branch, so the icon always reflects the final itsEnabled.
        updateRoadConditionIcon();
    }

    private void updateRoadConditionIcon() {
        // No-op unless setupRoadCondition got past its enable check.
        if (roadConditionButton != null) {
            if (itsEnabled) {
                roadConditionButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.back_normal) : JarUtils.getResources()
                        .getDrawable(R.drawable.back_pressed));
            } else {
                roadConditionButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.avatar_green) : JarUtils.getResources()
                        .getDrawable(R.drawable.back_bg_selector));
            }
        }
    }

    /** 是否为第一次显示 **/
    private boolean firstShowStat = true;

    /**
     * 更新全览按钮显示图标
     *
     * @param type 当前导航状态 R.drawable.cmcc_ad : 3D态; R.drawable.delete_press : 2D态; R.drawable.coupon_donotuse : 全览态
     */
    public void applyDisplayMode(int type) {
        // type is matched against drawable ids. The 3D and 2D ids set displayMode 1 and 2 and may
        // log a one-time statistic chosen by locate mode. The overview id sets 3 without logging.
        // Any other value changes nothing.
        if (type == R.drawable.cmcc_ad) {
            mapModeButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.cmcc_ad) : JarUtils.getResources().getDrawable(R.drawable.common_choose_btn));
            displayMode = 1;
            // firstShowStat is cleared only once a statistic is actually sent, so a null context
            // leaves it set for the next 3D or 2D call.
            if (firstShowStat) {
                if (context != null) {
                    //(模拟导航下为10123)
                    if (BNavConfig.pRGLocateMode == 2) {
                        BNStatisticsManager.onEvent(context, "10123", "10123");
                    } else {
                        BNStatisticsManager.onEvent(context, "10129", "10129");
                    }
                    firstShowStat = false;
                }
            }
        } else if (type == R.drawable.delete_press) {
            mapModeButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.delete_press) : JarUtils.getResources().getDrawable(R.drawable.dir_fav_bg));
            displayMode = 2;
            if (firstShowStat) {
                // (模拟导航下为10121)
                if (context != null) {
                    if (BNavConfig.pRGLocateMode == 2) {
                        BNStatisticsManager.onEvent(context, "10121", "10121");
                    } else {
                        BNStatisticsManager.onEvent(context, "10127", "10127");
                    }
                    firstShowStat = false;
                }
            }
        } else if (type == R.drawable.coupon_donotuse) {
            mapModeButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.coupon_donotuse) : JarUtils.getResources().getDrawable(R.drawable.coupon_no));
            displayMode = 3;
        }
    }

    /**
     * 设置移动小车按钮的可见状态
     *
     * @param visible
     */
    public void setMoveCarVisible(boolean visible) {
    	// With road condition enabled and pRGLocateMode 1, calls are ignored and the button keeps
    	// its current visibility.
    	if(BNavConfig.pRGRoadConditionEnable){
    		if(BNavConfig.pRGLocateMode == 1){// GPS模式下不显示移动小车按钮
    			return;
    		}
    	}
        if (moveCarButton == null) {
            return;
        }
        if (visible) {
            moveCarButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding uses GONE here, unlike the INVISIBLE used by onHide and the constructor, so
            // the button then takes no layout space.
            moveCarButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置刷新按钮的可见状态
     *
     * @param visible
     */
    public void setRefreshVisible(boolean visible) {
        // Null in mode 2. Hiding it also hides the newbie tip, but showing it does not bring the
        // tip back.
        if (refreshButton != null) {
            if (visible) {
                refreshButton.setVisibility(View.VISIBLE);
            } else {
                refreshButton.setVisibility(View.INVISIBLE);
                if (newbieGuideLayout != null) {
                    newbieGuideLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 刷新指南针和缩放控件
     */
    public void resetOverlays() {
        refreshCompass();
        hideZoom();
    }

    /**
     * 设置路况按钮的可见状态
     */
    public void setRoadConditionVisible(boolean visible) {
        // Null unless road condition was set up, in which case calls are ignored.
        if (roadConditionButton != null) {
            if (visible) {
                roadConditionButton.setVisibility(View.VISIBLE);
            } else {
                roadConditionButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onShow() {
        // One animation is loaded per call and shared by all buttons. It is attached only to views
        // not already on screen, so visible buttons do not replay the slide-in.
        Animation animation = JarUtils.loadAnimation(context, R.anim.slide_in_from_top);
        compass.show();
        if (!mapModeButton.isShown()) {
            mapModeButton.setAnimation(animation);
        }
        mapModeButton.setVisibility(View.VISIBLE);
        if (!rearButton.isShown()) {
            rearButton.setAnimation(animation);
        }
        rearButton.setVisibility(View.VISIBLE);
        if (!zoomControl.getZoomLayout().isShown()) {
            zoomControl.getZoomLayout().setAnimation(animation);
        }
        zoomControl.show();
    	// With road condition enabled and pRGLocateMode 1, the move-car button is left untouched;
    	// in every other case it is animated in and shown.
    	if(BNavConfig.pRGRoadConditionEnable){
    		if(BNavConfig.pRGLocateMode == 1){// GPS模式下不显示移动小车按钮
    			
    		} else {
                if (!moveCarButton.isShown()) {
                    moveCarButton.setAnimation(animation);
                }
                moveCarButton.setVisibility(View.VISIBLE);
    		}
    	} else {
            if (!moveCarButton.isShown()) {
                moveCarButton.setAnimation(animation);
            }
            moveCarButton.setVisibility(View.VISIBLE);
    	}
        // In mode 2 the move-car icon is redrawn from guideState and the speed button is shown.
        // Otherwise the speed button is hidden, and the refresh and road-condition buttons are
        // shown when their config flag is on and they exist.
        if (BNavConfig.pRGLocateMode == 2) {
            if (1 == guideState) {
                moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_movecar_agreement) : JarUtils
                        .getResources().getDrawable(R.drawable.btn_movecar_order));
            } else {
                moveCarButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_orange) : JarUtils.getResources().getDrawable(
                        R.drawable.btn_search_bg_selector));
            }
            if (!guideSpeedButton.isShown()) {
                guideSpeedButton.setAnimation(animation);
            }
            guideSpeedButton.setVisibility(View.VISIBLE);
        } else {
            guideSpeedButton.setVisibility(View.INVISIBLE);
            if (BNavConfig.pRGNetRefreshEnable) {
                if (refreshButton != null) {
                    if (!refreshButton.isShown()) {
                        refreshButton.setAnimation(animation);
                    }
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }
            if (BNavConfig.pRGRoadConditionEnable) {
                if (roadConditionButton != null) {
                    if (!roadConditionButton.isShown()) {
                        roadConditionButton.setAnimation(animation);
                    }
                    roadConditionButton.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onShow();
    }

    /**
     * Affects only mapModeButton; loadingBar is left as it is.
     */
    public void setTopButtonVisible(boolean visible) {
        if (visible) {
            mapModeButton.setVisibility(View.VISIBLE);
        } else {
            mapModeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onHide() {
        // Mirrors onShow with a different animation, attached only to views currently shown, so
        // already hidden ones do not animate.
        Animation animation = JarUtils.loadAnimation(context, R.anim.slide_left_in);
        if (zoomControl.getZoomLayout().isShown()) {
            zoomControl.getZoomLayout().setAnimation(animation);
        }
        zoomControl.hide();
        if (mapModeButton.isShown()) {
            mapModeButton.setAnimation(animation);
        }
        mapModeButton.setVisibility(View.INVISIBLE);
        if (rearButton.isShown()) {
            rearButton.setAnimation(animation);
        }
        rearButton.setVisibility(View.INVISIBLE);
    	if(BNavConfig.pRGRoadConditionEnable){
    		if(BNavConfig.pRGLocateMode == 1){// GPS模式下不显示移动小车按钮
    			
    		} else {
                if (moveCarButton.isShown()) {
                    moveCarButton.setAnimation(animation);
                }
                moveCarButton.setVisibility(View.INVISIBLE);
    		}
    	} else {
            if (moveCarButton.isShown()) {
                moveCarButton.setAnimation(animation);
            }
            moveCarButton.setVisibility(View.INVISIBLE);
    	}
        // The speed button is animated out only in mode 2, but it is made invisible in every mode.
        if (BNavConfig.pRGLocateMode == 2) {
            if (guideSpeedButton.isShown()) {
                guideSpeedButton.setAnimation(animation);
            }
        }
        guideSpeedButton.setVisibility(View.INVISIBLE);
        // The refresh button and tip are handled only when both were looked up, which happens only
        // outside mode 2.
        if (BNavConfig.pRGNetRefreshEnable) {
            if (refreshButton != null && newbieGuideLayout != null) {
                if (refreshButton.isShown()) {
                    refreshButton.setAnimation(animation);
                }
                if (newbieGuideLayout.isShown()) {
                    newbieGuideLayout.setAnimation(animation);
                }
                refreshButton.setVisibility(View.INVISIBLE);
                newbieGuideLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (BNavConfig.pRGRoadConditionEnable) {
            if (roadConditionButton != null) {
                if (roadConditionButton.isShown()) {
                    roadConditionButton.setAnimation(animation);
                }
                roadConditionButton.setVisibility(View.INVISIBLE);
            }
        }
        super.onHide();
    }

    /**
     * 切换日/夜的显示模式
     */
    public void applyDayNightTheme(boolean dayMode) {
        // dayMode is stored before the null check, so a call made before the controls exist still
        // decides the icons drawn later by onShow, togglePauseGuide and the other icon setters.
        this.dayMode = dayMode;
        // 控件未初始化时不更新图标
        if (compass == null || mapModeButton == null || moveCarButton == null || zoomControl == null || rearButton == null) {
            return;
        }
        // 当前导航状态
        String curState = RouteGuideFSM.getInstance().getCurrentState();

        // 根据当前状态（二维/三维）切换模式
        mapModeButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources()
                .getDrawable(R.drawable.add_vehicle_d));
        rearButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources()
                .getDrawable(R.drawable.add_vehicle_d));
        if ("Car3D".equals(curState)) {
            mapModeButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.cmcc_ad) : JarUtils.getResources().getDrawable(
                    R.drawable.common_choose_btn));
        } else if ("North2D".equals(curState)) {
            mapModeButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.delete_press) : JarUtils.getResources()
                    .getDrawable(R.drawable.dir_fav_bg));
        } else if ("BrowseMap".equals(curState)) {
            mapModeButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.coupon_donotuse) : JarUtils.getResources()
                    .getDrawable(R.drawable.coupon_no));

        } else if ("SpaceSearch".equals(curState)) {
            mapModeButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.coupon_donotuse) : JarUtils.getResources()
                    .getDrawable(R.drawable.coupon_no));
        }

        // 更新移动小车按钮的显示模式（昼夜）
        moveCarButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources()
                .getDrawable(R.drawable.add_vehicle_d));
        // 模拟导航显示暂停图标
        if (BNavConfig.pRGLocateMode == 2) {
            // In mode 2 the icon follows guideState, as in togglePauseGuide. Otherwise it uses the
            // same pair as the constructor's non-mode-2 branch.
            if (1 == guideState) {
                moveCarButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_movecar_agreement) : JarUtils
                        .getResources().getDrawable(R.drawable.btn_movecar_order));
            } else {
                moveCarButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_orange) : JarUtils.getResources()
                        .getDrawable(R.drawable.btn_search_bg_selector));
            }
        } else {
            moveCarButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.dash_gray) : JarUtils.getResources().getDrawable(
                    R.drawable.date_tv));
        }
        // 放大缩小按钮切换模式
        zoomControl.setDayMode(dayMode);
        // 导航速度
        if (guideSpeedButton != null) {
            guideSpeedButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils.getResources()
                    .getDrawable(R.drawable.add_vehicle_d));
            // The icon for each speedLevel matches the one cycleGuidanceSpeed set on reaching that
            // level.
            switch (speedLevel) {
                case 1:
                    // 更新按钮显示图标
                    guideSpeedButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.funicon_local_directions_tab)
                            : JarUtils.getResources().getDrawable(R.drawable.guide_01));
                    break;
                case 2:
                    guideSpeedButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.guide_02) : JarUtils.getResources()
                            .getDrawable(R.drawable.guide_03));
                    break;
                case 3:
                    guideSpeedButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.h_list_seperate_line2) : JarUtils
                            .getResources().getDrawable(R.drawable.help_normal));
                    break;
            }
        }
        // 刷新按钮
        if (BNavConfig.pRGNetRefreshEnable) {
            if (refreshButton != null) {
                refreshButton.setBackgroundDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils
                        .getResources().getDrawable(R.drawable.add_vehicle_d));
                refreshButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.default_ptr_flip) : JarUtils.getResources()
                        .getDrawable(R.drawable.delete_normal));
            }
        }
        // 路况切换按钮
        if (BNavConfig.pRGRoadConditionEnable) {
            if (roadConditionButton != null) {
                roadConditionButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.add_vehicle_frame) : JarUtils
                        .getResources().getDrawable(R.drawable.add_vehicle_d));
                // Drawn after the background so the icon reflects the new dayMode.
                updateRoadConditionIcon();
            }
        }
        // 指南针切换显示模式（昼夜）
        compass.setDayMode(dayMode);

    }

    public void releaseResources() {
        // 暂时无事情可处理
    }

    /**
     * Forwards the flag to zoomControl.setSearchLoading; ignored while zoomControl is null.
     */
    public void setZoomVisible(boolean visible) {
        if (zoomControl != null) {
            zoomControl.setSearchLoading(visible);
        }
    }


}
