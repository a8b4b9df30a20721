/*
 * Handles a tap on one row of the violation list by reading and changing state held on the
 * adapter's fragment.
 */
package com.cmcc.jx.ict.its.home.illegal;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class IllegalItemClickListener implements View.OnClickListener {

    final IllegalListAdapter adapter;

    /**
     * Row index fixed when getView built this listener. It is looked up in fragment.illegals only
     * at click time.
     */
    private int position;

    public IllegalItemClickListener(final IllegalListAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        final Illegal illegal = adapter.fragment.illegals.get(position);
        // Only when isSelf is "1" can a violation be picked. Any other value shows a toast
        // instead.
        if (adapter.fragment.vehicle.getIsSelf().equals("1")) {
            // Only rows whose reserved1 is "1" open the handling popup. Setting it to "-1" and
            // refreshing makes getView draw that row checked, and a second tap on it does nothing.
            if (illegal.getReserved1().equals("1")) {
                adapter.fragment.toggleHandlePopup();
                adapter.fragment.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                adapter.fragment.setAmountAndScore(illegal.getFee(), illegal.getPoints());
                adapter.fragment.illegals.get(position).setReserved1("-1");
                adapter.fragment.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        } else {
            // getActivity can be null once the fragment is detached, so the toast is skipped then.
            if (null != adapter.fragment.getActivity()) {
                Toast.makeText(adapter.fragment.getActivity(),
                        "您的车辆登记信息与手机登记信息不一致,无法处理!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
