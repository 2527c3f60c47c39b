// Stand-in for com.mirotec.uijoystick.listener.JoystickTouchViewListener (UI joystick library, not
// served by any registry).
package com.mirotec.uijoystick.listener;

public interface JoystickTouchViewListener {
    /**
     * Ball offset from the centre, each axis from -1 to 1; positive x is right, positive y is up.
     */
    void onTouch(float ratioX, float ratioY);

    void onActionDown();

    void onActionUp();

    void onReset();
}
