/*
 * Click listener that drops a click arriving within intervalMillis of the previous click on the
 * same view, measured on the uptime clock.
 */
package nz.co.drasadex.horror.View;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ThrottledClickListener implements View.OnClickListener
{
    private Map<View, Long> lastClickTimes;
    private final long intervalMillis;

    public ThrottledClickListener(long intervalMillis)
    {
        this.intervalMillis = intervalMillis;
        lastClickTimes = new WeakHashMap<>();
    }

    public abstract void onThrottledClick(View view);

    @Override
    public void onClick(View view)
    {
        Long lastClickTime = lastClickTimes.get(view);
        long currentTimeMillis = SystemClock.uptimeMillis();

        // Stored even for dropped clicks, so with 500 ms, taps at 0, 300 and 600 ms fire only the
        // first.
        lastClickTimes.put(view, currentTimeMillis);

        if ((lastClickTime == null) || ((currentTimeMillis - lastClickTime) > intervalMillis))
        {
            onThrottledClick(view);
        }
    }
}
