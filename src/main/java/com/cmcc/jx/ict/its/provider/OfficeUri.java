/*
 * Provider URI for the office table, which ITSProvider matches to code 2.
 */
package com.cmcc.jx.ict.its.provider;

import android.net.Uri;

public class OfficeUri {
	public static final Uri OFFICE_URI = Uri.withAppendedPath(ITSProvider.CONTENT_URI, "office");
}
