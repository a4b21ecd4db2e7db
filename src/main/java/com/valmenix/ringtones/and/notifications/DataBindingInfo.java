/*
 * Empty marker class with no fields or methods.
 */
package com.valmenix.ringtones.and.notifications;

@SuppressWarnings("unused")
public class DataBindingInfo {
}
