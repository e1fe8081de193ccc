/*
 * Uploads form fields and files as one multipart POST on an AsyncTask worker thread. Progress and
 * outcome reach an OnUploadListener on the UI thread. doInBackground builds a progress-reporting
 * body, records its length, sends it and returns the reply text; onProgressUpdate and
 * onPostExecute pass these on. Start it with execute; the string arguments given there are never
 * read.
 */
package com.ralsatix.dyd.net.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cytetor.lib.base.utils.StringUtil;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.applicationclass.CommentPicModel;
import com.ralsatix.dyd.util.JsonUtil;
import com.ralsatix.dyd.util.XXLog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * <pre>
 * 上传多个文件
 * </pre>
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

	private static final String TAG = HttpMultipartPost.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
	private Context mContext;
	private String url;
	/**
	 * Body length in bytes, set just before sending; progress percentages are computed against it.
	 */
	private long totalSize;
	private Map<String, List<String>> files;
	private Map<String, Object> mParamList;
	private OnUploadListener mListener;

	/**
	 * Callbacks run on the UI thread. picModel lets one listener instance remember which picture
	 * it uploads.
	 */
	public abstract static class OnUploadListener {
		protected CommentPicModel picModel;

		public abstract void onPrograssUpdate(int progress);

		public abstract void onUploadFailed();

		public abstract void onUploadSuccess(JsonObject result);

		public void setPicModel(CommentPicModel picModel) {
			this.picModel = picModel;
		}

	}

	public HttpMultipartPost(Context context, String url, Map<String, Object> paramList, Map<String, List<String>> files,
			OnUploadListener listener) {
		mContext = context;
		this.url = url;
		mParamList = paramList;
		this.files = files;
		this.mListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		String serverResponse = null;

		try {
			PrograssMultipartEntity multipartContent = new PrograssMultipartEntity(new PrograssMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Bytes sent over total length, as a percentage. Example: 512 of 2048 bytes
					// gives 0.25, reported as 25.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			// Add parameters
			if (mParamList != null && mParamList.size() > 0) {
				Iterator<String> iterator = mParamList.keySet().iterator();
				while (iterator.hasNext()) {
					String name = iterator.next();
					// Every value is sent as text through String.valueOf, so a null value is sent
					// as the word null.
					multipartContent.addPart(name, new StringBody(String.valueOf(mParamList.get(name)), Charset
							.forName(CHARSET)));
				}
			}
			// Add files
			if (files != null && files.size() > 0) {
				Iterator<String> iterator = files.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					List<String> fileList = files.get(key);
					if (fileList != null && fileList.size() > 0) {
						Iterator<String> pathIterator = fileList.iterator();
						while (pathIterator.hasNext()) {
							String filePath = pathIterator.next();
							// Each path in a key's list becomes its own part under that same key,
							// so several files can share one field name.
							multipartContent.addPart(key, new FileBody(new File(filePath)));
						}
					} else {
						// An empty or null list still sends the field, as an empty text part.
						multipartContent.addPart(key, new StringBody(""));
					}
				}
			}
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			// The body is read whatever the HTTP status, so an error page also reaches
			// onPostExecute as a non-empty result.
			serverResponse = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Any failure leaves the result null, and onPostExecute then calls
			// onUploadFailed.
			e.printStackTrace();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// mListener is used without a null check, so the task must be built with a listener.
		mListener.onPrograssUpdate(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {

		XXLog.d(TAG, "result:" + result);
		JsonObject json = null;
		// A non-blank reply succeeds only when its JSON code passes isReqeustSuccess; otherwise,
		// or when blank, onUploadFailed is called.
		if (!StringUtil.isNullorBlank(result)) {
			json = JsonUtil.parseStringtoJSON(result);
			int code = JsonUtil.getCode(json);
			if (JsonUtil.isReqeustSuccess(code)) {
				mListener.onUploadSuccess(json);
			} else {
				mListener.onUploadFailed();
			}
		} else {
			mListener.onUploadFailed();
		}
	}

	@Override
	protected void onCancelled() {
	}

}
