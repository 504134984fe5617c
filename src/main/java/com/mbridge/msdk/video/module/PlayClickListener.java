/*
 * Turns a click on any view into a "video_play_click" call on the video view behind the wrapped
 * listener.
 */
package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.ViewClickHandler;

final class PlayClickListener extends ViewClickHandler {
    final VideoViewListener outer;

    PlayClickListener(VideoViewListener outer) {
        super();
        this.outer = outer;
   }

    @Override
    protected final void onViewClicked(View view) {
      // The clicked view is ignored, so every click sends the same label.
      MBridgeVideoView.access$12500(this.outer.this$0, "video_play_click");
   }
}
