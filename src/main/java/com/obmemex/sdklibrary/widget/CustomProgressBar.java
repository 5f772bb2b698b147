/*
 * Horizontal progress bar that paints its own white 12sp percentage label over the filled part,
 * with the maximum fixed at 100 at construction. setProgress rebuilds the label before the bar
 * updates, and onDraw then places the label centred in the filled width and in the bar's height.
 */
package com.obmemex.sdklibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.obmemex.sdklibrary.util.DisplayUtil;

/**
 * describe: 自定义的进度条
 */
public class CustomProgressBar extends ProgressBar {
    public CustomProgressBar(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setMax(100);
        initTextPaint();
    }

    String text;
    Paint mPaint;
    private Context mContext;

    @Override
    public synchronized void setProgress(int progress) {
        setText(progress);
        super.setProgress(progress);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // This is half the filled width minus the text's horizontal centre; for example, width 400
        // at progress 50 of 100 gives 100 minus centerX, so the label sits in the middle of the
        // filled part.
        int x = (int) (getWidth() * ((float) getProgress() / getMax()) / 2 - rect.centerX());
        // Text bounds are relative to the baseline, so centerY is normally negative and moves the
        // baseline down; height 40 with bounds top -12 and bottom 0 gives 20 + 6 = 26.
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, mPaint);
    }

    private void initTextPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(DisplayUtil.sp2px(mContext, 12));
    }

    private void setText(int progress) {
        // Integer percentage of max; 42 of 100 gives "42%".
        text = (progress * 100) / getMax() + "%";
    }
}
