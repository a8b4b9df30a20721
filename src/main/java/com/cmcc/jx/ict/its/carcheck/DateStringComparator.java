/*
 * Orders yyyy-MM-dd strings chronologically; compare casts both arguments to String and hands them
 * to compareDates.
 */
package com.cmcc.jx.ict.its.carcheck;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * @description 日期排序比较器
 *
 */
class DateStringComparator implements Comparator {
	final CarCheckScreenActivity activity;
	
	DateStringComparator(CarCheckScreenActivity a) {
		activity = a;
	}
	
	/**
	 * A new formatter is built on each call. If either string fails to parse, the trace is printed
	 * and flag stays 0, so the pair counts as equal (for example, a blank string against any date
	 * string).
	 */
	public int compareDates(String date1,String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int flag = 0;
		try {
			if(sdf.parse(date1).compareTo(sdf.parse(date2)) == 0){
				flag = 0;
			}else{
				if(sdf.parse(date1).compareTo(sdf.parse(date2)) > 0){
					flag = 1;
				}else{
					flag = -1;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return flag;
	}

	@Override
	public int compare(Object lhs,Object rhs) {
		return compareDates((String)lhs,(String)rhs);
	}
}
