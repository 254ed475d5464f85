/*
 * Declares one permission name string as a constant in a nested class.
 */
package com.zentaza.sound;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.zentaza.sound.permission.C2D_MESSAGE";
  }
}
