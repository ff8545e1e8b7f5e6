/*
 * Stand-in for PtrDefaultHandler2 of the "pull to refresh with load more" fork of ultra-ptr, which no
 * registry serves. Only what the app calls: the ultra-ptr 1.0.11 PtrDefaultHandler plus a load-more
 * callback and the check the frame (base.view.PtrClassicFrameLayout) asks before calling it.
 */
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * A PtrDefaultHandler that can also load more when the content is pulled up at its end.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    /**
     * Called by the frame when the user pulls the content up at its end and load-more is on.
     */
    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /**
     * True when the content cannot scroll further down, i.e. its end is shown.
     */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
