/*
 * Stand-in for the AllAngleExpandableButton library (com.fangxu.allangleexpandablebutton), which no
 * registry serves: written from what the app calls.
 */
package com.fangxu.allangleexpandablebutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of the menu: an icon, its padding and a background colour.
 */
public class ButtonData {
    private Drawable icon;
    private float iconPaddingDp;
    private int backgroundColor = Color.WHITE;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData buttonData = new ButtonData();
        buttonData.icon = context.getDrawable(iconResId);
        buttonData.iconPaddingDp = iconPaddingDp;
        return buttonData;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = context.getColor(colorResId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public float getIconPaddingDp() {
        return iconPaddingDp;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
