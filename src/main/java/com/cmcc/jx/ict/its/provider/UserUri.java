/*
 * Provider URI for the user table, which ITSProvider matches to code 0.
 */
package com.cmcc.jx.ict.its.provider;

import android.net.Uri;

public class UserUri {

	public static final Uri USER_URI = Uri.withAppendedPath(
			ITSProvider.CONTENT_URI, "user");
}
