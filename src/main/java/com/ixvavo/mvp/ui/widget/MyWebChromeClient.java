/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.ixvavo.mvp.ui.widget;

public class MyWebChromeClient {

}
