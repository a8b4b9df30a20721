/*
 * Click listener that sends every click to J() on the c_2 instance, whichever view fired it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

class t implements View.OnClickListener {
    final L a;

    t(L theView) { a = theView; }

    @Override
    public void onClick(View v) {

        com.baidu.navisdk.ui.routeguide.a.c_2.a().J();

    }
}
