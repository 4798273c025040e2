/*
 * Stand-in for the FFmpeg video recorder library (com.github.crazyorr.ffmpegrecorder): the
 * camera tab's screen. There is no camera recorder here; the fragment only shows a text saying
 * so.
 */
package com.github.crazyorr.ffmpegrecorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FFmpegRecordFragment extends Fragment {

    public FFmpegRecordFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText("No camera recorder here");
        text.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
