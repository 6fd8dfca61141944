/*
 * Draws a horizontal progress bar as three parts: a reached line, a percentage label, and an
 * unreached line. Colours, line heights, text size and gap are read from styleable attributes,
 * falling back to dp/sp defaults. onMeasure stores the content width in mRealWidth, which onDraw
 * scales by progress. Drawing therefore relies on a measure pass having run first. One shared
 * Paint is reconfigured for each part.
 */
package com.belvitec.godTurtle.tv.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.belvitec.godTurtle.tv.R;

public class MyHoriztalProgressBar extends ProgressBar {

    /**
     * Defaults apply when the matching attribute is absent; sizes are converted from dp or sp to
     * pixels when the instance is created.
     */
    protected int mReachColor = DEFAULT_REACH_COLOR;
    protected int mUnReachColor = DEFAULT_UNREACH_COLOR;
    protected int mReachHeight = dp2px(DEFAULT_REACH_HEIGHT);
    protected int mUnReachHeight = dp2px(DEFAULT_UNREACH_HEIGHT);
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    protected int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
    protected int mTextOffset = dp2px(DEFAULT_TEXT_OFFSET);
    private static final int DEFAULT_REACH_COLOR = 0xff24F569;
    private static final int DEFAULT_UNREACH_COLOR = 0xffC0C0C0;
    private static final int DEFAULT_REACH_HEIGHT = 2;
    private static final int DEFAULT_UNREACH_HEIGHT = 2;
    private static final int DEFAULT_TEXT_SIZE = 12;
    private static final int DEFAULT_TEXT_COLOR = 0xff24F569;
    private static final int DEFAULT_TEXT_OFFSET = 5;
    /**
     * Shared by measureHeight and onDraw; onDraw changes its colour and stroke width for each part
     * it draws.
     */
    protected Paint mPaint = new Paint();
    /**
     * Measured width minus left and right padding, set in onMeasure and used by onDraw as the full
     * bar length.
     */
    private int mRealWidth;
    /**
     * 在布局文件中使用时调用这个构造方法
     */
    public MyHoriztalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * 在代码中创建对象时调用这个构造方法
     */
    public MyHoriztalProgressBar(Context context) {
        this(context, null);
    }

    public MyHoriztalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //得到自定义属性的集合
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyHoriztalProgressBar);
        // Each attribute falls back to the value already in the field, so unset attributes keep
        // the defaults.
        mReachColor = ta.getColor(R.styleable.MyHoriztalProgressBar_progress_reach_color, mReachColor);
        mUnReachColor = ta.getColor(R.styleable.MyHoriztalProgressBar_progress_unreach_color, mUnReachColor);
        mReachHeight = (int) ta.getDimension(R.styleable.MyHoriztalProgressBar_progress_reach_height, mReachHeight);
        mUnReachHeight = (int) ta.getDimension(R.styleable.MyHoriztalProgressBar_progress_unreach_height, mUnReachHeight);
        mTextColor = ta.getColor(R.styleable.MyHoriztalProgressBar_progress_text_color, mTextColor);
        mTextSize = (int) ta.getDimension(R.styleable.MyHoriztalProgressBar_progress_text_size, mTextSize);
        mTextOffset = (int) ta.getDimension(R.styleable.MyHoriztalProgressBar_progress_text_offset, mTextOffset);
        //销毁集合
        ta.recycle();//这行代码一定要
        // The text size must be on the paint before measureHeight and onDraw read its ascent,
        // descent and text width.
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取一个宽度和高度，因为setMeasureDimension，这行代码保存了宽高
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width takes the spec size whatever its mode, while height is computed from the lines and
        // text.
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        mRealWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given height unchanged, ignoring the line and text sizes.
        if (mode == MeasureSpec.EXACTLY) {
            result = val;
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // Under AT_MOST or UNSPECIFIED the height wraps the taller of the two lines and the
            // text, plus vertical padding.
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            result = getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(mReachHeight, mUnReachHeight), textHeight);
        }
        return result;
    }
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Example: progress 50 of max 100 with mRealWidth 300 gives ratio 0.5 and reachWidth 150.
        String text = getProgress() + "%";
        int textWidth = (int) mPaint.measureText(text);
        float ratio = getProgress() * 1.0f / getMax();
        float reachWidth = mRealWidth * ratio;
        boolean noNeedUnReach = false;
        /**
         * 下面是判断一下是否需要绘制未到达的部分。
         */
        if (reachWidth + textWidth > mRealWidth) {
            // Example: progress 90, text width 40, width 300 gives 270 + 40 > 300, so reachWidth
            // becomes 260, the label ends at the right edge and the unreached line is skipped.
            reachWidth = mRealWidth - textWidth;
            noNeedUnReach = true;
        }
        canvas.save();
        // Moves the origin to the left padding and vertical middle, so both lines are drawn at y =
        // 0.
        canvas.translate(getPaddingLeft(), getMeasuredHeight() / 2);
        /**
         * 第一段
         */
        mPaint.setColor(mReachColor);
        mPaint.setStrokeWidth(mReachHeight);
        // The reached line stops half the text offset (integer division) before the label.
        canvas.drawLine(0, 0, reachWidth - mTextOffset / 2, 0, mPaint);
        /**
         * 第二段
         */
        mPaint.setColor(mTextColor);
        // The label starts at reachWidth; a baseline of -(descent + ascent) / 2 puts the text's
        // vertical centre on the line.
        canvas.drawText(text, reachWidth, -(mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        if (!noNeedUnReach) {
            mPaint.setColor(mUnReachColor);
            mPaint.setStrokeWidth(mUnReachHeight);
            // The unreached line starts half the offset after the label's end and runs to the
            // content width.
            canvas.drawLine(reachWidth + mTextOffset / 2 + textWidth, 0, mRealWidth, 0, mPaint);
        }
        // Restores the canvas so the translation does not carry into later drawing.
        canvas.restore();
    }


    protected int dp2px(int dp) {
        // Uses the display density and truncates; for example, 5dp at density 1.5 gives 7 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        // Uses the scaled density, so the user's font-size setting changes the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
