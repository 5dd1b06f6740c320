/*
 * Declares an empty class with no fields or methods.
 */
package com.qs.launcher.dataThing;

public class Info_Base {
}
