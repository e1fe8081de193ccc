/*
 * Wraps a shared Gson instance, with the date format yyyy-MM-dd HH:mm:ss, for reading the server's
 * response envelope ("msg", "code", "servertime", "data"). It also turns JSON strings into
 * JsonObjects and back, reads the tab-bar configuration and loads JSON text from raw resources.
 * getCode also updates the application clock from the server time, so calling it has a side effect
 * beyond returning the code.
 */
package com.ralsatix.dyd.util;

import android.content.Context;

import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.HomeShopListInitModel;
import com.ralsatix.dyd.applicationclass.entity.MainTabBarVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    /**
     * Shared by most helpers here; Gson instances can be used from several threads.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String getMsg(JsonObject jsonObject) {
        String msg;
        if (jsonObject.isJsonNull()) {
            msg = "";
        } else {
            JsonElement jsonElement = jsonObject.get("msg");

            // A missing "msg" and a JSON null "msg" both give "".
            if (jsonElement == null || jsonElement.isJsonNull()) {
                msg = "";
            } else {
                msg = jsonElement.getAsString();
                if (msg == null)
                    msg = DydApplication.getDydApplicationContext().getString(R.string.tip_server_msg_emtpy);
            }
        }

        return msg;
    }

    public static int getCode(JsonObject jsonObject) {
        // Both "servertime" and "code" must be present; a missing one throws a
        // NullPointerException. The clock is updated before "code" is read.
        long servertime=jsonObject.get("servertime").getAsLong();
        DydApplication.updateLocalTimeClock(servertime);
        return jsonObject.get("code").getAsInt();
    }

    public static <T> T parseJson2ModelByDataKey(JsonObject jsonObject, Class<T> classOfT) {
        // A response with no "data" key passes null to Gson, which then returns null.
        JsonElement je = jsonObject.get("data");
        return GSON.fromJson(je, classOfT);
    }

    public static <T> T parseJson2ModelByDataKey(JsonObject jsonObject, Type classOfT) {
        JsonElement je = jsonObject.get("data");
        return GSON.fromJson(je, classOfT);
    }

    public static <T> T parseJson2Model(JsonElement jsonObject, Class<T> classOfT) {
        return GSON.fromJson(jsonObject, classOfT);
    }

    public static <T> T parseJson2Model(JsonElement jsonObject, Type classOfT) {
        return GSON.fromJson(jsonObject, classOfT);
    }


    public static JsonObject parseStringtoJSON(String jsonString){
        JsonParser parser = new JsonParser();
        JsonElement je = parser.parse(jsonString);
        // Throws if the text is valid JSON but not an object, for example an array.
        return je.getAsJsonObject();
    }


    public static HomeShopListInitModel parseHomeInitModel(JsonObject jsonObject) {
        return parseJson2Model(jsonObject,HomeShopListInitModel.class);
    }


    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }


    /**
     * json 添加 api 字段
     */
    public static void addApi2Json(JsonObject jsonObject, String api) {
        jsonObject.add("api",new JsonPrimitive(api));
    }

    public static boolean isReqeustSuccess(int code){
        // Any positive code counts as success: 1 succeeds, while 0 and -1 fail.
        return code > 0;
    }

    public static String parseListToJsonString(List list){
        return GSON.toJson(list);
    }

    public static <T> T fromJson(JsonElement json, Type type){
        return GSON.fromJson(json,type);
    }

    /**
     *  解析主动态配置
     */
    public static List<MainTabBarVO> parseTabBarConfig(String jsonStr){
        // Looks up data2.tabbar and returns null when data2 is missing, when tabbar is missing, or
        // when tabbar is empty. It parses with a new Gson, so the shared date format does not
        // apply here.
        List<MainTabBarVO> data = null;
        JsonElement je = parseStringtoJSON(jsonStr).getAsJsonObject("data2");
        if(je!=null){
            je = je.getAsJsonObject().getAsJsonArray("tabbar");
        }
        if(je!=null&&je.getAsJsonArray().size()>0){
            Type type = new TypeToken<List<MainTabBarVO>>(){}.getType();
            data = new Gson().fromJson(je.getAsJsonArray(), type);
        }
        return data;
    }

    /**
     * json从raw中读取
     */
    public static String readJsonFromRow(Context context,int resId) throws IOException {
        // Decodes the resource as UTF-8 in 1024-char chunks. The stream is closed even when
        // reading throws.
        InputStream is = context.getResources().openRawResource(resId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }

        return writer.toString();
    }
}
