// Stand-in for the video SDK's video view, not the SDK itself: it keeps the events reported to it.
package com.mbridge.msdk.video.module;

import java.util.ArrayList;
import java.util.List;

public class MBridgeVideoView {
    public final List<String> events = new ArrayList<>();

    static void access$12500(MBridgeVideoView view, String event) {
        view.events.add(event);
    }
}
