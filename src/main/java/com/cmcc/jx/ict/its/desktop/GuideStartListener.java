/*
 * Handles the last guide page's start button: it opens the welcome screen, finishes the guide and
 * commits isGuide as true so the next launch skips the guide.
 */
package com.cmcc.jx.ict.its.desktop;

import android.content.Intent;
import android.view.View;

import com.cmcc.jx.ict.its.PreferenceHolder;

class GuideStartListener implements View.OnClickListener {
	GuideStartListener(DesktopGuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	final DesktopGuideActivity guideActivity;

	@Override
	public void onClick(View v) {
		this.guideActivity.startActivity(new Intent(
				this.guideActivity, DesktopWelcomeActivity.class));
		this.guideActivity.finish();
		PreferenceHolder
				.getPreferences(
						this.guideActivity.getApplicationContext())
				.edit().putBoolean("isGuide", true).commit();
	}

}
