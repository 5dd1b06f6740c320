/*
 * Shows a widget with the current hour and minute, the Gregorian date with its weekday, and a
 * Chinese lunar date line with holiday text. Each constructor inflates the layout into the view
 * itself and keeps its three text views. Attaching to a window registers a settings observer and
 * starts a runnable that refreshes all three texts, then reposts itself for the start of the next
 * minute. Hiding the view cancels the pending tick and showing it refreshes at once. Detaching
 * cancels the tick and clears mTicker, which the visibility handler uses to tell whether the view
 * is attached.
 */
package com.qs.launcher.viewwidget;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.R;

import java.util.Calendar;

public class MyDigitalClock extends RelativeLayout implements View.OnTouchListener {

    Calendar mCalendar;

    private Handler mHandler;

    private Runnable mTicker;

    private FormatChangeObserver mFormatChangeObserver;

    /**
     * Pattern for the large time text; seconds are not shown, which is why a once-a-minute refresh
     * is enough.
     */
    private static final String mFormat = "kk:mm";

    /**
     * Second of the last tick, kept so the delay to the next minute can be worked out.
     */
    private int second;

    private TextView tv_title, tv_content, tv_chineseday;

    public MyDigitalClock(Context context) {
        super(context);
        // The calendar and observer must exist before attach, since onAttachedToWindow and the
        // ticker use them.
        initClock(context);
        inflateView(context);
        setOnTouchListener(this);

    }

    public MyDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
        inflateView(context);
        setOnTouchListener(this);
    }

    public MyDigitalClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClock(context);
        inflateView(context);
        setOnTouchListener(this);
    }

    protected int lastX;
    protected int lastY;
    protected int screenWidth;
    protected int screenHeight;
    protected Paint paint = new Paint();

    private void initClock(Context context) {
        if (mCalendar == null) {
            // One Calendar is reused by every tick; each tick resets it to the current time.
            mCalendar = Calendar.getInstance();
        }

        mFormatChangeObserver = new FormatChangeObserver();
    }

    private void inflateView(Context context) {
        // Passing this as the root attaches the inflated layout under this RelativeLayout.
        View view = View.inflate(context, R.layout.clock_view_widget_setting, this);
   		
   		tv_title = (TextView) view.findViewById(R.id.tv_setting_view_title);
   		tv_content = (TextView) view.findViewById(R.id.tv_setting_view_content);
   		tv_chineseday = (TextView) view.findViewById(R.id.tv_setting_view_chineseday);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens to every Settings.System change, including descendant URIs, while attached.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
        // Created on attach, so ticks are posted to the thread that attaches the view.
        mHandler = new Handler();

        mTicker = new Runnable() {

            public void run() {
                Time time = new Time();
                mCalendar.setTimeInMillis(System.currentTimeMillis());
                // One reading of the clock for the time, the date and the lunar date.
                time.set(mCalendar.getTimeInMillis());

                CalendarUtil c = new CalendarUtil();
                int y = time.year;
                int m = time.month;
                int day = time.monthDay;
                int week = time.weekDay;
                // Time.month counts from 0, so 1 is added: January, month 0, is passed as 1.
                c.setGregorian(y, m + 1, day);
                c.computeChineseFields();
                c.computeSolarTerms();
                c.setWeekDay(week);
                second = time.second;

                int chineseMonthNum = c.getChineseMonth();
                int chineseDayNum = c.getChineseDate();
                String holiday = c.getHoliday();
                String chineseYear = c.getYearForChinese();
                tv_title.setText(DateFormat.format(mFormat, mCalendar) + "");
                String strweek_day = c.getStrWeekDay();
                tv_content.setText(DateFormat.format("yyyy/MM/dd", mCalendar) + "   " + strweek_day);

                // The sign of the lunar month number is dropped, and the 1-based month becomes a
                // 0-based index: month 1 reads element 0.
                String chineseMonth = c.getMonthOfAlmanac()[Math.abs(chineseMonthNum) - 1];

                // The lunar day is also 1-based, so day 1 reads element 0 of the day names.
                tv_chineseday.setText(chineseYear + " 农历" + chineseMonth + c.getDaysOfAlmanac()[chineseDayNum - 1] + " " + holiday + new GregorianUtil(mCalendar).getGremessage());

                // Schedule the next update around the start of the next minute
                long delay = (60 - second) * 1000;
                // At second 30 the delay is 30000 ms; at second 59 it is 1000 ms.
                mHandler.postDelayed(mTicker, delay);
            }
        };

        // Runs the first tick at once so the texts fill before the first delay passes.
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain and the observer until the view is attached again.
        mHandler.removeCallbacks(mTicker);
        // Cleared so onVisibilityChanged does nothing while detached.
        mTicker = null;
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so it still reaches other handlers.
        return false;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // mTicker exists only while attached, so visibility changes before attach or after
        // detach are ignored.
        if (mTicker == null) {
            return;
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mHandler.removeCallbacks(mTicker);
        } else {
            // Removing first keeps just one pending tick; without it, each show would add another
            // chain that updates the view once more every minute.
            mHandler.removeCallbacks(mTicker);
            mTicker.run();
        }
    }

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            // The Handler is made on the constructing thread, which is where onChange calls are
            // delivered.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }
}
