// Replacement for a JazzyListView transition effect, which is not served: fades an item view in.
package com.twotoasters.jazzylistview.effects;

import android.view.View;

public class FadeEffect {
    private static final long DURATION_MS = 600;

    public void animate(View item) {
        item.setAlpha(0f);
        item.animate().alpha(1f).setDuration(DURATION_MS);
    }
}
