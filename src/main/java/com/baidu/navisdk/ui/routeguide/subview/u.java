/*
 * Shows a point-picking panel over the guidance map and turns a map tap into a via point or an end
 * point. The constructor inflates a layout and the widget f, tied to the map controller, into the
 * given container, and hooks two buttons to aq and ar. A tap passed through access$600 becomes a
 * GeoPoint shown in f, with a title picked by RGCacheStatus.sPickPointType. h() commits that point
 * through g() only after such a tap. d() and e() show and hide the panel, and c() detaches it; k
 * is added in d() and removed in c().
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.cmcc.jx.ict.its.R;

public class u extends h_2 implements View.OnClickListener {
    private Activity b;

    private ViewGroup c = null;
    private com.baidu.navisdk.ui.routeguide.subview.widget.b_2 f;

    private View d;

    private ImageButton g;
    private ImageButton h;
    private TextView j;
    private RelativeLayout i;
    /**
     * Set only after a(MotionEvent) has run, so h() does nothing until at least one tap has been
     * shown; nothing in this class resets it.
     */
    private boolean e = false;
    /**
     * Created once per instance, so the object removed in c() is the same one that d() added.
     */
    private BNMapObserver k = new as(this);

    public u(Activity act, ViewGroup container,
            b_2 controller) {
        this.b = act;
        this.a = controller;
        this.c = container;
        this.d = JarUtils.inflate(act,
                R.layout.activity_getpwd, null);
        this.c.addView(d);

        this.f = new com.baidu.navisdk.ui.routeguide.subview.widget.b_2(b);
        this.f.a(false);

        this.f.a(BNMapController.getInstance().getMapController());
        // The widget's view is added after the inflated layout, so it comes later in the
        // container's child order.
        this.c.addView(this.f.d());

        // These lookups search the container, so they find the ids only because the layout was
        // added to it above.
        this.i = (RelativeLayout) this.c
                .findViewById(R.id.routeguide_pick_panel2);
        this.j = (TextView) this.c
                .findViewById(R.id.routeguide_pick_label);
        this.g = (ImageButton) this.c
                .findViewById(R.id.routeguide_pick_button1);
        g.setOnClickListener(new aq(this));
        h = (ImageButton) this.c
                .findViewById(R.id.routeguide_pick_button2);
        h.setOnClickListener(new ar(this));

    }

    private void a(MotionEvent event) {
        LogUtil.e("RouteGuide", "handleSingleClick START");
        // Screen coordinates are cut to int before the map controller turns them into a geographic
        // point.
        GeoPoint point = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());

        String tittle = null;

        RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
                .getInstance().getModel("RoutePlanModel");
        routePlanModel.getPointSelectNode().setFrom(4);
        // The unknown-point title is the default; type 1 replaces it with the via-point title,
        // type 2 with the end-point title, and any other type keeps it.
        tittle = JarUtils.getResources().getString(
                R.string.navi_pick_unknow_point);
        if (RGCacheStatus.sPickPointType == 1) {
            tittle = JarUtils.getResources().getString(
                    R.string.navi_pick_via_point);

        } else if (RGCacheStatus.sPickPointType == 2) {

            tittle = JarUtils.getResources().getString(
                    R.string.navi_pick_end_point);
        }
        if (f != null) {
            f.a(point, tittle, null, 0, true, null);
        }
        // Marks that a point is now pending in f for h() to commit.
        e = true;
    }

    /**
     * Static bridge that lets other classes in the package run the private tap handler.
     */
    static void access$600(u view, MotionEvent event) {
        view.a(event);
    }

    final void g() {
        LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
        // Acts only while f.b() is true; f.c() is called before the point is read back from f.a().
        if (f != null && f.b()) {

            f.c();
            GeoPoint geo2 = f.a();
            // Type 1 passes the point to a(), type 2 to b() on b_2, and any other value drops it.
            switch (RGCacheStatus.sPickPointType) {

            case 1:
                // 添加途径点
                com.baidu.navisdk.ui.routeguide.a.b_2.a().a(geo2);
                LogUtil.e("RouteGuide", "PICK_VIA_POINT");

                break;
            case 2:
                com.baidu.navisdk.ui.routeguide.a.b_2.a().b(geo2);
                LogUtil.e("RouteGuide", "PICK_END_POINT ");

                break;
            default:
                break;
            }

        }
    }

    final void h() {
        if (this.e) {
            this.g();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 顶部图标根据黑白夜切换
     *
     * @param dayMode true: 日景， false: 夜景
     */

    public void a(boolean dayMode) {
        // All four views must have been found; if any is null, the theme is left unchanged.
        if (g != null && h != null && i != null
                && j != null) {
            // Label colour is 0xff333333 in day mode and 0xffb2bdc1 at night; button h and panel i
            // change only their backgrounds.
            j.setTextColor(dayMode ? 0xff333333 : 0xffb2bdc1);
            g.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    dayMode ? R.drawable.add_vehicle_frame
                            : R.drawable.add_vehicle_d));
            g.setImageDrawable(JarUtils.getResources().getDrawable(
                    dayMode ? R.drawable.arrow_up_white
                            : R.drawable.avatar_gray));
            h.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    dayMode ? R.drawable.add_vehicle_frame
                            : R.drawable.add_vehicle_d));
            i.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    dayMode ? R.drawable.add_vehicle_frame
                            : R.drawable.add_vehicle_d));
        }
    }

    public void c() {
        // 移除地图点击监听器
        if (c != null && d != null) {
            c.removeView(d);
            // Clearing d makes later d() and e() calls skip the visibility change, and a second
            // c() skips the removal but still drops the observer.
            d = null;

        }
        BNMapController.getInstance().deleteObserver(k);

    }

    @Override
    protected void d() {
        super.d();
        // Each show registers k with the map controller; e() leaves it registered, and only c()
        // removes it.
        BNMapController.getInstance().addObserver(k);
        if (d != null) {
            d.setVisibility(View.VISIBLE);
        }
        // Tells a_2 the value 4 when the panel shows, and e() tells it 3 when the panel hides.
        com.baidu.navisdk.ui.routeguide.a.a_2.b().b(4);

    }

    @Override
    protected void e() {
        super.e();
        if (d != null) {
            d.setVisibility(View.INVISIBLE);
        }
        com.baidu.navisdk.ui.routeguide.a.a_2.b().b(3);

    }

    public void f() {
        // Feeds the back-button event to the guidance state machine first, then runs l() and m()
        // on c_2, and finally calls f.c() if f.b() holds.
        RouteGuideFSM.getInstance().run("[返回]按钮点击");
        com.baidu.navisdk.ui.routeguide.a.c_2.a().l();
        com.baidu.navisdk.ui.routeguide.a.c_2.a().m();
        if (f != null && f.b()) {
            f.c();
        }

    }

}
