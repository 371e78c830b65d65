/*
 * Declares an empty class with no fields or methods.
 */
package com.melrolor.upward.widget.dialog;

public class PopMore  {
}
