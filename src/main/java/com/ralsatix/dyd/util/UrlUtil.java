/*
 * Edits the query string of a URL given as text and parses a comma-and-pipe key/value format. Each
 * method catches its own exceptions and falls back to the input: addParam and replaceForParam
 * return the URL unchanged, and extractParams returns a map holding it under "url".
 */
package com.ralsatix.dyd.util;

import java.net.URL;
import java.util.HashMap;

public class UrlUtil {

  private static final String TAG = UrlUtil.class.getSimpleName();

  public static String addParam(String url, String param, String value) {

    try {
      URL uri = new URL(url);
      String query = uri.getQuery();
      if (query != null) {
        String[] params = query.split("&");
        boolean existsInSource = false;

        if (param != null) {
          for (String s : params) {
            // Only the text before the first "=" is compared, so "k" matches both "k=2" and a bare
            // "k".
            if (s.split("=")[0].equals(param)) {
              existsInSource = true;
              break;
            }
          }

          if (!existsInSource) {
            url += ("&" + param + "=" + value);
          }
        }
      } else {
        url += ("?" + param + "=" + value);
      }
    } catch (Exception e) {
    }

    return url;
  }

  public static String replaceForParam(String url, String param, String value) {
    StringBuffer result = null;
    try {
      URL uri = new URL(url);
      String query = uri.getQuery();
      // With no query, replace(null, "") throws NullPointerException, the catch leaves result
      // null, and the input URL is returned unchanged.
      String replace = url.replace(query, "");
      result = new StringBuffer(replace);
      if (query != null) {
        String[] params = query.split("&");
        if (param != null) {
          for (int i = 0; i < params.length; i++) {
            boolean isNeedReplace = false;
            // A limit of 2 keeps any later "=" in the value, so "t=a=b" gives the name "t" and the
            // value "a=b".
            String[] str = params[i].split("=", 2);
            String str0 = str[0];
            if (i == 0) {
              result.append(str0 + "=");
            } else {
              result.append("&" + str0 + "=");
            }
            String pValue = "";
            boolean equals = str0.equals(param);
            if (equals) {
              if (str.length > 1) {
                pValue = str[1];
                // A nonzero value such as k=5 is kept as it is.
                if (pValue.isEmpty() || "0".equals(pValue)) {
                  isNeedReplace = true;
                }
              } else {
                isNeedReplace = true;
              }
            } else {
              if (str.length > 1) {
                pValue = str[1];
              }
            }
            if (isNeedReplace) {
              pValue = value;
            }
            result.append(pValue);
          }
        }
      }
    } catch (Exception e) {

    }
    return (result != null ? result.toString() : url);
  }

  /**
   * Parses "a|1,b|2" into {a=1, b=2}, with a later duplicate key winning. A segment without "|"
   * throws inside the try, so "a|1,b" keeps {a=1}; input with no "|" at all, or null, gives
   * {url=input}.
   */
  public static HashMap<String, String> extractParams(String formatedUrl) {
    HashMap<String, String> data = new HashMap<String, String>();
    try {
      String[] strings = formatedUrl.split(",");

      if (strings != null && strings.length != 0 && formatedUrl.contains("|")) {
        for (String s : strings) {
          String[] kvp = s.split("\\|");

          data.put(kvp[0], kvp[1]);
        }
      }
    } catch (Exception e) {
      XXLog.e(TAG, "extractParams", e);
    }

    if (data.isEmpty()) {
      data.put("url", formatedUrl);
    }

    return data;
  }
}
