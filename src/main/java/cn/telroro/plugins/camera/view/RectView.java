/*
 * setRatioAndWidthPercentOfScreen computes the crop rectangle and whether a hint shows; onDraw
 * paints from that shared state, and the getters hand out the same rectangle so callers can cut
 * the picture where the frame is drawn.
 */
package cn.telroro.plugins.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.telroro.constant.CustomConstant;

/**
 * The crop frame over the camera preview: a mask outside the frame, a mark at each corner and, for
 * every type but a face, the hint under the frame. A face frame is 3:4 (width:height), every other
 * an ID card's 85.6:54; it is widthPercent of the screen wide and centred on the screen.
 */
public class RectView extends View {

    private static final float ID_CARD_RATIO = 85.6f / 54f;
    private static final float PEOPLE_RATIO = 3f / 4f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty at (0,0,0,0) until the ratio is set, which makes the mask cover the whole view.
     */
    private final Rect mCropRect = new Rect();
    /**
     * Colours start at 0, fully transparent, until their setters run.
     */
    private int mMaskColor;
    private int mCornerColor;
    private boolean mShowHint;

    public RectView(Context context) {
        super(context);
    }

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskColor(int maskColor) {
        mMaskColor = maskColor;
        invalidate();
    }

    public void setCornerColor(int cornerColor) {
        mCornerColor = cornerColor;
        invalidate();
    }

    public void setRatioAndWidthPercentOfScreen(int screenWidth, int screenHeight, float widthPercent, String cropType) {
        boolean people = CustomConstant.CROP_PEOPLE.equals(cropType);
        int width = (int) (screenWidth * widthPercent);
        // With a 1080x1920 screen and 0.8: width 864, an ID card height of 545 and top 687; a face
        // height of 1152 and top 384.
        int height = (int) (width / (people ? PEOPLE_RATIO : ID_CARD_RATIO));
        int left = (screenWidth - width) / 2;
        int top = (screenHeight - height) / 2;
        mCropRect.set(left, top, left + width, top + height);
        mShowHint = !people;
        invalidate();
    }

    public int getCropLeft() {
        return mCropRect.left;
    }

    public int getCropTop() {
        return mCropRect.top;
    }

    public int getCropWidth() {
        return mCropRect.width();
    }

    public int getCropHeight() {
        return mCropRect.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect r = mCropRect;

        // 遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mMaskColor);
        canvas.drawRect(0, 0, width, r.top, mPaint);
        // The side strips span only top to bottom, so no area is painted twice and a translucent
        // mask stays even.
        canvas.drawRect(0, r.bottom, width, height, mPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
        canvas.drawRect(r.right, r.top, width, r.bottom, mPaint);

        // 四角
        float density = getResources().getDisplayMetrics().density;
        // A corner arm is an eighth of the shorter side: 68 px for an 864x545 frame.
        int length = Math.min(r.width(), r.height()) / 8;
        mPaint.setColor(mCornerColor);
        mPaint.setStrokeWidth(4 * density);
        // Each entry is a corner's x and y, then the signs that point its two arms into the frame.
        int[][] corners = {{r.left, r.top, 1, 1}, {r.right, r.top, -1, 1},
                {r.left, r.bottom, 1, -1}, {r.right, r.bottom, -1, -1}};
        for (int[] c : corners) {
            canvas.drawLine(c[0], c[1], c[0] + c[2] * length, c[1], mPaint);
            canvas.drawLine(c[0], c[1], c[0], c[1] + c[3] * length, mPaint);
        }

        // 提示文字
        if (mShowHint) {
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The paint still has the corner colour, and the baseline sits two text sizes below
            // the frame.
            canvas.drawText(CustomConstant.DEFAULT_HINT_TEXT, r.centerX(), r.bottom + mPaint.getTextSize() * 2, mPaint);
        }
    }
}
