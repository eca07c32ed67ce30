/*
 * A custom view that draws circular buttons from a list of ButtonData. All geometry comes from the
 * view size: buttonRadius is an eighth of the shorter side, index 0 sits in the bottom-right
 * corner, and the other buttons are spaced evenly on a quarter circle above and to the left of it.
 * The expanded flag decides whether one button or all of them are drawn and hit-tested, and only a
 * tap on index 0 changes it. Positions are recomputed on every draw and touch, so a size change
 * needs no extra bookkeeping.
 */
package com.priberio.ringtone.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An expandable menu. The main button (index 0) sits in the bottom-right corner; once expanded, the
 * other buttons stand on an arc from 90 to 180 degrees around it. A tap on the main button expands
 * or collapses the menu, and every tap reports its index.
 */
public class AllAngleExpandableButton extends View {
    private static final float START_ANGLE = 90;
    private static final float END_ANGLE = 180;

    private List<ButtonData> buttonDatas = new ArrayList<>();
    private ButtonEventListener buttonEventListener;
    private boolean expanded;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AllAngleExpandableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonDatas(List<ButtonData> buttonDatas) {
        this.buttonDatas = buttonDatas;
        invalidate();
    }

    public void setButtonEventListener(ButtonEventListener buttonEventListener) {
        this.buttonEventListener = buttonEventListener;
    }

    private float buttonRadius() {
        // Example: a 400 by 240 view gives a radius of 30.
        return Math.min(getWidth(), getHeight()) / 8f;
    }

    private PointF center(int index) {
        float radius = buttonRadius();
        PointF main = new PointF(getWidth() - radius, getHeight() - radius);
        if (index == 0) return main;
        // The same distance applies to every outer button. Continuing the example: 240 - 60 = 180,
        // with the main centre at (370, 210).
        float distance = Math.min(getWidth(), getHeight()) - 2 * radius;
        // Spreads indexes 1 to n-1 evenly from 90 to 180 degrees. Example with 4 buttons: the
        // divisor is 2, so index 1 sits at 90, index 2 at 135 and index 3 at 180. Math.max keeps
        // the divisor at least 1 when there are only two buttons, which puts index 1 at 90.
        double angle = Math.toRadians(START_ANGLE
                + (END_ANGLE - START_ANGLE) * (index - 1) / Math.max(1, buttonDatas.size() - 2));
        // Screen y grows downward, so the sine is subtracted: 90 degrees points straight up and
        // 180 straight left. In the example, index 1 lands at (370, 30).
        return new PointF(main.x + (float) (distance * Math.cos(angle)), main.y - (float) (distance * Math.sin(angle)));
    }

    private int visibleCount() {
        // Collapsed, only the main button shows, or nothing when the list is empty.
        return expanded ? buttonDatas.size() : Math.min(1, buttonDatas.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = buttonRadius();
        // Drawn from the last, so the main button stays on top.
        for (int i = visibleCount() - 1; i >= 0; i--) {
            ButtonData buttonData = buttonDatas.get(i);
            PointF c = center(i);
            paint.setColor(buttonData.getBackgroundColor());
            canvas.drawCircle(c.x, c.y, radius, paint);
            Drawable icon = buttonData.getIcon();
            // The icon padding is converted from dp to pixels with the screen density and taken
            // off the radius. The icon bounds are then a square of side 2 * inner centred on the
            // button.
            int inner = (int) (radius - buttonData.getIconPaddingDp() * getResources().getDisplayMetrics().density);
            icon.setBounds((int) c.x - inner, (int) c.y - inner, (int) c.x + inner, (int) c.y + inner);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = -1;
        float radius = buttonRadius();
        for (int i = 0; i < visibleCount(); i++) {
            PointF c = center(i);
            // There is no break, so where hit areas overlap the highest index wins.
            if (Math.hypot(event.getX() - c.x, event.getY() - c.y) <= radius) index = i;
        }
        if (index < 0) return false;
        // Any touch inside a button is consumed, so the rest of the gesture keeps arriving, but
        // only the lifting finger counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) onButtonTapped(index);
        return true;
    }

    private void onButtonTapped(int index) {
        if (index == 0) {
            expanded = !expanded;
            if (buttonEventListener != null) {
                if (expanded) buttonEventListener.onExpand();
                else buttonEventListener.onCollapse();
            }
            invalidate();
        }
        // A tap on the main button is reported here as well, after onExpand or onCollapse.
        if (buttonEventListener != null) buttonEventListener.onButtonClicked(index);
    }
}
