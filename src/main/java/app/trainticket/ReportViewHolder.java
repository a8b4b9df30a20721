/*
 * Caches the content and date TextViews of one report row.
 */
package app.trainticket;

import android.widget.TextView;

class ReportViewHolder {
	final ReportListAdapter adapter;
	TextView contentView;
	TextView dateView;
	
	ReportViewHolder(ReportListAdapter adapter) {
		this.adapter = adapter;
	}
}
