/*
 * Sends multipart/form-data POST requests over HttpURLConnection. Both upload methods first swap
 * the host through getRealHostApi, then write string fields, then file parts read from disk or
 * image parts held in memory, then the closing delimiter, and finally read the whole reply as a
 * string. Each part starts with a "--little_little" line and the body ends with
 * "--little_little--". Any IOException returns NETWORK_EXCEPTION ("-1") instead of a reply, and an
 * empty reply returns null.
 */
package com.ralsatix.dyd.util;

import com.ralsatix.dyd.config.Configuration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class UploadFileUtil {

  private static final String TAG = UploadFileUtil.class.getSimpleName();
  /**
   * The Content-Type header and every part delimiter use this same value, so the server can split
   * the body only while they match.
   */
  private static final String BOUNDARY = "little_little";
  private static final String CONTENT_TYPE = "multipart/form-data";
  private static final String CHARSET = "utf-8";
  //超时时间，单位：毫秒
  private static final int TIME_OUT = 15 * 1000;

  /**
   * Returned in place of the reply body after any IOException, so callers must test for it before
   * parsing the result.
   */
  public final static String NETWORK_EXCEPTION = "-1";

  /**
   * 上传文件
   *
   * @param requestURL 请求的URL地址
   * @param params 携带的参数
   * @param fileMap 需要上传的文件
   */
  public static String uploadFile(String requestURL, Map<String, Object> params,
      Map<String, List<String>> fileMap) {
    // The host is swapped before the URL is built; a malformed result makes new URL throw
    // MalformedURLException, an IOException, so the call returns NETWORK_EXCEPTION.
    requestURL = getRealHostApi(requestURL);
    HttpURLConnection conn = null;
    BufferedOutputStream dos = null;
    InputStream input = null;
    // One 10 KB buffer is reused for every read of the reply.
    byte[] buffer = new byte[10 * 1024];
    String resultString = null;
    try {
      URL url = new URL(requestURL);
      // openConnection does not connect yet; every setting below must come before getOutputStream,
      // which starts the connection, or HttpURLConnection throws IllegalStateException.
      conn = (HttpURLConnection) url.openConnection();
      conn.setReadTimeout(TIME_OUT);
      conn.setConnectTimeout(TIME_OUT);
      conn.setDoInput(true);
      // Without setDoOutput(true), getOutputStream cannot be used to send the body.
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Charset", CHARSET);
      conn.setRequestProperty("connection", "keep-alive");
      conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

      // Buffered so the many small header writes leave in larger chunks; the writers' flush calls
      // push them out.
      dos = new BufferedOutputStream(conn.getOutputStream());

      // 先上传字符串参数
      writeStringParams(dos, params);

      // 上传文件
      writeFileParams(dos, fileMap);

      // 请求结束标志
      dos.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
      // The closing delimiter must be the last thing written, and the flush hands it to the
      // connection before the reply is awaited.
      dos.flush();

      // 读取服务端返回数据
      input = conn.getInputStream();
      // readResponse returns null for an empty reply, so a successful call can still return null.
      resultString = readResponse(input, buffer);
      input.close();
      XXLog.d(TAG, resultString);
    } catch (IOException e) {
      XXLog.e(TAG, "upload file error: ", e);
      // An HTTP error status also lands here, since getInputStream throws an IOException for it.
      resultString = NETWORK_EXCEPTION;
    } finally {
      // Runs on success and failure alike, so the streams and the connection are released even
      // after an exception.
      closeStream(input, dos);
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resultString;
  }

  /**
   * 上传图片
   *
   * @param requestURL 请求的URL地址
   * @param params 携带的参数
   * @param imageDataMap 需要上传的图片数据
   */
  public static String uploadPicture(String requestURL, Map<String, Object> params,
      Map<String, byte[]> imageDataMap) {
    // Same request setup as uploadFile; only the part writer differs, sending in-memory image
    // bytes instead of files.
    requestURL = getRealHostApi(requestURL);
    HttpURLConnection conn = null;
    BufferedOutputStream dos = null;
    InputStream input = null;
    byte[] buffer = new byte[10 * 1024];
    String resultString = null;
    try {
      URL url = new URL(requestURL);
      conn = (HttpURLConnection) url.openConnection();
      conn.setReadTimeout(TIME_OUT);
      conn.setConnectTimeout(TIME_OUT);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Charset", CHARSET);
      conn.setRequestProperty("connection", "keep-alive");
      conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

      dos = new BufferedOutputStream(conn.getOutputStream());

      // 先上传字符串参数
      writeStringParams(dos, params);

      // 上传文件
      writePictureParams(dos, imageDataMap);

      // 请求结束标志
      dos.write(("--" + BOUNDARY + "--" + "\r\n").getBytes());
      dos.flush();
      // The output is closed here before the reply is read, and closeStream in the finally block
      // closes it again.
      dos.close();

      // 读取服务端返回数据
      input = conn.getInputStream();
      resultString = readResponse(input, buffer);
      input.close();
      XXLog.d(TAG, resultString);
    } catch (IOException e) {
      XXLog.e(TAG, "create order error: ", e);
      resultString = NETWORK_EXCEPTION;
    } finally {
      closeStream(input, dos);
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resultString;
  }

  /**
   * Reads the whole response; null when it is empty.
   */
  private static String readResponse(InputStream input, byte[] buffer) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    int len;
    // read returns -1 at end of stream; only len bytes are copied because the last read may fill
    // the buffer partly.
    while ((len = input.read(buffer)) != -1) {
      bos.write(buffer, 0, len);
    }
    // new String(byte[]) decodes with the platform default charset, not with CHARSET.
    return bos.size() > 0 ? new String(bos.toByteArray()) : null;
  }

  /**
   * 上传字符串参数，上传完成需要手动flush到服务端
   *
   * @param ds 上传的输出流
   * @param params 要上传的参数，key为参数名，value为参数值
   * @throws java.io.IOException 抛出IO异常
   */
  private static void writeStringParams(BufferedOutputStream ds, Map<String, Object> params)
      throws IOException {
    // A null or empty map writes nothing, so the body then holds only file or image parts.
    if (params == null || params.size() <= 0) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    Set<String> keySet = params.keySet();
    for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
      String paramName = it.next();
      // Each field becomes a delimiter, a header, a blank line and the value; name "uid" with
      // value 5 gives "--little_little\r\nContent-Disposition: form-data;
      // name=\"uid\"\r\n\r\n5\r\n".
      sb.append("--").append(BOUNDARY).append("\r\n");
      sb.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"")
          .append("\r\n");
      sb.append("\r\n");
      // append(Object) writes a null value as the text "null" and other objects through
      // toString().
      sb.append(params.get(paramName)).append("\r\n");
    }
    XXLog.d(TAG, sb.toString());
    ds.write(sb.toString().getBytes());
    ds.flush();
  }

  /**
   * 上传文件参数，上传完成需要手动flush到服务端
   *
   * @param ds 上传的输出流
   * @param files 要上传的文件，key为参数名,file为文件路径
   * @throws java.io.IOException 抛出IO异常
   */
  private static void writeFileParams(BufferedOutputStream ds, Map<String, List<String>> files)
      throws IOException {
    if (files == null || files.size() <= 0) {
      return;
    }
    Set<String> keySet = files.keySet();
    for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
      String paramName = it.next();
      List<String> filePaths = files.get(paramName);

      if (filePaths == null || filePaths.size() == 0) {
        // 文件列表为空时上传一个空文件名的部分并跳过该参数
        String empty = generateHeader(paramName, "");
        ds.write(empty.getBytes());
        // The CRLF ends the empty part so the next delimiter starts on its own line.
        ds.write("\r\n".getBytes());
        ds.flush();
        continue;
      }

      // Each path becomes its own part, all under the same field name.
      for (String filePath : filePaths) {
        // The name keeps the extension of the last path segment, if any. "/sdcard/a.jpg" gives
        // "<uuid>.jpg". A file name without "." gives a bare "<uuid>".
        int dot = filePath.lastIndexOf(".");
        // If the last "/" comes after the last ".", as in "/a.b/c", dot is the smaller index and
        // the suffix is empty; with no "." at all dot is -1.
        String suffix = dot > filePath.lastIndexOf("/") ? filePath.substring(dot) : "";
        // A random UUID replaces the file's own name, so only its extension reaches the server.
        String fileName = UUID.randomUUID().toString() + suffix;
        String header = generateHeader(paramName, fileName);
        ds.write(header.getBytes());
        // writeData catches its own errors, so an unreadable path still yields a part with a
        // header and an empty or partial body.
        writeData(ds, filePath);
        ds.write("\r\n".getBytes());
        ds.flush();
      }
    }
  }

  /**
   * Builds a file part header: delimiter line, Content-Disposition with field and file name, an
   * octet-stream Content-Type, and the blank line that separates headers from data; the caller
   * writes the data and the trailing CRLF.
   */
  private static String generateHeader(String paramName, String fileName) {
    StringBuilder sb = new StringBuilder();
    sb.append("--").append(BOUNDARY).append("\r\n");
    sb.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"");
    sb.append("; filename=\"").append(fileName).append("\"").append("\r\n");
    sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n");
    sb.append("\r\n");
    XXLog.d(TAG, sb.toString());
    return sb.toString();
  }

  /**
   * 上传图片参数，上传完成需要手动flush到服务端
   *
   * @param ds 上传的输出流
   * @param imageDataMap 要上传的文件，key为参数名,byte[]为图片数据
   * @throws IOException 抛出IO异常
   */
  private static void writePictureParams(BufferedOutputStream ds, Map<String, byte[]> imageDataMap)
      throws IOException {
    if (imageDataMap == null || imageDataMap.size() <= 0) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    Set<String> keySet = imageDataMap.keySet();
    for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
      // sb is reused for each part; setLength(0) clears the previous part's header.
      sb.setLength(0);
      // The file name is a bare UUID with no extension.
      String fileName = UUID.randomUUID().toString();
      String paramName = it.next();
      sb.append("--").append(BOUNDARY).append("\r\n");
      sb.append("Content-Disposition: form-data; name=\"").append(paramName).append("\"");
      sb.append("; filename=\"").append(fileName).append("\"").append("\r\n");
      sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + "\r\n");
      sb.append("\r\n");
      XXLog.d(TAG, sb.toString());
      ds.write(sb.toString().getBytes());
      ds.write(imageDataMap.get(paramName));
      // Unlike writeFileParams, no part is flushed here; the caller's final flush sends them.
      ds.write("\r\n".getBytes());
    }
  }

  /**
   * 写入文件数据，上传完成需要手动flush到服务端
   */
  private static void writeData(BufferedOutputStream ds, String filePath) {
    // Streams the file in 1 KB chunks; any exception, such as a missing file, is logged and
    // swallowed, leaving whatever bytes were already written.
    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(filePath));
      byte[] buffer = new byte[1024];
      int read;
      while ((read = bis.read(buffer)) != -1) {
        ds.write(buffer, 0, read);
      }
      ds.flush();
    } catch (Exception e) {
      XXLog.e(TAG, "file to byte array: ", e);
    } finally {
      // Passing null as the output closes only the file stream and leaves the request stream open.
      closeStream(bis, null);
    }
  }

  /**
   * The input is closed first; if that throws, the output is not closed, since both share one try.
   */
  private static void closeStream(InputStream input, OutputStream out) {
    try {
      if (input != null) {
        input.close();
      }
      if (out != null) {
        out.close();
      }
    } catch (Exception e) {
      XXLog.e(TAG, "close stream:  ", e);
    }
  }

  // 将配置的主机地址替换为缓存的主机地址
  private static String getRealHostApi(String apiUrl) {
    // String.replace swaps every occurrence of Configuration.APPURL; a URL that does not contain
    // it is returned unchanged.
    return apiUrl.replace(Configuration.APPURL, PreferenceUtil.getCachedHostAPI());
  }
}
