/*
 * Builds the find tab: four entries open the road report, road construction, nearby map and police
 * office screens. A global-layout listener resizes the tips strip once its width is known.
 */
package com.cmcc.jx.ict.its.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.home.OfficeAddressActivity;
import com.cmcc.jx.ict.its.home.RoadConstructionActivity;
import com.cmcc.jx.ict.its.home.RoadReportActivity;

public class FindFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initViews(view);
        return view;
    }

    /**
     * The tips strip is resized, while the other four views are made clickable and routed to
     * onClick.
     */
    private void initViews(View view) {
        addLayoutListener((LinearLayout) view.findViewById(R.id.layout_tips));
        view.findViewById(R.id.ll_roadreport).setOnClickListener(this);
        view.findViewById(R.id.ll_roadconstn).setOnClickListener(this);
        view.findViewById(R.id.layout_nearby).setOnClickListener(this);
        view.findViewById(R.id.ll_contactpolice).setOnClickListener(this);
    }
    
    private void addLayoutListener(final LinearLayout layout) {
        // LayoutWidthListener sets the strip's height to (width - 20dp) / 4 and removes itself
        // once the width is positive. For example, width 1080 at density 3 gives (1080 - 60) / 4 =
        // 255.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWidthListener(this, layout));
    }

    @Override
    public void onClick(View v) {
        // Each id starts one activity with a plain intent that carries no extras. Any other id
        // does nothing.
        switch (v.getId()) {
        case R.id.ll_roadreport:
            startActivity(new Intent(getActivity(), RoadReportActivity.class));
            break;
        case R.id.ll_roadconstn:
            startActivity(new Intent(getActivity(), RoadConstructionActivity.class));
            break;
        case R.id.layout_nearby:
            startActivity(new Intent(getActivity(), FindNearbyActivity.class));
            break;
        case R.id.ll_contactpolice:
            startActivity(new Intent(getActivity(), OfficeAddressActivity.class));
            break;
        }
        
    }

}
