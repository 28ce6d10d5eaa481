/*
 * Stand-in for the colour picker library's touch listener, which no registry here serves: told
 * of each colour the user touches in the picker.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
