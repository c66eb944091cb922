/*
 * A Scroller that applies one stored duration to every scroll it starts, whatever duration the
 * caller passes or leaves out.
 */
package app.ui.pager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class FixedDurationScroller extends Scroller {

    /**
     * Read at each startScroll call, so a new value takes effect from the next scroll; it is in
     * milliseconds, like Scroller's own duration argument.
     */
    public int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        this.duration = duration;

    }

    // The requested duration is ignored; every scroll uses the fixed one.
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Sends the four-argument form to the stored duration as well.
     */
    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);

    }

}
