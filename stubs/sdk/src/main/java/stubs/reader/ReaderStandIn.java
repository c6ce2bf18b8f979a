/*
 * Shared part of the reader stand-ins (cajreader's PageRender and FBReader, neither rebuilt): an
 * Activity that shows which document it was asked to open (the intent's data and extras) under the
 * subclass's title and closes like the reader, on Back or on its Close button.
 */
package stubs.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ReaderStandIn extends Activity {

    /** The first line shown, naming the kind of reader. */
    protected abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(describe(title(), getIntent()));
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

    private static String describe(String title, Intent intent) {
        StringBuilder sb = new StringBuilder(title).append('\n');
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
