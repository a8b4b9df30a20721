/*
 * Wraps the zoom-in, zoom-out and search buttons found in a supplied layout, and routes their
 * clicks and touches to shared listener objects that point back to this view. Each button image
 * depends on two pieces of stored state: the day/night flag and that zoom button's enabled flag.
 * setDayMode repaints everything from the stored flags, while updateZoomButtons recomputes the
 * flags from the map zoom level. The message handler can hide the zoom buttons later, and show and
 * hide toggle the whole zoom layout.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.ui.routeguide.control.MapStateManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.cmcc.jx.ict.its.R;

public class MapControlsView {

	ZoomControlListener listener;

	private RelativeLayout zoomLayout = null;
	ImageView zoomInButton = null;
	ImageView zoomOutButton = null;
	ImageView searchButton = null;
	private View leftDivider = null;
	private View rightDivider = null;
	
	/**
	 * Starts in day mode with both zoom buttons enabled until setDayMode or updateZoomButtons
	 * changes them.
	 */
	private boolean dayMode = true;
	private boolean zoomInEnabled = true;
	private boolean zoomOutEnabled = true;
	
	/**
	 * One click listener and one touch listener are shared by all three buttons; each holds a
	 * reference to this view.
	 */
	private View.OnClickListener clickListener = new ButtonClickListener(this);
	private View.OnTouchListener touchListener = new ButtonTouchListener(this);

	/**
	 * Created with the view, so it runs on the looper of the thread that constructs this object.
	 */
	Handler messageHandler = new MapControlsHandler(this);
	
	Context context;

	/**
	 * The given view must contain all six ids; a missing button makes findViewById return null,
	 * and the listener setup below then throws.
	 */
	public MapControlsView(Context context, View view) {
		this.context = context;
		zoomLayout = (RelativeLayout) view.findViewById(R.id.zoomLayout);
		zoomInButton = (ImageView) view.findViewById(R.id.zoom_in_btn);
		zoomOutButton = (ImageView) view.findViewById(R.id.zoom_out_btn);
		searchButton = (ImageView) view.findViewById(R.id.search_btn);
		leftDivider = view.findViewById(R.id.leftDivider);
		rightDivider = view.findViewById(R.id.rightDivider);
		zoomInButton.setOnClickListener(clickListener);
		zoomOutButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		zoomInButton.setOnTouchListener(touchListener);
		zoomOutButton.setOnTouchListener(touchListener);
		searchButton.setOnTouchListener(touchListener);
	}

	/**
	 * Stores the flag before drawing so that a later setDayMode can redraw the same state in the
	 * other theme; the drawable is one of four, chosen by enabled and dayMode.
	 */
	private void updateZoomIn(boolean enabled) {
		zoomInEnabled = enabled;
		if (enabled) {
			zoomInButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_go_away)
					: JarUtils.getResources().getDrawable(R.drawable.btn_help_tips_selector));
		} else {
			zoomInButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_exchange)
					: JarUtils.getResources().getDrawable(R.drawable.btn_file_selector));
		}
	}

	private void updateZoomOut(boolean enabled) {
		zoomOutEnabled = enabled;
		if (enabled) {
			zoomOutButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_login_s)
					: JarUtils.getResources().getDrawable(R.drawable.btn_lookorder_selector));
		} else {
			zoomOutButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_login)
					: JarUtils.getResources().getDrawable(R.drawable.btn_login_n));
		}
	}

	public RelativeLayout getZoomLayout() {
		return zoomLayout;
	}

	public void setListener(ZoomControlListener listener) {
		this.listener = listener;
	}

	/**
	 * Stores dayMode first, because the updateZoomIn and updateZoomOut calls below read it to pick
	 * their images.
	 */
	public void setDayMode(boolean dayMode) {
	    this.dayMode = dayMode;
	    zoomInButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_check_label_background) :
	    	JarUtils.getResources().getDrawable(R.drawable.btn_default_disabled_focused_holo));
	    zoomOutButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_default_pressed_holo) :
	    	JarUtils.getResources().getDrawable(R.drawable.btn_delete_passanger_selector));

	    // Zoom images are redrawn from the saved enabled flags, not recomputed from the current
	    // zoom level.
	    updateZoomOut(zoomOutEnabled);
	    updateZoomIn(zoomInEnabled);
	    searchButton.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.btn_search_normal) :
	    	JarUtils.getResources().getDrawable(R.drawable.btn_search_pressed));
	    

		// While the route guide state machine reports Fullview, the search button gets the same
		// loading image as setSearchLoading(true); otherwise it gets the normal image.
		if( "Fullview".equals(RouteGuideFSM.getInstance().getCurrentState()) ) {
			searchButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.common_loading) :
				JarUtils.getResources().getDrawable(R.drawable.common_loading_circle));
    	} else {
    		searchButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.common_choose_btn_hl) :
    			JarUtils.getResources().getDrawable(R.drawable.common_choose_btn_selector));
    	}
	    
	    leftDivider.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.icon_traffic_camera_fucos) :
	    	JarUtils.getResources().getDrawable(R.drawable.icon_travel));
	    rightDivider.setBackgroundDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.icon_traffic_camera_fucos) :
	    	JarUtils.getResources().getDrawable(R.drawable.icon_travel));
	}


	/**
	 * At level 3 or below zoom out is disabled, at 19 or above zoom in is disabled, and anywhere
	 * between both are enabled; for example, level 12 enables both and level 20 leaves only zoom
	 * out enabled.
	 */
	public void updateZoomButtons() {
		int level = MapStateManager.getInstance().getZoomLevel();
		LogUtil.e("Map", "updateZoomButton. level = " + level);
		if (level <= 3) {
			updateZoomIn(true);
			updateZoomOut(false);
		} else if (level >= 19) {
			updateZoomIn(false);
			updateZoomOut(true);
		} else {
			updateZoomIn(true);
			updateZoomOut(true);
		}
	}

	/**
	 * Switches the search image between loading and normal in the current theme, and does nothing
	 * when the search button was not found.
	 */
	public void setSearchLoading(boolean loading) {
		if (searchButton != null) {
			if (loading) {
				searchButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.common_loading) :
					JarUtils.getResources().getDrawable(R.drawable.common_loading_circle));
			} else {
				searchButton.setImageDrawable(dayMode ? JarUtils.getResources().getDrawable(R.drawable.common_choose_btn_hl) :
					JarUtils.getResources().getDrawable(R.drawable.common_choose_btn_selector));
			}
		}
	}

	public void show() {
		zoomLayout.setVisibility(View.VISIBLE);
		// After the layout becomes visible, asks the parent to treat the zoom-in button's area as
		// a transparent region.
		zoomInButton.getParent().requestTransparentRegion(zoomInButton);
	}

	public void hide() {
		zoomLayout.setVisibility(View.GONE);
	}
}
