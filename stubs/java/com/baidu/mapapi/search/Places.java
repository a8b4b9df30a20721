/*
 * Answers MKSearch from the fixed table in memory, with no network: inCity filters rows by city
 * prefix and keyword in table order, nearBy by keyword and great-circle distance sorted nearest
 * first, and nearest makes a type-1 reverse geocode from the closest row.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The place table that the MKSearch stand-in searches: a few places in three cities of Jiangxi.
 * A place matches a keyword found in its name, kind or address.
 */
final class Places {

    /** name, address, city, kind, latitude, longitude (degrees) */
    private static final String[][] TABLE = {
            {"八一广场", "南昌市东湖区八一大道", "南昌市", "广场", "28.678590", "115.909310"},
            {"滕王阁", "南昌市东湖区仿古街58号", "南昌市", "景点", "28.687680", "115.882660"},
            {"南昌站", "南昌市西湖区站前路", "南昌市", "火车站", "28.664130", "115.919050"},
            {"南昌西站", "南昌市新建区西站大街", "南昌市", "火车站", "28.625290", "115.793200"},
            {"中国石化八一大道加油站", "南昌市东湖区八一大道368号", "南昌市", "加油站", "28.684230", "115.906890"},
            {"中国石油洪都北大道加油站", "南昌市青山湖区洪都北大道", "南昌市", "加油站", "28.701550", "115.930210"},
            {"中国石化红谷滩加油站", "南昌市红谷滩区赣江中大道", "南昌市", "加油站", "28.694820", "115.855470"},
            {"中国石化昌北加油站", "南昌市新建区长堎大道", "南昌市", "加油站", "28.690450", "115.815260"},
            {"江西省机动车检测中心", "南昌市青山湖区北京东路", "南昌市", "检测站", "28.686210", "115.945180"},
            {"南昌昌北国际机场", "南昌市新建区机场大道", "南昌市", "机场", "28.864960", "115.900460"},
            {"南昌大学前湖校区", "南昌市红谷滩区学府大道999号", "南昌市", "学校", "28.660550", "115.802540"},
            {"象湖公园", "南昌市青云谱区象湖西路", "南昌市", "公园", "28.617750", "115.880960"},
            {"九江站", "九江市濂溪区前进东路", "九江市", "火车站", "29.686350", "116.023150"},
            {"浔阳楼", "九江市浔阳区滨江路908号", "九江市", "景点", "29.729810", "116.003410"},
            {"中国石化长虹大道加油站", "九江市浔阳区长虹大道", "九江市", "加油站", "29.704260", "116.012550"},
            {"赣州站", "赣州市章贡区站前大道", "赣州市", "火车站", "25.839270", "114.959830"},
            {"郁孤台", "赣州市章贡区田螺岭", "赣州市", "景点", "25.870450", "114.925690"},
            {"中国石油红旗大道加油站", "赣州市章贡区红旗大道", "赣州市", "加油站", "25.848160", "114.933700"},
    };

    private Places() {
    }

    private static GeoPoint point(String[] row) {
        return new GeoPoint((int) Math.round(Double.parseDouble(row[4]) * 1E6),
                (int) Math.round(Double.parseDouble(row[5]) * 1E6));
    }

    private static MKPoiInfo info(String[] row) {
        MKPoiInfo info = new MKPoiInfo();
        info.name = row[0];
        info.address = row[1];
        info.pt = point(row);
        return info;
    }

    private static boolean matches(String[] row, String key) {
        return row[0].contains(key) || row[3].contains(key) || row[1].contains(key);
    }

    /** Places of the city ("南昌" or "南昌市") that match the keyword, in table order. */
    static List<MKPoiInfo> inCity(String city, String key) {
        List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        for (String[] row : TABLE) {
            if (city != null && row[2].startsWith(city) && matches(row, key)) {
                found.add(info(row));
            }
        }
        return found;
    }

    /** Places within radius metres of the centre that match the keyword, nearest first. */
    static List<MKPoiInfo> nearBy(String key, final GeoPoint center, int radius) {
        List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
        for (String[] row : TABLE) {
            if (matches(row, key) && DistanceUtil.getDistance(center, point(row)) <= radius) {
                found.add(info(row));
            }
        }
        Collections.sort(found, new Comparator<MKPoiInfo>() {
            @Override
            public int compare(MKPoiInfo a, MKPoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(center, a.pt),
                        DistanceUtil.getDistance(center, b.pt));
            }
        });
        return found;
    }

    /** The address of the place nearest to the point: type 1 (reverse geocode). */
    static MKAddrInfo nearest(GeoPoint point) {
        // The search starts at the first row and a tie keeps the earlier row, so even a point far
        // from every place gets some address.
        String[] best = TABLE[0];
        for (String[] row : TABLE) {
            if (DistanceUtil.getDistance(point, point(row)) < DistanceUtil.getDistance(point, point(best))) {
                best = row;
            }
        }
        MKAddrInfo info = new MKAddrInfo();
        info.type = 1;
        info.geoPt = point;
        info.strAddr = best[1];
        info.addressComponents = new MKGeocoderAddressComponent();
        info.addressComponents.city = best[2];
        return info;
    }
}
