// Replacement for JazzyListView's grid, which is not served: a GridView that runs its transition
// effect on each item view as that item comes into sight.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.twotoasters.jazzylistview.effects.FadeEffect;

public class JazzyGridView extends GridView {
    private FadeEffect transitionEffect;
    private int firstShown = 0;
    private int lastShown = -1;

    public JazzyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setOnScrollListener call replaces this listener and stops the effect, whereas
        // the library's grid passes scroll events to the caller's listener and keeps its own.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                showItems(firstVisibleItem, firstVisibleItem + visibleItemCount - 1);
            }
        });
    }

    public void setTransitionEffect(FadeEffect transitionEffect) {
        this.transitionEffect = transitionEffect;
    }

    /** Runs the effect on the items from first to last that were not in sight before. */
    private void showItems(int first, int last) {
        if (transitionEffect != null) {
            for (int position = first; position <= last; position++) {
                if (position < firstShown || position > lastShown) {
                    transitionEffect.animate(getChildAt(position - first));
                }
            }
        }
        firstShown = first;
        lastShown = last;
    }
}
