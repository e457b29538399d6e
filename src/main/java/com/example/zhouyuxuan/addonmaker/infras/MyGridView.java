/*
 * Grid view whose size can be capped through the MaxSize maxWidth and maxHeight attributes. When
 * its layout height is wrap_content and a cap is set, onMeasure replaces the parent's spec with an
 * AT_MOST spec of the cap. The grid then grows with its content up to that limit.
 */
package com.example.zhouyuxuan.addonmaker.infras;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.zhouyuxuan.addonmaker.R;

public class MyGridView extends GridView {
    /**
     * -1 means no cap, and the two-argument constructor is the only one that reads the attributes.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxSize, 0, 0);
        maxWidth = a.getDimensionPixelSize(R.styleable.MaxSize_maxWidth, -1);
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxSize_maxHeight, -1);
        Log.e("maxWidth", String.valueOf(maxWidth));
        Log.e("maxHeight", String.valueOf(maxHeight));
        a.recycle();
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT && (maxHeight != -1 || maxWidth != -1)) {
            // Example: with maxHeight 300px and wrap_content height, the grid measures with
            // AT_MOST 300, so content 500px tall gets 300px while 200px of content keeps 200px.
            // The width cap likewise applies only when the height is wrap_content.
            if (maxHeight >= 0) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
            if (maxWidth >= 0) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
