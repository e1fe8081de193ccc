/*
 * Shows a dialog of three cascading spinners that let the user pick a province, then a city, then
 * an area. Each pick is reported to a ProvinceCityAreaChangeListener with level 0, 1 or 2.
 * onCreate builds the spinners first and then loads a JSON array in which each entry has a "name"
 * and a nested "sub" array. The three list fields are shared with their SimpleAdapters and filled
 * in place, so each step clears them, appends to them and then notifies the adapter. Picking a
 * province fills the city list when its sub entries have sub arrays of their own; otherwise it
 * fills the area list directly and leaves the city spinner hidden.
 */
package com.ralsatix.dyd.views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.cytetor.lib.base.utils.IoUtil;
import com.cytetor.personal.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.func.ProvinceCityAreaChangeListener;
import com.ralsatix.dyd.manager.SystemConfigManager;
import com.ralsatix.dyd.util.PublicUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ProvinceCityAreaDialog extends Dialog {
    private static final String TAG = ProvinceCityAreaDialog.class.getSimpleName();

    /**
     * Flag for findCityJsonByKey. Passing this value also accepts a province whose sub entries
     * have no sub of their own, so those entries are treated as areas. Any other value, such as
     * the 1 the province handler passes first, rejects such a province.
     */
    private static final int DIRECT_JURISDICTION_CITY = 0;
    /**
     * Single key of every row map in the three lists; each adapter binds it to android.R.id.text1.
     */
    private static final String KEY = "value";

    private Spinner mProvinceSpinner;
    private Spinner mCitySpinner;
    private Spinner mAreaSpinner;

    private SimpleAdapter mProvinceAdapter;
    private SimpleAdapter mCityAdapter;
    private SimpleAdapter mAreaAdapter;

    /**
     * Maps a province name to its JSON object and is built once by setData. If a name repeats in
     * the JSON, the map keeps only the last object while the spinner list shows every entry.
     */
    private Map<String, JsonObject> provinceMap;
    /**
     * Maps a city name to its JSON object for the selected province. It is replaced only when a
     * province with a real city level is picked.
     */
    private Map<String, JsonObject> cityMap = new HashMap<String, JsonObject>();

    /**
     * These lists are handed to the adapters by reference in initView. They are cleared and
     * refilled in place and must not be reassigned, or the adapters would keep showing the old
     * list.
     */
    private List<Map<String, String>> mProvinceListData = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mCityListData = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mAreaListData = new ArrayList<Map<String, String>>();

    private Context context;

    private ProvinceCityAreaChangeListener listener;

    private String title;


    /**
     * Stores the listener and a title that falls back to an empty string when null or empty; the
     * views are built later in onCreate.
     */
    public ProvinceCityAreaDialog(Context context, String title, ProvinceCityAreaChangeListener listener) {
        super(context);
        this.context = context;

        this.listener = listener;
        this.title = TextUtils.isEmpty(title) ? "" : title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and the left icon drawable can
        // only be set once that feature is on.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.dialog_province_city_area);
        setTitle(title);

        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_info);
        setCanceledOnTouchOutside(true);

        // initView must run before setData, because setData ends by notifying mProvinceAdapter,
        // which initProvinceSpinner creates.
        initView();
        setData();
    }

    private void initView() {
        initProvinceSpinner();
        initCitySpinner();
        initAreaSpinner();
    }

    @SuppressLint("InlinedApi")
    private void initProvinceSpinner() {
        mProvinceSpinner = (Spinner) findViewById(R.id.spinner_dialog_province);
        mProvinceAdapter = new SimpleAdapter(context, mProvinceListData,
                R.layout.spinner_province_text, new String[] { KEY },
                new int[] { android.R.id.text1 });
        mProvinceSpinner.setAdapter(mProvinceAdapter);
        mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mProvinceSpinner.setSelection(0, true);
        mProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {
                // All three handlers ignore position 0, so the first entry of each list never
                // reaches the listener or loads the next level.
                if (position != 0) {
                    // Adapter items are the row maps from mProvinceListData, so the name is read
                    // back by KEY.
                    String province = (String) ((Map<String, Object>) parent.getAdapter()
                            .getItem(position)).get(KEY);
                    if (listener != null) {
                        listener.onProvinceCityAreaChange(0, province);
                    }

                    // Asks first for a province with a real city level (flag 1); on null it
                    // retries with flag 0 to accept a province whose sub entries are areas.
                    // Example: if the picked province's first sub entry has no sub array, the
                    // first call returns null and the second returns the province, whose sub names
                    // go straight to the area spinner.
                    JsonObject objJson = findCityJsonByKey(province, provinceMap, 1);
                    // Clears both lower lists and hides both spinners before either branch refills
                    // one, so cities or areas from the previous province are not shown.
                    resetSpinners();
                    if (objJson == null) {
                        objJson = findCityJsonByKey(province, provinceMap, DIRECT_JURISDICTION_CITY);
                        if (objJson != null) {
                            // mAreaListData was emptied by resetSpinners, so this adds only this
                            // province's areas.
                            addAreaMap(objJson);
                            if (mAreaListData != null && !mAreaListData.isEmpty()) {
                                mAreaSpinner.setVisibility(View.VISIBLE);
                                mAreaAdapter.notifyDataSetChanged();
                            } else {
                                mAreaSpinner.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        cityMap.clear();
                        // cityJsonObjectMap appends the city names to mCityListData, which
                        // resetSpinners just emptied, and returns a fresh map that replaces
                        // cityMap.
                        cityMap = cityJsonObjectMap(objJson, true);
                        // The area spinner stays hidden until a city is picked.
                        showCitySpinner();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Leaves cityMap untouched and notifies no adapter; callers refill the lists and notify
     * afterwards.
     */
    private void resetSpinners() {
        mCityListData.clear();
        mAreaListData.clear();

        mCitySpinner.setVisibility(View.GONE);
        mAreaSpinner.setVisibility(View.GONE);
    }

    @SuppressLint("InlinedApi")
    private void initCitySpinner() {
        mCitySpinner = (Spinner) findViewById(R.id.spinner_dialog_city);
        mCitySpinner.setVisibility(View.GONE);
        mCityAdapter = new SimpleAdapter(context, mCityListData,
                R.layout.spinner_province_text, new String[] { KEY },
                new int[] { android.R.id.text1 });
        mCitySpinner.setAdapter(mCityAdapter);
        mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCitySpinner.setSelection(0, true);
        mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {

                // Level 1 is reported even when cityMap is empty; only the area lookup is skipped
                // then.
                if (position != 0) {
                    String city = (String) ((Map<String, Object>) parent.getAdapter()
                            .getItem(position)).get(KEY);
                    if (listener != null) {
                        listener.onProvinceCityAreaChange(1, city);
                    }
                    if (cityMap == null || cityMap.isEmpty()) {
                        return;
                    }
                    showAreaSpinner(city);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @SuppressLint("InlinedApi")
    private void initAreaSpinner() {
        mAreaSpinner = (Spinner) findViewById(R.id.spinner_dialog_area);
        mAreaSpinner.setVisibility(View.GONE);
        mAreaAdapter = new SimpleAdapter(context, mAreaListData,
                R.layout.spinner_province_text, new String[] { KEY },
                new int[] { android.R.id.text1 });
        mAreaSpinner.setAdapter(mAreaAdapter);
        mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                    long id) {

                // The area pick only reports level 2 and changes no other spinner.
                if (position != 0) {
                    Map<String, String> map = (Map<String, String>) parent.getAdapter()
                            .getItem(position);
                    if (listener != null) {
                        listener.onProvinceCityAreaChange(2, map.get(KEY));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showProvinceSpinner() {
        mProvinceAdapter.notifyDataSetChanged();
    }

    private void showCitySpinner() {
        if (mCityListData != null && !mCityListData.isEmpty()) {

            // Resets to the first entry before showing, so the index picked under the previous
            // province does not carry over.
            mCitySpinner.setSelection(0, true);
            mCitySpinner.setVisibility(View.VISIBLE);
            mCityAdapter.notifyDataSetChanged();
        }
    }

    private void showAreaSpinner(String city) {

        // Nothing changes when the city name is not in cityMap. Otherwise the area list is rebuilt
        // from that city's sub array, and the spinner is hidden when the city has no area entries.
        JsonObject objectByCity = findAreaJsonObjectByCity(cityMap, city);
        if (objectByCity != null) {
            mAreaListData.clear();
            addAreaMap(objectByCity);

            if (mAreaListData != null && !mAreaListData.isEmpty()) {
                mAreaSpinner.setSelection(0, true);
                mAreaSpinner.setVisibility(View.VISIBLE);
                mAreaAdapter.notifyDataSetChanged();
            } else {
                mAreaSpinner.setVisibility(View.GONE);
                mAreaAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressWarnings("resource")
    private void setData() {
        // If reading fails, json stays null and the parse below throws inside the try. The
        // province list then stays empty, but the finally block still notifies the adapter.
        String json = null;
        try {
            json = getJsonFromRaw();
        } catch (IOException e) {
            e.printStackTrace();
        }

        provinceMap = new HashMap<String, JsonObject>();
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            // Only a top-level array is read; any other JSON shape leaves the list empty. An entry
            // without a string "name" throws and ends the loop, keeping the provinces added before
            // it.
            if (el.isJsonArray()) {
                JsonArray arr = el.getAsJsonArray();
                for (Iterator<JsonElement> it = arr.iterator(); it.hasNext();) {
                    JsonElement next = it.next();
                    JsonObject objJson = next.getAsJsonObject();
                    String key = objJson.get("name").getAsString();

                    Map<String, String> map = new HashMap<String, String>();
                    map.put(KEY, key);

                    mProvinceListData.add(map);

                    provinceMap.put(key, objJson);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            showProvinceSpinner();
        }
    }

    /**
     * Scans the map for the entry whose key equals key, which must not be null. The province's
     * first sub entry decides the result. If that entry has a sub array, the province is returned
     * whatever the flag; if not, it is returned only when the flag is DIRECT_JURISDICTION_CITY. A
     * missing, non-array or empty sub throws inside the try, the exception is printed and null is
     * returned.
     */
    private JsonObject findCityJsonByKey(String key,
            Map<String, JsonObject> map, int directJurisdictionCity) {
        JsonObject jsonObj = null;

        Set<Entry<String, JsonObject>> set = map.entrySet();
        Iterator<Entry<String, JsonObject>> it = set.iterator();
        while (it.hasNext()) {
            Entry<String, JsonObject> enty = it.next();
            String enkey = enty.getKey();
            JsonObject value = enty.getValue();
            if (key.equals(enkey)) {
                try {
                    JsonElement el = value.getAsJsonArray("sub");
                    if (el.isJsonArray()) {
                        JsonElement e = el.getAsJsonArray().get(0);
                        if (e.isJsonObject()) {
                            JsonElement sub = e.getAsJsonObject().get("sub");
                            if (sub != null && sub.isJsonArray()) {
                                jsonObj = value;
                                break;
                            } else {
                                if (directJurisdictionCity == DIRECT_JURISDICTION_CITY) {// 如果city级别没有数据
                                    jsonObj = value;// 是0 直辖市
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObj;

    }

    /**
     * Maps each object in the province's sub array by its name. With addCity it also appends each
     * name to mCityListData, so a duplicate name appears twice in the list but maps to the last
     * object. The caller must clear mCityListData first, since this method only appends.
     */
    private Map<String, JsonObject> cityJsonObjectMap(JsonObject objJson, boolean addCity) {
        Map<String, JsonObject> cityJsonObjMap = new HashMap<String, JsonObject>();

        // objJson must have a sub array; the objects passed here have already passed that check in
        // findCityJsonByKey.
        JsonElement el = objJson.getAsJsonArray("sub");
        if (el.isJsonArray()) {
            JsonArray arr = el.getAsJsonArray();
            for (Iterator<JsonElement> it = arr.iterator(); it.hasNext();) {
                JsonElement next = it.next();
                if (next.isJsonObject()) {
                    String key = next.getAsJsonObject().get("name").getAsString();
                    if (addCity) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put(KEY, key);
                        mCityListData.add(map);
                    }
                    cityJsonObjMap.put(key, next.getAsJsonObject());
                }
            }
        }

        return cityJsonObjMap;
    }

    /**
     * Linear scan that returns the object whose key equals city, or null. It gives the same result
     * as a map lookup, and city must not be null.
     */
    private JsonObject findAreaJsonObjectByCity(Map<String, JsonObject> jsonObjMap, String city) {
        JsonObject jsonObj = null;
        Set<Entry<String, JsonObject>> set = jsonObjMap.entrySet();
        Iterator<Entry<String, JsonObject>> it = set.iterator();
        while (it.hasNext()) {
            Entry<String, JsonObject> enty = it.next();
            String enkey = enty.getKey();
            if (city.equals(enkey)) {
                jsonObj = enty.getValue();
                break;
            }
        }
        return jsonObj;
    }

    /**
     * Appends rather than replaces, so callers clear mAreaListData first. Sub entries that are not
     * objects are skipped, a missing sub adds nothing, and no adapter is notified here.
     */
    private void addAreaMap(JsonObject obj) {
        JsonElement sub = obj.get("sub");
        if (sub != null && sub.isJsonArray()) {
            JsonArray arr = sub.getAsJsonArray();
            for (Iterator<JsonElement> it = arr.iterator(); it.hasNext();) {
                JsonElement n = it.next();
                if (n.isJsonObject()) {
                    String areaName = n.getAsJsonObject().get("name").getAsString();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put(KEY, areaName);
                    mAreaListData.add(map);
                }
            }
        }
    }

    /**
     * Reads the whole JSON text from the cached copy named by the province config when PublicUtil
     * reports it cached, and otherwise from the bundled raw resource. An IOException from opening
     * or reading either source passes up to setData.
     */
    private String getJsonFromRaw() throws IOException {
        StringBuffer bufferString = new StringBuffer();
        String cfg = SystemConfigManager.getInstance().getProvinceCityAreaConfig();

        InputStream in = null;
        if (PublicUtil.isProvinceJsonFileCached(cfg)) {
            Context appContext = DydApplication.getDydApplicationContext();
            File f = new File(appContext.getCacheDir(), PublicUtil.getCachedProvinceJsonFile(cfg));
            in = new FileInputStream(f);
        }

        if (in == null) {
            in = context.getResources().openRawResource(R.raw.provincecityarea);
        }

        IoUtil.readToBufferFromStream(bufferString, in);

        String json = bufferString.toString();
        IoUtil.closeSilently(in);
        return json;
    }

    @Override
    public void show() {
        // Positions the window only when it is not yet showing, so calling show again does
        // nothing. Gravity TOP makes lp.y an offset from the top edge, here 500 pixels.
        if (!isShowing()) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.y = 500;
            this.getWindow().setGravity(Gravity.TOP);
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
