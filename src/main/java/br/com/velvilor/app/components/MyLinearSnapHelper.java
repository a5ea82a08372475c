/*
 * Lets LinearSnapHelper pick the snap target for a fling, then limits it to within one item of the
 * first visible position.
 */
package br.com.velvilor.app.components;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a carousel to the item nearest the centre, moving at most one item per fling.
 */
public class MyLinearSnapHelper extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (target == RecyclerView.NO_POSITION || !(layoutManager instanceof LinearLayoutManager)) {
            return target;
        }
        int current = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (current == RecyclerView.NO_POSITION) {
            return target;
        }
        // Clamps the target to current ± 1: with current 5, a target of 9 becomes 6 and a target
        // of 2 becomes 4.
        return Math.max(current - 1, Math.min(current + 1, target));
    }
}
