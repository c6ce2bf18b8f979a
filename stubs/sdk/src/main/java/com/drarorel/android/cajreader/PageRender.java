/*
 * Stand-in for the cajreader module's PageRender (the native document renderer, not rebuilt): an
 * Activity that shows which document it was asked to open (the intent's data and extras) and
 * closes like the reader, on Back or on its Close button.
 */
package com.drarorel.android.cajreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageRender extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(describe(getIntent()));
        layout.addView(text);
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }

    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder("Document reader\n");
        if (intent.getData() != null) {
            sb.append("path: ").append(intent.getData().getPath()).append('\n');
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        return sb.toString();
    }
}
