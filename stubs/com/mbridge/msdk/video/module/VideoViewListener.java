// Stand-in for the video SDK's listener of a video view, not the SDK itself: it makes the view's
// play View report its clicks through a PlayClickListener.
package com.mbridge.msdk.video.module;

import android.view.View;

public class VideoViewListener {
    final MBridgeVideoView this$0;

    public VideoViewListener(MBridgeVideoView videoView, View playView) {
        this$0 = videoView;
        playView.setOnClickListener(new PlayClickListener(this));
    }
}
