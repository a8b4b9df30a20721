/*
 * Orders ScreeningItems by the hour before the first colon of their start time; compare casts both
 * arguments to ScreeningItem.
 */
package com.cmcc.jx.ict.its.carcheck;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * @description 场次排序比较器
 *
 */
class StartTimeComparator implements Comparator {
	final CarCheckScreenActivity activity;
	
	StartTimeComparator(CarCheckScreenActivity a) {
		activity = a;
	}
	
	/**
	 * Only the hour counts, so "08:00" and "08:30" compare equal. A start time whose hour part is
	 * not numeric throws NumberFormatException.
	 */
	public int compareStartTime(ScreeningItem si1,ScreeningItem si2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if(Integer.valueOf(si1.getStartTime().split(":")[0]).compareTo(Integer.valueOf(si2.getStartTime().split(":")[0])) == 0){
			return 0;
		}else{
			if(Integer.valueOf(si1.getStartTime().split(":")[0]).compareTo(Integer.valueOf(si2.getStartTime().split(":")[0])) > 0){
				return 1;
			}else
				return -1;
		}
	}
	
	@Override
	public int compare(Object lhs,Object rhs) {
		return compareStartTime((ScreeningItem)lhs,(ScreeningItem)rhs);
	}
}
