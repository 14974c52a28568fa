/*
 * Contract for switching the screen between sensor-driven orientation and fixed portrait.
 */
package com.mimelor.rub.caps_tape;

public interface OrientationCallback {

    void setSensorOrientation();
    void setPortraitOrientation();
}
