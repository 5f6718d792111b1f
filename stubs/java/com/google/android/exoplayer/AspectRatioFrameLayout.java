// Plain stand-in for the video engine's aspect-ratio frame: a FrameLayout that shrinks one side so
// that it keeps the aspect ratio it is given.
package com.google.android.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;
    private boolean fullAspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setFullAspectRatio(boolean fullAspectRatio) {
        this.fullAspectRatio = fullAspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Unlike the engine's frame, which resizes whenever a ratio is set, this one also needs
        // setFullAspectRatio(true).
        if (!fullAspectRatio || aspectRatio <= 0 || width == 0 || height == 0)
            return;
        if ((float) width / height > aspectRatio)
            width = (int) (height * aspectRatio);
        else
            height = (int) (width / aspectRatio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
