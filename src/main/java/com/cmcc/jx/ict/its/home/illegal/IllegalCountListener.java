/*
 * Lets list fragments report their loaded row count under a position number.
 */
package com.cmcc.jx.ict.its.home.illegal;

public interface IllegalCountListener {
	
	public void onCountUpdated(int position, int count);
}
