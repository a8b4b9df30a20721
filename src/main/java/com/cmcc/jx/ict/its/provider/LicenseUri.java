/*
 * Provider URI for the license table, which ITSProvider matches to code 7.
 */
package com.cmcc.jx.ict.its.provider;

import android.net.Uri;

public class LicenseUri {
	public static final Uri LICENSE_URI = Uri.withAppendedPath(ITSProvider.CONTENT_URI, "license");
}
