/*
 * Draws the text itself instead of calling the superclass onDraw, but reuses the line breaks from
 * getLayout. Lines are stretched only when they are not the last line and do not end in a newline.
 * For a stretched line, the leftover width is split into equal gaps between characters, and the
 * characters are drawn one at a time. Every other line is drawn unchanged from the left padding.
 * mLineY carries the baseline from line to line within one onDraw.
 */
package com.qs.launcher.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that spreads each wrapped line to both edges. The last line of a paragraph stays
 * left aligned.
 */
public class JustifyTextView extends TextView {
	private int mLineY;
	private int mViewWidth;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		mViewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		String text = getText().toString();
		// The first baseline is taken as the top padding plus the text size. Each later line adds
		// getLineHeight.
		mLineY = getPaddingTop() + (int) getTextSize();
		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			String line = text.substring(lineStart, lineEnd);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, paint);
			if (i < layout.getLineCount() - 1 && needScale(line)) {
				drawScaledText(canvas, line, width);
			} else {
				canvas.drawText(line, getPaddingLeft(), mLineY, paint);
			}
			mLineY += getLineHeight();
		}
	}

	private void drawScaledText(Canvas canvas, String line, float lineWidth) {
		float x = getPaddingLeft();
		// One character leaves no gap to spread, and the gap division below would divide by zero.
		if (line.length() < 2) {
			canvas.drawText(line, x, mLineY, getPaint());
			return;
		}
		// For example, a view width of 300 and a line of 280 with 11 characters give 20/10 = 2 px
		// after every character but the last. The line then ends at the right edge.
		float gap = (mViewWidth - lineWidth) / (line.length() - 1);
		for (int i = 0; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, x, mLineY, getPaint());
			x += cw + gap;
		}
	}

	private boolean needScale(String line) {
		// A newline closes a paragraph, so that line stays left aligned. Empty lines are not
		// stretched either.
		return line.length() > 0 && line.charAt(line.length() - 1) != '\n';
	}
}
