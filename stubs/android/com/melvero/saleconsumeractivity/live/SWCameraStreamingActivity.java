/*
 * Stand-in for the camera streaming screen of the live room. No camera or streaming service is
 * rebuilt here: the screen only shows the room id and the publish URL it was handed.
 */
package com.melvero.saleconsumeractivity.live;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SWCameraStreamingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        addText(layout, "直播推流（替身界面：此处不采集摄像头，也不推流）");
        addText(layout, "直播间：" + getIntent().getStringExtra("str_roomId"));
        addText(layout, "推流地址：" + getIntent().getStringExtra("str_publishUrl"));
        setContentView(layout);
    }

    private void addText(LinearLayout layout, String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(16);
        layout.addView(tv);
    }
}
