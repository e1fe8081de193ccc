package com.cytetor.lib.base.utils;

import com.cytetor.lib.base.logger.XXLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IoUtil {

    private static final String TAG = "IoUtil";
    private static final int BUFFER_SIZE = 8192;

    /**
     * 按 UTF-8 读出流中的全部文本，追加到 buffer；不关闭流
     */
    public static void readToBufferFromStream(StringBuffer buffer, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        char[] chars = new char[BUFFER_SIZE];
        int len;
        while ((len = reader.read(chars)) != -1) {
            buffer.append(chars, 0, len);
        }
    }

    /**
     * @return 文件的全部字节；读取失败时为 null
     */
    public static byte[] readBytesFromFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] bytes = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            XXLog.w(TAG, "readBytesFromFile: " + path, e);
            return null;
        } finally {
            closeSilently(in);
        }
    }

    /**
     * 把输入流全部写入输出流，完成后（包括出错时）关闭两个流
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] bytes = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(bytes)) != -1) {
                out.write(bytes, 0, len);
            }
            out.flush();
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                XXLog.w(TAG, "closeSilently", e);
            }
        }
    }
}
