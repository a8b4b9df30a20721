/*
 * Receives catalog-search results for an L view and reacts only to events of type 3. On event 258,
 * success, it hands the POI list to the view through access$600, calls F() on c_2, sets a
 * drawable, sets flag F, makes z clickable and increments the counter G. On event 259, failure, a
 * first attempt with net mode 0 is retried with the same arguments if the network is up, and
 * otherwise ends with a toast. A failure in any other net mode also ends with a toast. Every path
 * that stops searching calls F() on c_2.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.cmcc.jx.ict.its.R;

class v implements BNPoiSearcherObserver {

    final L a;
    v(L theView) { a = theView; }

    @Override
    public void update(BNSubject base, int type, int e, Object obj) {
        LogUtil.e("RouteGuide", "event:" + e);
        if (3 == type) {
            switch (e) {
            case 258:
                LogUtil.e("RouteGuide",
                        "searchSpace. asynSpaceSearchByCatalog success, netmode = "
                                + ((SearchArg) obj).mNetMode);

                if (((SearchArg) obj).mPoiList.size() > 0) {
                    String resultMsg = JarUtils.getResources().getString(
                            R.dimen.indicator_internal_padding)
                            + ((SearchArg) obj).mPoiList.size()
                            + JarUtils
                            .getResources()
                            .getString(R.dimen.header_footer_left_right_padding);
                } else {
                    JarUtils.getResources().getString(
                            R.dimen.indicator_corner_radius);
                }
                // Passes the result list to the view through its static bridge before c_2 is told
                // with F().
                L.access$600(a, ((SearchArg) obj).mPoiList);
                com.baidu.navisdk.ui.routeguide.a.c_2.a().F();
                a.a(R.drawable.line_orange);

                a.F = true;
                a.z.setClickable(true);
                // G counts the successful searches delivered to this view.
                ++a.G;
                break;

            case 259:
                LogUtil.e("RouteGuide",
                        "searchSpace. asynSpaceSearchByCatalog failed, netmode = "
                                + ((SearchArg) obj).mNetMode);

                // offline search failed: retry online if the network is available
                if (((SearchArg) obj).mNetMode == 0) {
                    // With no network there is nothing to retry, so a toast is shown, F() is
                    // called, and the handler returns at once.
                    if (!NetworkUtils.isNetworkAvailable(a.b)) {
                        TipTool.onCreateToastDialog(a.b, JarUtils
                                .getResources().getString(
                                        R.dimen.ButtonCornerSize));
                        com.baidu.navisdk.ui.routeguide.a.c_2.a().F();
                        return;
                    } else {
                        LogUtil.e("RouteGuide",
                                "searchSpace. asynSpaceSearchByCatalog try ONLINE");
                        // The retry uses the view's stored E and D with the arguments 20 and 1;
                        // F() is called here only when the search call returns false, so a started
                        // retry reports back through this observer.
                        if (!BNPoiSearcher.getInstance()
                                .asynSpaceSearchByCatalog(
                                        a.E, a.D,
                                        20, 1)) {
                            com.baidu.navisdk.ui.routeguide.a.c_2.a().F();
                        }
                    }
                } else {
                    // A failure outside net mode 0 is final: no retry is made, only a toast and
                    // F().
                    LogUtil.e("RouteGuide",
                            "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");

                    TipTool.onCreateToastDialog(a.b, JarUtils
                            .getResources().getString(
                                    R.dimen.DialogTitleTextSize));
                    com.baidu.navisdk.ui.routeguide.a.c_2.a().F();
                }

                break;
            default:
                break;
            }
        }
    }

}
