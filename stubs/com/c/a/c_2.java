/* Stand-in for the colour picker library's wheel types under their shortened names. */
package com.c.a;

public class c_2 {
    public enum a {
        FLOWER
    }
}
