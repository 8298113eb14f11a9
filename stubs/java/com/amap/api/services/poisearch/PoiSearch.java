/* Replacement for AMap's POI keyword search, written for this project: the map service's search
 * server is stood in for by the places data file amap/places.json (on the class path, from
 * stubs/resources). A keyword matches, ignoring case, a substring of a place's title, address, city
 * or district; an empty keyword matches every place. Places in the query's city come first. The
 * answer comes on the main thread with rCode 1000. */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    /** rCode of a good answer. */
    public static final int CODE_OK = 1000;
    /** rCode when the places data cannot be read. */
    public static final int CODE_NO_DATA = 1900;

    private static final String DATA = "amap/places.json";
    private static List<JSONObject> places;

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a worker thread and answers the listener on the main thread. */
    public void searchPOIAsyn() {
        final Query q = query;
        final OnPoiSearchListener l = listener;
        new Thread(() -> {
            ArrayList<PoiItem> found = new ArrayList<>();
            int code = CODE_OK;
            try {
                found = search(q);
            } catch (Exception e) {
                code = CODE_NO_DATA;
            }
            final PoiResult result = new PoiResult(found);
            final int rCode = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (l != null) l.onPoiSearched(result, rCode);
            });
        }, "PoiSearch").start();
    }

    private static ArrayList<PoiItem> search(Query q) throws Exception {
        String key = q == null || q.keyword == null ? "" : q.keyword.trim().toLowerCase(Locale.ROOT);
        String city = q == null || q.city == null ? "" : q.city.trim();
        ArrayList<PoiItem> inCity = new ArrayList<>();
        ArrayList<PoiItem> others = new ArrayList<>();
        for (JSONObject p : places()) {
            String title = p.optString("title");
            String address = p.optString("address");
            String pCity = p.optString("city");
            String district = p.optString("district");
            if (!key.isEmpty()
                    && !title.toLowerCase(Locale.ROOT).contains(key)
                    && !address.toLowerCase(Locale.ROOT).contains(key)
                    && !pCity.toLowerCase(Locale.ROOT).contains(key)
                    && !district.toLowerCase(Locale.ROOT).contains(key)) {
                continue;
            }
            PoiItem item = new PoiItem(p.optString("id"),
                    new LatLonPoint(p.getDouble("latitude"), p.getDouble("longitude")), title, address);
            item.setProvinceName(p.optString("province"));
            item.setCityName(pCity);
            item.setAdName(district);
            boolean sameCity = !city.isEmpty() && (pCity.contains(city) || city.contains(pCity));
            (sameCity ? inCity : others).add(item);
        }
        inCity.addAll(others);
        return inCity;
    }

    private static synchronized List<JSONObject> places() throws Exception {
        if (places == null) {
            InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(DATA);
            if (in == null) throw new IllegalStateException("missing " + DATA);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream s = in) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = s.read(buf)) != -1) bytes.write(buf, 0, n);
            }
            JSONArray arr = new JSONArray(new String(bytes.toByteArray(), "UTF-8"));
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
            places = list;
        }
        return places;
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
