// The AMap search stand-ins' own map: a small list of places (Shanghai 徐汇区 and 黄浦区, Suzhou 姑苏区), found by keyword, city and distance.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

    /** Province, its code, city, AMap city code (the phone area code), the city's adcode, district, the district's adcode. */
    private static final String[][] DISTRICTS = {
            {"上海市", "310000", "上海市", "021", "310000", "黄浦区", "310101"},
            {"上海市", "310000", "上海市", "021", "310000", "徐汇区", "310104"},
            {"江苏省", "320000", "苏州市", "0512", "320500", "姑苏区", "320508"},
    };

    /** Name, district adcode, address, latitude, longitude. */
    private static final String[][] PLACES = {
            {"徐汇店", "310104", "漕溪北路1号", "31.19", "121.43"},
            {"东方商厦", "310104", "漕溪北路8号", "31.1917", "121.4366"},
            {"圣爱大厦", "310104", "漕溪北路88号", "31.1876", "121.4364"},
            {"徐汇区人民政府", "310104", "漕溪北路336号", "31.183", "121.4367"},
            {"港汇恒隆广场", "310104", "虹桥路1号", "31.1947", "121.4343"},
            {"徐家汇天主教堂", "310104", "蒲西路158号", "31.1912", "121.4329"},
            {"光启公园", "310104", "南丹路17号", "31.1897", "121.4333"},
            {"上海体育场", "310104", "天钥桥路666号", "31.1829", "121.4393"},
            {"上海图书馆", "310104", "淮海中路1555号", "31.2078", "121.4419"},
            {"武康大楼", "310104", "淮海中路1850号", "31.2051", "121.4373"},
            {"上海交响乐团音乐厅", "310104", "复兴中路1380号", "31.2087", "121.4456"},
            {"上海市人民政府", "310101", "人民大道200号", "31.2317", "121.4726"},
            {"人民广场", "310101", "人民大道120号", "31.2304", "121.4737"},
            {"南京东路步行街", "310101", "南京东路300号", "31.2369", "121.4801"},
            {"外滩", "310101", "中山东一路", "31.24", "121.4904"},
            {"豫园", "310101", "福佑路168号", "31.2272", "121.4921"},
            {"新天地", "310101", "太仓路181弄", "31.2194", "121.475"},
            {"黄浦区人民政府", "310101", "延安东路300号", "31.2302", "121.4846"},
            {"苏州市人民政府", "320508", "三香路998号", "31.299", "120.5853"},
            {"姑苏店", "320508", "人民路2号", "31.3", "120.62"},
            {"观前街", "320508", "观前街", "31.3107", "120.6262"},
            {"拙政园", "320508", "东北街178号", "31.324", "120.6283"},
            {"苏州博物馆", "320508", "东北街204号", "31.3232", "120.6265"},
            {"平江路历史街区", "320508", "平江路", "31.3152", "120.6337"},
            {"石路步行街", "320508", "石路", "31.3124", "120.6031"},
    };

    private Places() {
    }

    /**
     * The places that match the keyword (any, when empty) in the city (any, when empty or not limited), within
     * radius metres of the centre when there is one; the best matches first, then the nearest (to the centre, else
     * to the city's seat).
     */
    public static List<PoiItem> find(String keyword, String city, boolean cityLimit, final LatLonPoint center, int radius) {
        final String k = keyword == null ? "" : keyword.trim();
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (int i = 0; i < PLACES.length; i++) {
            PoiItem p = item(i);
            boolean inCity = !cityLimit || isEmpty(city) || inCity(p, city);
            if (inCity && (k.isEmpty() || rank(p, k) < 3) && (center == null || metres(center, p.getLatLonPoint()) <= radius)) {
                found.add(p);
            }
        }
        final LatLonPoint from = center != null || found.isEmpty() ? center : seat(found.get(0).getCityName());
        Collections.sort(found, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                int byRank = k.isEmpty() ? 0 : rank(a, k) - rank(b, k);
                return byRank != 0 ? byRank : Double.compare(metres(from, a.getLatLonPoint()), metres(from, b.getLatLonPoint()));
            }
        });
        return found;
    }

    /** Where a name (a place, an address, a district or a city) lies in the city: its seat for a city or district. */
    public static PoiItem locate(String name, String city) {
        String n = name == null ? "" : name.trim();
        for (String[] d : DISTRICTS) {
            if (!n.isEmpty() && (same(n, d[2]) || n.equals(d[5])) && (isEmpty(city) || same(city, d[2]) || same(city, d[0]))) {
                List<PoiItem> seat = find((same(n, d[2]) ? d[2] : d[5]) + "人民政府", null, false, null, 0);
                return seat.isEmpty() ? find(d[5], d[2], true, null, 0).get(0) : seat.get(0);
            }
        }
        List<PoiItem> found = n.isEmpty() ? new ArrayList<PoiItem>() : find(n, city, true, null, 0);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<PoiItem> near(LatLonPoint point, float radius) {
        return find("", null, false, point, (int) radius);
    }

    /** The place nearest the point, if one lies within 20 km (the stand-in's map covers no more). */
    public static PoiItem nearest(LatLonPoint point) {
        List<PoiItem> found = find("", null, false, point, 20000);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Metres between two points on the globe. */
    public static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(h));
    }

    private static PoiItem item(int i) {
        String[] p = PLACES[i];
        String[] d = district(p[1]);
        PoiItem item = new PoiItem("P" + (1001 + i), new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4])), p[0], p[2]);
        item.setProvinceName(d[0]);
        item.setProvinceCode(d[1]);
        item.setCityName(d[2]);
        item.setCityCode(d[3]);
        item.setAdName(d[5]);
        item.setAdCode(d[6]);
        return item;
    }

    private static String[] district(String adCode) {
        for (String[] d : DISTRICTS) {
            if (d[6].equals(adCode)) {
                return d;
            }
        }
        throw new IllegalArgumentException(adCode);
    }

    /** 0: the name or the address is the keyword; 1: it holds the keyword; 2: the keyword names its road (or the place) with more; 3: no match. */
    private static int rank(PoiItem p, String k) {
        String full = p.getProvinceName() + p.getCityName() + p.getAdName() + p.getSnippet() + p.getTitle();
        if (k.equals(p.getTitle()) || k.equals(p.getSnippet())) {
            return 0;
        }
        if (p.getTitle().contains(k) || p.getSnippet().contains(k) || full.contains(k) || strip(full).contains(strip(k))) {
            return 1;
        }
        String road = p.getSnippet().split("[0-9]")[0];
        return k.contains(p.getTitle()) || road.length() >= 2 && k.contains(road) ? 2 : 3;
    }

    /** The city given by name (with or without 市), by its province, city code or adcode. */
    private static boolean inCity(PoiItem p, String city) {
        String c = city.trim();
        return same(c, p.getCityName()) || same(c, p.getProvinceName()) || c.equals(p.getCityCode())
                || c.length() == 6 && c.substring(0, 4).equals(p.getAdCode().substring(0, 4)) && (c.endsWith("00") || c.equals(p.getAdCode()));
    }

    /** Where the city's government sits (the city's point). */
    private static LatLonPoint seat(String city) {
        for (int i = 0; i < PLACES.length; i++) {
            if (PLACES[i][0].equals(city + "人民政府")) {
                return item(i).getLatLonPoint();
            }
        }
        throw new IllegalArgumentException(city);
    }

    private static boolean same(String a, String b) {
        return strip(a).equals(strip(b));
    }

    private static String strip(String s) {
        return s.replace("省", "").replace("市", "");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
