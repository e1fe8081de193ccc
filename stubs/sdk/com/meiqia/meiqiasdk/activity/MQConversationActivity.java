// Stand-in for the Meiqia chat SDK's conversation screen (com.meiqia.meiqiasdk.activity); not the
// vendor's code. A plain screen with no chat: it shows the client info the app set.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class MQConversationActivity extends Activity {

    public static final String EXTRA_CLIENT_INFO = "com.meiqia.meiqiasdk.CLIENT_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("在线客服（暂无客服在线）");
        root.addView(title);

        Serializable extra = getIntent().getSerializableExtra(EXTRA_CLIENT_INFO);
        if (extra instanceof Map) {
            Map<?, ?> info = new TreeMap<>((Map<?, ?>) extra);
            for (Map.Entry<?, ?> entry : info.entrySet()) {
                TextView line = new TextView(this);
                line.setText(entry.getKey() + "：" + entry.getValue());
                root.addView(line);
            }
        }
        setContentView(root);
    }
}
