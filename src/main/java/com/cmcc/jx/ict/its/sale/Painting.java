/*
 * Immutable record of one painting, built only through loadPaintings from four parallel resource
 * arrays.
 */
package com.cmcc.jx.ict.its.sale;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.cmcc.jx.ict.its.R;

public class Painting {

    private final int imageResId;
    private final String title;
    private final String year;
    private final String location;

    private Painting(int imageResId, String title, String year, String location) {
        this.imageResId = imageResId;
        this.title = title;
        this.year = year;
        this.location = location;
    }

    public static Painting[] loadPaintings(Resources resources) {
        String[] titles = resources.getStringArray(R.array.paintings_titles);
        String[] years = resources.getStringArray(R.array.paintings_years);
        String[] locations = resources.getStringArray(R.array.paintings_locations);
        TypedArray images = resources.obtainTypedArray(R.array.paintings_images);
        // The titles array sets the count. The years, locations and images arrays are read at the
        // same index, so each must have at least as many entries.
        final int n = titles.length;
        Painting[] paintings = new Painting[n];
        for(int i=0;i<n;i++){
            // An image entry that is not a resource id yields -1.
            paintings[i] = new Painting(images.getResourceId(i, -1), titles[i], years[i], locations[i]);
        }
        
        return paintings;
    }

}
