package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Baidu navigation SDK's map view (an OpenGL renderer: none here), a plain View
 * that BNavigator puts under its guidance text.
 */
public class MapGLSurfaceView extends View {

    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
