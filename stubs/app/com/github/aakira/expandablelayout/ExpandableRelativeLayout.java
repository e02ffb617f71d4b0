// Stand-in for the expandable-layout library's ExpandableRelativeLayout, which no reachable
// registry serves: a RelativeLayout that is opened and closed in code.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that expand() shows and collapse() hides, at once and without animation. It
 * starts in whatever visibility its layout gives it.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    // GONE, so the closed section takes no room in the page.
    public void collapse() {
        setVisibility(GONE);
    }
}
