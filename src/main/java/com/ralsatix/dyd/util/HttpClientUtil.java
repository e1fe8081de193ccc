/*
 * Sends POST requests with Apache HttpClient, either as multipart (string fields plus files) or as
 * a URL-encoded form. Both variants first replace the configured base URL with the cached host.
 * Both create a new client per call and shut down its connection manager in finally. The multipart
 * variant returns "-1" on a non-200 status or on any exception, and always reports an ApiMonitor
 * record. The form variant returns null on failure and reports nothing.
 */
package com.ralsatix.dyd.util;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.config.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClientUtil {
    private static final String TAG = HttpClientUtil.class.getSimpleName();
    private static final String CHARSET = "UTF-8";
    /**
     * Sentinel string that the multipart post returns instead of a response body.
     */
    public static final String NETWORK_EXCEPTION="-1";
    /**
     * post-API数据，用于图片上传
     */
    public static String post(String url, Map<String, Object> params, Map<String, List<String>> files) {
        // params must not be null: it is logged before the try block, so a null map throws to the
        // caller instead of returning "-1".
        XXLog.d(TAG, params.toString());
        //用于监控
        long reqSize=0;
        // These monitoring defaults show how far the request got: respCode stays 6000 when no
        // response arrived, and type stays -1 when the body was never parsed.
        int respCode=6000;
        long respSize=0;
        int type=-1;
        long startTime=0;
        String interfaceName="";
        url = getRealHostApi(url);

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        String sendData = null;
        try {
            // Only the path is reported: for a URL whose path is /api/goods/list, the query string
            // and host are dropped.
            interfaceName=new URL(url).getPath();
            MultipartEntity reqEntity = new MultipartEntity();
            setParameters(reqEntity, params);
            setFiles(reqEntity, files);
            httpPost.setEntity(reqEntity);
            /*Begin-For 友盟api监控统计*/
            startTime=System.currentTimeMillis();
            reqSize=reqEntity.getContentLength();
            /*End*/
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            respCode=statusCode;

            XXLog.d(TAG, "response code: " + statusCode);

            if (statusCode != HttpStatus.SC_OK) { //失败
                return NETWORK_EXCEPTION;
            }
            sendData = EntityUtils.toString(httpResponse.getEntity());
            /*Begin-For 友盟api监控统计*/
            respSize=sendData.getBytes(CHARSET).length;/*服务对字节长度*/
            //{"code":1,"msg":"商品信息获取成功","data":[]}
            JSONObject jsonObject = new JSONObject(sendData);
            // A body without an integer "code" throws here and makes the method return "-1", even
            // though HTTP returned 200. type becomes 1 only when code equals 1.
            int status = jsonObject.getInt("code");
            if( 1 == status){
                type=1;//成功
            }else{
                type = 0;//失败
            }
            /*End 友盟api监控统计*/

        } catch (Exception e) {
            XXLog.e(TAG, "Exception", e);
            //返回网络错误信息
            return NETWORK_EXCEPTION;
        }finally {
            /*For api监控统计*/
            ApiMonitor apiMonitor=new ApiMonitor(interfaceName,reqSize,type,respCode,respSize,System.currentTimeMillis()-startTime);
            StatisticsUtil.reportAppMonitorStat(DydApplication.getDydApplicationContext(),apiMonitor);
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return sendData;
    }

    /**
     * 设置post参数
     */
    private static void setParameters(MultipartEntity reqEntity,Map<String,Object> params) throws UnsupportedEncodingException {
        // Each value is sent as UTF-8 text through String.valueOf, so a null value is sent as
        // "null". Parts follow the map's iteration order.
        if(null!=params&&params.size()>0){
            Set<String> keys = params.keySet();
            Iterator<String> it = keys.iterator();
            while(it.hasNext()){
                String key = it.next();
                StringBody body = new StringBody(String.valueOf(params.get(key)), Charset.forName(CHARSET));
                reqEntity.addPart(key, body);
            }
        }
    }

    /**
     * Each path in a key's list becomes a separate file part under the same key. An empty or null
     * list still sends the key, with an empty string part.
     */
    private static void setFiles(MultipartEntity reqEntity, Map<String, List<String>> files) throws UnsupportedEncodingException {
        if (files != null && files.size() > 0) {
            Iterator<String> iterator = files.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();

                List<String> images = files.get(key);
                if (images != null && images.size() > 0) {
                    for (String imagePath : images)
                        reqEntity.addPart(key, new FileBody(new File(imagePath)));
                } else
                    reqEntity.addPart(key, new StringBody(""));
            }
        }
    }

    /**
     * post-API数据
     */
    public static String post(String url, Map<String, Object> params) {

        XXLog.i(TAG, params.toString());

        url =  getRealHostApi(url);


        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> httpParams = new ArrayList<NameValuePair>();

        generateNameValuePair(httpParams, params);

        String sendData = null;
        try {
            // Form fields are percent-encoded as UTF-8.
            HttpEntity entity = new UrlEncodedFormEntity(httpParams, CHARSET);

            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK)
                return null;

            sendData = EntityUtils.toString(httpResponse.getEntity());
        } catch (ClientProtocolException e) {
            XXLog.e(TAG,"ClientProtocolException",e);
        } catch (IOException e) {
            XXLog.e(TAG,"IOException",e);
        } catch (Exception e) {
            XXLog.e(TAG,"Exception",e);
        } finally {

            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }

        return sendData;

    }

    /**
     * Appends one pair per map entry to httpParams; null values become the text "null".
     */
    private static void generateNameValuePair(List<NameValuePair> httpParams, Map<String, Object> params) {

        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();

                NameValuePair nameValuePair = new BasicNameValuePair(key, String.valueOf(params.get(key)));
                httpParams.add(nameValuePair);
            }
        }
    }

    /**
     * Replaces every occurrence of Configuration.APPURL. A URL that does not contain it is
     * returned unchanged.
     */
    private static String getRealHostApi(String url) {
        return   url.replace(Configuration.APPURL, PreferenceUtil.getCachedHostAPI());
    }

}
