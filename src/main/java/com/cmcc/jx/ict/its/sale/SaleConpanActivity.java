/*
 * Coupon screen built from a list whose items open into a details panel by a folding animation.
 * onCreate fills the list through FoldableListAdapter and hides the details panel. It also gives
 * the UnfoldableView a bitmap listener and a state listener, and wires the back button.
 * showCouponDetail fills the panel and unfolds it from the tapped item, and the system back key
 * folds it away again before it can leave the screen.
 */
package com.cmcc.jx.ict.its.sale;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.jx.ict.its.BaseActivity;
import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.widget.UnfoldableView;

public class SaleConpanActivity extends BaseActivity {

	private ListView listView;
	private UnfoldableView unfoldableView;
	/**
	 * Package-visible, unlike the other view fields, so classes in this package can reach the
	 * details panel and the touch interceptor.
	 */
	View detailsLayout;
	View touchInterceptorView;
	private ImageButton backButton;

	/**
	 * Every coupon gets the same fixed image and a notice that coupons are coming soon. Then the
	 * tapped view unfolds into detailsLayout, so onCreate must have run first.
	 */
	public void showCouponDetail(View unfoldedView,Painting painting) {
		ImageView detailsImageView = (ImageView) detailsLayout
				.findViewById(R.id.details_image);
		TextView title = (TextView) detailsLayout
				.findViewById(R.id.details_title);
		TextView detail = (TextView) detailsLayout
				.findViewById(R.id.details_text);
		detailsImageView.setImageResource(R.drawable.ad_2);
		title.setText("一大波优惠券不久即将来袭，敬请期待!");
		unfoldableView.unfold(unfoldedView, detailsLayout);
	}

	@Override
	public void onBackPressed() {
		// Folding back takes precedence while the panel is open or still opening; only when it is
		// fully folded does back leave the activity.
		if (unfoldableView != null
				&& (unfoldableView.isUnfolded() || unfoldableView.isUnfolding())) {
			unfoldableView.foldBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_coupon_new);
		listView = (ListView) findViewById(R.id.list_view);
		FoldableListAdapter adapter = new FoldableListAdapter(this);
		listView.setAdapter(adapter);
		touchInterceptorView = findViewById(R.id.touch_interceptor_view);
		// The interceptor starts out not clickable, so taps reach the list while nothing is
		// unfolded.
		touchInterceptorView.setClickable(false);
		detailsLayout = findViewById(R.id.details_layout);
		// INVISIBLE keeps the panel in the layout, hidden, until unfold shows it.
		detailsLayout.setVisibility(View.INVISIBLE);
		unfoldableView = (UnfoldableView) findViewById(R.id.unfoldable_view);
		BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.cmcc_ad);
		Bitmap im=bitmapDrawable.getBitmap();
		
		unfoldableView
				.setUnfoldBitmapListener(new unfold.UnfoldBitmapListener(this,im));
		
		backButton=(ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new ConpanBackClickListener(this));
		unfoldableView
				.setUnfoldStateListener(new UnfoldStateListener(this));
	}

}
