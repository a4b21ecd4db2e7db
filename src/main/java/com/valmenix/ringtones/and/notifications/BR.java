/*
 * Integer ids for data-binding variable names, from 0 for _all up to totalSpace.
 */
package com.valmenix.ringtones.and.notifications;

public class BR {
  public static final int _all = 0;
  public static final int busySpace = 1;
  public static final int busySpacePercent = 2;
  public static final int item = 3;
  public static final int path = 4;
  public static final int totalSpace = 5;
}
