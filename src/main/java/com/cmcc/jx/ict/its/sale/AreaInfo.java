/*
 * Holds one city-level area record that SaleStoresActivity fills from the city list reply; the
 * class has only setters, so its values are written but never read here.
 */
package com.cmcc.jx.ict.its.sale;

//地级市信息
public class AreaInfo {
	
	private String id2;
	private String areaCode;
	private String areaName;
	private Integer sort;
	private Integer type;
	private Integer status;
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * The id is kept in the field id2.
	 */
	public void setId(String id) {
		this.id2 = id;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	

}
