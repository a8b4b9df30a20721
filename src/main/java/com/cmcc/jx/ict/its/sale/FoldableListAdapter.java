/*
 * Builds the coupon list rows. Every row alternates between two banner images, carries the same
 * red caption, and gets an ItemClickListener on its image. The row count comes from the painting
 * resources. The rows themselves use no painting data.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.R;

import java.util.Arrays;

public class FoldableListAdapter extends BaseAdapter {

    Context context;

    public FoldableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Loads every painting on each call. The count equals the length of the paintings_titles
        // array.
        return Arrays.asList(Painting.loadPaintings(context.getResources())).size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.foldable_list_item, parent, false);
        FoldableItemHolder foldableItemHolder = new FoldableItemHolder();
        foldableItemHolder.image = (ImageView) view
                .findViewById(R.id.list_item_image);
        view.setTag(foldableItemHolder);
        // Odd positions show ad_1 and even positions show ad_2, so position 3 gets ad_1.
        if (position % 2 == 1) {
            foldableItemHolder.image.setImageResource(R.drawable.ad_1);
        } else {
            foldableItemHolder.image.setImageResource(R.drawable.ad_2);
        }
        foldableItemHolder.image.setOnClickListener(new ItemClickListener(this));

        foldableItemHolder.title = (TextView) view
                .findViewById(R.id.list_item_title);
        foldableItemHolder.title.setText("一大波优惠券不久即将来袭，好期待!");
        foldableItemHolder.title.setTextColor(Color.parseColor("#C61D22"));

        view.setTag(foldableItemHolder);
        return view;
    }

}
