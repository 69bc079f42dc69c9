// Replacement for CircleDialog's ConfigButton (com.mylhyl.circledialog.callback): a hook that
// changes a button's ButtonParams before the dialog is shown.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public abstract class ConfigButton {
    public abstract void onConfig(ButtonParams params);
}
