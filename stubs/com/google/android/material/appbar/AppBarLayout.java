/*
 * Stand-in for the material library's AppBarLayout, which the refresh layout links against; the
 * material library itself is not part of this build. The app uses no AppBarLayout.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    /**
     * Material also offers one- and three-argument constructors.
     */
    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing scrolls an app bar here, so no offset is ever reported. */
    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
