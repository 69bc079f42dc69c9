// Replacement for CircleDialog's ButtonParams (com.mylhyl.circledialog.params), a dialog library not
// served here: the look of a dialog button that a ConfigButton may change before it is shown.
package com.mylhyl.circledialog.params;

public class ButtonParams {
    /** Text colour of the button (ARGB). */
    public int textColor = 0xFF007AFF;
}
