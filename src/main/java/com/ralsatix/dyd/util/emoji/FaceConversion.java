package com.ralsatix.dyd.util.emoji;

import android.content.Context;

import com.ralsatix.dyd.util.XXLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: the faces are the app's drawables named "emoji_*"; a face is written in a text as its
 * code "[emoji_xxx]". getExpressionString turns the codes of a text into html img tags whose source
 * is the drawable name, for Html.fromHtml with an ImageGetter that looks drawables up by name.
 */
public class FaceConversion {
    private static final String TAG = "FaceConversion";
    private static final String FACE_PREFIX = "emoji_";
    private static final Pattern FACE_CODE = Pattern.compile("\\[" + FACE_PREFIX + "[A-Za-z0-9_]+\\]");

    private Context mContext;
    /** 表情编码 -> drawable id, in the order of R.drawable */
    private Map<String, Integer> mFaces = new LinkedHashMap<>();

    public FaceConversion(Context context) {
        mContext = context;
        try {
            for (Field field : com.brivevel.dyd.shz.activity.R.drawable.class.getFields()) {
                if (field.getName().startsWith(FACE_PREFIX)) {
                    mFaces.put(toCode(field.getName()), field.getInt(null));
                }
            }
        } catch (Exception e) {
            XXLog.e(TAG, "load faces", e);
        }
    }

    private static String toCode(String drawableName) {
        return "[" + drawableName + "]";
    }

    /**
     * @return the codes of all faces, for the face picker
     */
    public List<String> getFaceCodes() {
        return new ArrayList<>(mFaces.keySet());
    }

    /**
     * @return the drawable of a face code, 0 for an unknown code
     */
    public int getFaceResId(String code) {
        Integer id = mFaces.get(code);
        return id == null ? 0 : id;
    }

    /**
     * Replaces each known face code of text with an img tag of its drawable name, e.g.
     * "好[emoji_1]" gives "好&lt;img src=\"emoji_1\"/&gt;"; unknown codes stay as written.
     */
    public String getExpressionString(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = FACE_CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String code = matcher.group();
            String replacement = code;
            if (mFaces.containsKey(code)) {
                replacement = "<img src=\"" + code.substring(1, code.length() - 1) + "\"/>";
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
