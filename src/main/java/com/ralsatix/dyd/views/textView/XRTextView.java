/*
 * Draws the TextView's text itself, one character at a time, instead of using the standard layout.
 * It moves to a new line on '\n' or when the next character would overrun textShowWidth. The first
 * line starts translateX in from the left padding. After drawing, it sets the view height from the
 * number of lines used.
 */
package com.ralsatix.dyd.views.textView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivevel.dyd.shz.activity.R;

public class XRTextView extends TextView {

    private String text;
    private int textColor;
    private float textSize;
    private int lineSpace;
    private float marginLeft;
    private float marginRight;
    private Paint paint = new Paint();
    private float textShowWidth;
    private float translateX;

    /**
     * Padding is read once when the field is initialised, so padding changed later is not
     * reflected in the drawing.
     */
    private float paddingLeft = getPaddingLeft();
    private float paddingRight = getPaddingRight();
    private static final String TAG = XRTextView.class.getSimpleName();
    private static final int DEFAULT_LINE_SPACE = 1;
    public XRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XRTextView, 0, 0);
        marginLeft = getLeft();
        marginRight = getRight();
        // Attribute 0 is the extra gap between lines, default 1, and attribute 1 is the first-line
        // indent, default 0.
        lineSpace = ta.getInt(0, DEFAULT_LINE_SPACE);
        translateX = ta.getInt(1, 0);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width left for glyphs is the new width minus both paddings and both stored margins.
        textShowWidth = w - paddingLeft - paddingRight - marginLeft - marginRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xLine = 0;

        textColor = this.getCurrentTextColor();
        text = this.getText().toString();
        textSize = this.getTextSize();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setAntiAlias(true);

        float tempWidth = 0;

        if (text != null) {
            float textWidth;
            char []textArray = text.toCharArray();
            // Only the first line starts at translateX; each wrap or '\n' resets the start to 0.
            tempWidth = translateX;
            for (int j = 0; j < textArray.length; j++) {
                textWidth = paint.measureText(textArray, j, 1);
                if(textArray[j]=='\n'){
                    xLine += 1;
                    tempWidth = 0;
                    continue;
                }

                // Example: with textShowWidth 100, tempWidth 95 and a glyph 10 wide, 5 is less
                // than 10, so the glyph moves to x 0 on the next line.
                if (textShowWidth - tempWidth < textWidth){
                    xLine += 1; //后推下一行
                    tempWidth = 0; //重新计算tempWidth
                    if(xLine==1) {
                        canvas.save();
                        canvas.translate(0, 0);
                        canvas.restore();
                    }
                }

                canvas.drawText(textArray, j, 1, paddingLeft + tempWidth, (textSize + lineSpace) * (xLine + 1), paint);
                tempWidth = tempWidth + textWidth;
            }

            // The height is the line count times the truncated line step plus 20; two lines at
            // step 31 give 2 * 31 + 20 = 82.
            this.setHeight(((xLine + 1) * ((int)(textSize + lineSpace)) + 20));
        }
    }

    /**
     * The new indent is only used on the next onDraw, because this setter does not request a
     * redraw.
     */
    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }
}
