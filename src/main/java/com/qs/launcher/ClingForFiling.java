/*
 * Transparent frame laid over the launcher that takes every touch. A mostly vertical downward
 * swipe longer than a tenth of the screen height, made while the workspace is showing, saves a
 * blurred screenshot to external storage, dismisses the cling and opens the local search screen
 * with a slide animation. Launches are throttled to at most one every two seconds.
 */
package com.qs.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.qs.launcher.search.Blur;
import com.qs.launcher.search.LocalSearchActivity;
import com.qs.launcher.search.ScreenShotUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClingForFiling extends FrameLayout {

    private int mLastDownX;
    private int mLastDownY;

    private Launcher mLauncher;

    public ClingForFiling(Context context) {
        this(context, null, 0);
        // The context must be a Launcher or the cast throws.
        mLauncher = (Launcher) context;
    }

    public ClingForFiling(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mLauncher = (Launcher) context;
    }

    public ClingForFiling(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLauncher = (Launcher) context;
    }

    /**
     * Time of the last search launch; 0 until the first one.
     */
    private long lastTime;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = (int) ev.getX();
            mLastDownY = (int) ev.getY();

        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Distances are measured from the last down to this up or cancel, so intermediate
            // moves are ignored.
            int xValue = (int) Math.abs(ev.getX() - mLastDownX);
            int yValue = (int) Math.abs(ev.getY() - mLastDownY);
            // Example: with a screen height of 1920, the finger must end more than 192 px below
            // the down point and move farther vertically than horizontally.
            if (yValue > xValue && yValue > Launcher.mScreenHeight / 10 && ev.getY() > mLastDownY && mLauncher.GetWorkspace().isShowing()) {
                long nowTime = System.currentTimeMillis();
                // Swipes within 2000 ms of the previous launch are ignored.
                if (lastTime == 0 || nowTime - lastTime > 2000) {
                    getPrintScreenImage();
                    mLauncher.DismissCling();

                    Intent search_intent = new Intent(mLauncher, LocalSearchActivity.class);
                    mLauncher.startActivity(search_intent);
                    mLauncher.overridePendingTransition(R.anim.local_search_slide_in_top, R.anim.local_search_slide_in_bottom);
                    lastTime = nowTime;

                }


            }

        }
        // Consuming every event, the down included, keeps the rest of the gesture coming to this
        // view.
        return true;

    }

    private void getPrintScreenImage() {
        Bitmap mScreenShotBitmap = ScreenShotUtils.getScreenShot(mLauncher, mLauncher.getDragLayer(), Launcher.mScreenWidth * 1, 0, Launcher.mScreenWidth, Launcher.mScreenHeight);
        mScreenShotBitmap = Blur.fastblur(mLauncher, mScreenShotBitmap, 15);

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // JPEG quality 99.
            mScreenShotBitmap.compress(Bitmap.CompressFormat.JPEG, 99, bytes);

            // Fixed file QS/temp under external storage, overwritten on each swipe. If the QS
            // directory is missing, creating the file throws IOException, which is only printed.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "QS" + File.separator + "temp");
            try {
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    // Closes the stream even when the write throws.
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
