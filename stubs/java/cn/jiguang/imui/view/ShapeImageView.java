// Stand-in for Aurora IMUI cn.jiguang.imui.view.ShapeImageView (an ImageView drawn with rounded corners).
package cn.jiguang.imui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners, as chat photos are shown.
 */
public class ShapeImageView extends ImageView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ShapeImageView(Context context) {
        super(context);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
