/*
 * Stand-in for the colour picker library's touch listener under its shortened name, which no
 * registry serves: told of each colour the user touches in the picker.
 */
package com.c.a;

public interface e {
    void a(int color);
}
