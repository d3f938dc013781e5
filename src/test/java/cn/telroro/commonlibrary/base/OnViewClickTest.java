/*
 * Drives an OnViewClick with a 2000 ms interval, moving Robolectric's clock between clicks and
 * recording each callback in order.
 */
package cn.telroro.commonlibrary.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnViewClickTest {

    private final StringBuilder clicks = new StringBuilder();
    private final OnViewClick click = new OnViewClick(2000L) {
        @Override
        protected void onFastClick() {
            clicks.append("fast ");
        }

        @Override
        protected void onSingleClick() {
            clicks.append("single ");
        }
    };

    private void clickAfter(long millis) {
        // Idling the main looper for that long also advances SystemClock.elapsedRealtime, which
        // OnViewClick reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        click.onClick(null);
    }

    @Test
    public void clicksWithinTheIntervalOfTheLastSingleClickAreFast() {
        click.onClick(null);
        clickAfter(1000);
        clickAfter(999);
        clickAfter(1);
        // Clicks at 1000 and 1999 ms are under 2000 ms from the first; fast clicks keep the last
        // time, so the one at 2000 ms is single.
        assertEquals("single fast fast single ", clicks.toString());
    }
}
