/*
 * Stand-in for the colour picker library's positive-button listener: given the colour chosen and
 * all the colours the picker offered.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
