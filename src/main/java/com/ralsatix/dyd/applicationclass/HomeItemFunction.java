/*
 * A home row of type ITEM_FUNCTIONS holding a list of AppFunction entries, plus a nested Function
 * type that Gson fills from f_-prefixed JSON keys. Function reads its functionUrl as
 * comma-separated pairs on first use of any derived getter, fills login, share and url fields from
 * the recognised keys, and then keeps those results even if functionUrl changes.
 */
package com.ralsatix.dyd.applicationclass;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeItemFunction extends HomeItem {

	/**
	 * Holds AppFunction objects, not the nested Function type.
	 */
	public ArrayList<AppFunction> mmFunctionsData = new ArrayList<>();

	@Override
	public int getItemType() {
		return ITEM_FUNCTIONS;
	}

	public static class Function implements Serializable {
		@SerializedName("f_id")
		private int id;
		@SerializedName("f_xh")
		private int localResIndex;
		@SerializedName("f_gnurl")
		private String functionUrl;//功能链接
		@SerializedName("f_gnnr")
		private String content;//功能内容
		@SerializedName("f_tpurl")
		private String iconUrl;//图片链接
		@SerializedName("f_cjsj")
		private String createDate;
		@SerializedName("f_sfxs")
		private int status;//是否显示

		/**
		 * Derived from functionUrl by extractParams; false or null until a derived getter first
		 * runs, or when the matching key is absent.
		 */
		private boolean needLogin;
		private boolean needShare;
		private String url;
		private String shareTitle;
		private String shareContent;
		private String shareImageUrl;
		private String shareLinkUrl;

		private Map<String, String> urlMap;
		private boolean mExtracted = false;

		public int getLocalResIndex() {
			return localResIndex;
		}

		public void setLocalResIndex(int localResIndex) {
			this.localResIndex = localResIndex;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getFunctionUrl() {
			return functionUrl;
		}

		public void setFunctionUrl(String functionUrl) {
			this.functionUrl = functionUrl;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public boolean isNeedLogin() {
			// Each derived getter runs the same one-time parse, so any of them may be called
			// first.
			if (!mExtracted) {
				extractParams();
			}
			return needLogin;
		}

		public boolean isNeedShare() {
			if (!mExtracted) {
				extractParams();
			}
			return needShare;
		}

		public String getUrl() {
			if (!mExtracted) {
				extractParams();
			}
			return url;
		}

		public String getShareTiltle() {
			if (!mExtracted) {
				extractParams();
			}
			return shareTitle;
		}

		public String getShareContent() {
			if (!mExtracted) {
				extractParams();
			}
			return shareContent;
		}

		public String getShareImageUrl() {
			if (!mExtracted) {
				extractParams();
			}
			return shareImageUrl;
		}

		public String getShareLinkUrl() {
			if (!mExtracted) {
				extractParams();
			}
			return shareLinkUrl;
		}

		@Override
		public String toString() {
			return "Function{" +
					"id=" + id +
					", functionUrl='" + functionUrl + '\'' +
					", content='" + content + '\'' +
					", iconUrl='" + iconUrl + '\'' +
					", createDate='" + createDate + '\'' +
					", status=" + status +
					'}';
		}

		// 功能链接格式为逗号分隔的 "key|value" 对
		private void extractParams() {
			// A null functionUrl gives no pairs, so every derived value stays false or null, yet
			// mExtracted is still set.
			String[] urls = getFunctionUrl() == null ? new String[0] : getFunctionUrl().split(",");
			urlMap = new HashMap<>();
			for (int i = 0; i < urls.length; i++) {
				String str = urls[i];
				String[] strings = null;
				if (str.contains("|"))
					strings = str.split("\\|");
				if (strings != null && strings.length == 2) {
					// Keys are trimmed and values kept raw; a repeated key keeps its last value.
					// Example: "url|X, needLogin|1" gives url to X and needLogin to 1, since "
					// needLogin" is trimmed.
					urlMap.put(strings[0].trim(), strings[1]);
				}
			}

			Iterator it = urlMap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// Keys match ignoring case, but the map itself is case-sensitive, so if both url
				// and URL appear, HashMap iteration order decides which value wins.
				if (key.equalsIgnoreCase("url")) {
					url = urlMap.get(key).trim();
				}
				// Only a value that parses to exactly 1 sets the flag; "yes" parses to -1 and
				// leaves it false. The flags are only ever set true, never reset.
				if (key.equalsIgnoreCase("needLogin") && parseStr2Int(urlMap.get(key).trim()) == 1) {
					needLogin = true;
				}
				if (key.equalsIgnoreCase("needShare") && parseStr2Int(urlMap.get(key).trim()) == 1) {
					needShare = true;
				}
				if (key.equalsIgnoreCase("shareTitle")) {
					shareTitle = urlMap.get(key).trim();
				}
				if (key.equalsIgnoreCase("shareContent")) {
					shareContent = urlMap.get(key).trim();
				}
				if (key.equalsIgnoreCase("shareImageUrl")) {
					shareImageUrl = urlMap.get(key).trim();
				}
				if (key.equalsIgnoreCase("shareLinkUrl")) {
					shareLinkUrl = urlMap.get(key).trim();
				}
			}
			mExtracted = true;
		}

		private int parseStr2Int(String data) {
			int result = -1;
			try {
				result = Integer.parseInt(data);
			} catch (NumberFormatException e) {
			}
			return result;
		}
	}


}
