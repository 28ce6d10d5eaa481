/*
 * Stand-in for the colour picker library's positive-button listener under its shortened name:
 * given the colour chosen and all the colours the picker offered.
 */
package com.c.a.a;

import android.content.DialogInterface;

public interface a {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
