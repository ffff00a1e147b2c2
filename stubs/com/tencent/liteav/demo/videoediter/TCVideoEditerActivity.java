// Stand-in for the Tencent LiteAV UGC demo editor (com.tencent.liteav.demo.videoediter.TCVideoEditerActivity).
// The video editor is NOT rebuilt: a plain activity, built in code, that plays the video given in
// the "key_video_editer_path" extra and closes on "Back". It must be declared in the manifest.
package com.tencent.liteav.demo.videoediter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class TCVideoEditerActivity extends Activity {
    public static final String KEY_VIDEO_PATH = "key_video_editer_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent() == null ? null : getIntent().getStringExtra(KEY_VIDEO_PATH);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(this);
        label.setText(TextUtils.isEmpty(path) ? "No video" : path);
        root.addView(label);
        if (!TextUtils.isEmpty(path)) {
            VideoView video = new VideoView(this);
            video.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
            root.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            video.setOnPreparedListener(mp -> video.start());
        }
        Button back = new Button(this);
        back.setText("Back");
        back.setOnClickListener(v -> finish());
        root.addView(back);
        setContentView(root);
    }
}
