/*
 * Turns one train's availability record, a raw map of string fields, into a list of seat options.
 * Each seat class whose remaining count is not the string "0" gets one map, holding a Chinese
 * label, the count key it came from, the count and the price read from a matching fare key. The
 * list keeps a fixed class order. The ticket list's group click opens the order screen with the
 * first entry, so that order decides the default seat.
 */
package com.cmcc.jx.ict.its.train;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 座位类型说明
 * GW(高级软卧) RW(软卧) RZ(软座) RZ1(一等座) RZ2（二等座）
 * SWZ（商务座）TDZ（特等座） WZ（无座） YW（硬卧） YZ（硬座）
 */
public class SeatInfoParser {

    /**
     * Every *_NUM key must be present and hold a String, because each check calls equals on the
     * cast value. Only the exact string "0" skips a class; any other text, an empty string
     * included, produces an entry. Example: RZ1_NUM "12", RZ1 "553" and all other counts "0" give
     * one map {seat_name_ch 一等座, seat_name RZ1_NUM, seat_num 12, seat_price 553}.
     */
    public static ArrayList buildSeatList(Map ticket) {
        ArrayList<Map<String, String>> seatList = new ArrayList<Map<String, String>>();
        Map<String, String> seatInfo = new HashMap<String, String>();
        // 根据非0余票创建座位列表
        if (!((String)ticket.get("GW_NUM")).equals("0")) {
            // Each class gets a fresh map; reusing one instance would make every list entry point
            // at the same map, which would hold only the last class written.
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "高软");
            seatInfo.put("seat_name", "GW_NUM");
            seatInfo.put("seat_num", (String)ticket.get("GW_NUM"));
            // Sleeper classes (GW, RW, YW) read their price from the code plus X, while seat
            // classes read it from the bare code, as RZ does below.
            seatInfo.put("seat_price", (String)ticket.get("GWX"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("RW_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "软卧");
            seatInfo.put("seat_name", "RW_NUM");
            seatInfo.put("seat_num", (String)ticket.get("RW_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("RWX"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("RZ_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "软座");
            seatInfo.put("seat_name", "RZ_NUM");
            seatInfo.put("seat_num", (String)ticket.get("RZ_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("RZ"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("RZ1_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "一等座");
            seatInfo.put("seat_name", "RZ1_NUM");
            seatInfo.put("seat_num", (String)ticket.get("RZ1_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("RZ1"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("RZ2_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "二等座");
            seatInfo.put("seat_name", "RZ2_NUM");
            seatInfo.put("seat_num", (String)ticket.get("RZ2_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("RZ2"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("SWZ_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "商务座");
            seatInfo.put("seat_name", "SWZ_NUM");
            seatInfo.put("seat_num", (String)ticket.get("SWZ_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("SWZ"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("TDZ_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "特等座");
            seatInfo.put("seat_name", "TDZ_NUM");
            seatInfo.put("seat_num", (String)ticket.get("TDZ_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("TDZ"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("WZ_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "无座");
            seatInfo.put("seat_name", "WZ_NUM");
            seatInfo.put("seat_num", (String)ticket.get("WZ_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("WZ"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("YW_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "硬卧");
            seatInfo.put("seat_name", "YW_NUM");
            seatInfo.put("seat_num", (String)ticket.get("YW_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("YWX"));
            seatList.add(seatInfo);
        }
        if (!((String)ticket.get("YZ_NUM")).equals("0")) {
            seatInfo = new HashMap<String, String>();
            seatInfo.put("seat_name_ch", "硬座");
            seatInfo.put("seat_name", "YZ_NUM");
            seatInfo.put("seat_num", (String)ticket.get("YZ_NUM"));
            seatInfo.put("seat_price", (String)ticket.get("YZ"));
            seatList.add(seatInfo);
        }
        // The list is empty when every count is "0", so a caller that reads element 0 needs at
        // least one class available.
        return seatList;
    }
}
