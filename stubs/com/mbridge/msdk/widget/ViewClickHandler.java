// Stand-in for the video SDK's click handler base, not the SDK itself.
package com.mbridge.msdk.widget;

import android.view.View;

public abstract class ViewClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onViewClicked(view);
    }

    protected abstract void onViewClicked(View view);
}
