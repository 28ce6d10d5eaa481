/*
 * Stand-in for the colour picker library's view, of which the editor names only the wheel types.
 * The library is not served by any registry here.
 */
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        /**
         * Only FLOWER exists here; the library's enum also offers CIRCLE.
         */
        FLOWER
    }
}
