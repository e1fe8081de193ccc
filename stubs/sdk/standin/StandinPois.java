// Shared part of the map-search and location stand-ins in stubs/sdk (AMap search and location,
// Tencent LBS search, old Tencent map search): the small POI list of stubs-pois.json (one city, Nanjing)
// and the searches over it. Not any vendor's code.
package standin;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POIs read once from the class-path resource /stubs-pois.json. Keyword search by name, address, type
 * or district within a city; nearby search by distance from a point; nearest POI to a point (the
 * reverse geocode: its address stands for the point's); address to POI (the geocode).
 */
public final class StandinPois {

    private static final String TAG = "StandinPois";
    private static final String RESOURCE = "/stubs-pois.json";
    private static final Pattern ROAD = Pattern.compile("^(.*?(?:大道|大街|路|街|巷))(.*)$");
    private static final Pattern SEPARATORS = Pattern.compile("[|,，;；\\s]+");

    private static List<Poi> sPois;

    /** One POI of the list. */
    public static final class Poi {
        public final String id;
        public final String name;
        public final String address;
        public final String type;
        public final String province;
        public final String city;
        public final String district;
        public final String adcode;
        public final double lat;
        public final double lng;

        Poi(JSONObject o) {
            id = o.optString("id");
            name = o.optString("name");
            address = o.optString("address");
            type = o.optString("type");
            province = o.optString("province");
            city = o.optString("city");
            district = o.optString("district");
            adcode = o.optString("adcode");
            lat = o.optDouble("lat");
            lng = o.optDouble("lng");
        }

        /** The road part of the address, e.g. "中山东路" of "中山东路321号". */
        public String road() {
            Matcher m = ROAD.matcher(address);
            return m.matches() ? m.group(1) : address;
        }

        /** The house number part of the address, e.g. "321号" of "中山东路321号". */
        public String number() {
            Matcher m = ROAD.matcher(address);
            return m.matches() ? m.group(2) : "";
        }
    }

    private StandinPois() {
    }

    public static synchronized List<Poi> all() {
        if (sPois == null) {
            List<Poi> pois = new ArrayList<>();
            try (InputStream in = StandinPois.class.getResourceAsStream(RESOURCE)) {
                if (in == null) {
                    Log.w(TAG, RESOURCE + " is not on the class path; no POIs");
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("pois");
                    for (int i = 0; i < array.length(); i++) {
                        pois.add(new Poi(array.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "cannot read " + RESOURCE, e);
            }
            sPois = Collections.unmodifiableList(pois);
        }
        return sPois;
    }

    /** A blank city takes every POI; else the city name (with or without 市) or an adcode of the city. */
    static boolean inCity(Poi poi, String city) {
        if (isBlank(city)) {
            return true;
        }
        String c = city.trim();
        if (c.matches("\\d{6}")) {
            return poi.adcode.startsWith(c.substring(0, 4));
        }
        String bare = c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
        return poi.city.startsWith(bare);
    }

    /** A blank keyword list takes every POI; else any one keyword found in name, address, type or district. */
    static boolean matches(Poi poi, String keywords) {
        if (isBlank(keywords)) {
            return true;
        }
        for (String k : SEPARATORS.split(keywords.trim())) {
            if (!k.isEmpty() && (poi.name.contains(k) || poi.address.contains(k) || poi.type.contains(k)
                    || poi.district.contains(k))) {
                return true;
            }
        }
        return false;
    }

    /** Keyword (and category) search within a city, in list order. */
    public static List<Poi> search(String keywords, String category, String city) {
        List<Poi> result = new ArrayList<>();
        for (Poi p : all()) {
            if (inCity(p, city) && matches(p, keywords) && matches(p, category)) {
                result.add(p);
            }
        }
        return result;
    }

    /** Keyword (and category) search within radius meters of a point, nearest first. */
    public static List<Poi> nearby(final double lat, final double lng, int radius, String keywords,
                                   String category) {
        List<Poi> result = new ArrayList<>();
        for (Poi p : all()) {
            if (distance(lat, lng, p.lat, p.lng) <= radius && matches(p, keywords) && matches(p, category)) {
                result.add(p);
            }
        }
        Collections.sort(result, new Comparator<Poi>() {
            @Override
            public int compare(Poi a, Poi b) {
                return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
            }
        });
        return result;
    }

    /** The POI nearest to a point, if within maxMeters; else null. */
    public static Poi nearest(double lat, double lng, double maxMeters) {
        Poi best = null;
        double bestDistance = maxMeters;
        for (Poi p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * The POI an address names: one whose name or address the text contains (or that contains the
     * text), else the first POI of a district the text names; null if none, or not in the city.
     */
    public static Poi geocode(String address, String city) {
        if (isBlank(address)) {
            return null;
        }
        String a = address.trim();
        for (Poi p : all()) {
            if (inCity(p, city) && (a.contains(p.name) || a.contains(p.address) || p.name.contains(a)
                    || p.address.contains(a))) {
                return p;
            }
        }
        for (Poi p : all()) {
            if (inCity(p, city) && a.contains(p.district)) {
                return p;
            }
        }
        return null;
    }

    /** One page of a list; pages count from 0 and a negative page is the first. */
    public static <T> List<T> page(List<T> list, int pageNum, int pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        int from = Math.max(0, pageNum) * pageSize;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** Great-circle distance in meters. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
