package cn.telroro.commonlibrary.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells single clicks from fast repeats: a click within the interval of the last single click goes
 * to onFastClick, every other click to onSingleClick. The first click is always single.
 */
public abstract class OnViewClick implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 1000L;
    private final long mInterval;
    /**
     * -1 means no click yet, so the first click is always single, however small elapsedRealtime
     * still is.
     */
    private long mLastClickTime = -1;

    public OnViewClick() {
        this(DEFAULT_INTERVAL);
    }

    public OnViewClick(long interval) {
        mInterval = interval;
    }

    @Override
    public void onClick(View view) {
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so a clock
        // reset cannot turn a click fast.
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime >= 0 && now - mLastClickTime < mInterval) {
            onFastClick();
        } else {
            // Only a single click moves the mark. With a 1000 ms interval, clicks at 0, 600 and
            // 1200 ms are single, fast, single.
            mLastClickTime = now;
            onSingleClick();
        }
    }

    protected abstract void onFastClick();

    protected abstract void onSingleClick();
}
