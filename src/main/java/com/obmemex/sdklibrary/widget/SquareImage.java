/*
 * Image view that measures itself as a square.
 */
package com.obmemex.sdklibrary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * describe：强制1:1宽高比的ImageView
 */
public class SquareImage extends AppCompatImageView {

    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both dimensions, so width and height are measured under
        // the same constraint and the view comes out square, sized by its height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
