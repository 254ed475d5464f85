/*
 * Holds one public constant, _all, whose value is zero.
 */
package com.zentaza.sound;

public class BR {
  public static final int _all = 0;
}
