/*
 * Stand-in for the AllAngleExpandableButton library (com.fangxu.allangleexpandablebutton), which no
 * registry serves: written from what the app calls.
 */
package com.fangxu.allangleexpandablebutton;

public interface ButtonEventListener {
    /** index 0 is the main button. */
    void onButtonClicked(int index);

    void onExpand();

    void onCollapse();
}
