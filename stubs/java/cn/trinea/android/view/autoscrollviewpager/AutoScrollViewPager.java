// Stand-in for the Android Auto Scroll ViewPager library (cn.trinea.android.view.autoscrollviewpager), compiled with the app.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page on its own every interval, going back to the first page
 * after the last, until stopAutoScroll.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int DEFAULT_INTERVAL = 1500;
    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;
    private final Handler handler;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SCROLL_WHAT) {
                    scrollOnce();
                    sendScrollMessage(interval);
                }
            }
        };
    }

    /**
     * The first move comes after delayTimeInMills, the later ones every interval.
     */
    public void startAutoScroll(int delayTimeInMills) {
        sendScrollMessage(delayTimeInMills);
    }

    public void stopAutoScroll() {
        handler.removeMessages(SCROLL_WHAT);
    }

    /**
     * Time between two moves, in milliseconds.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    private void sendScrollMessage(long delayTimeInMills) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    private void scrollOnce() {
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= getAdapter().getCount()) {
            next = 0;
        }
        setCurrentItem(next, true);
    }
}
