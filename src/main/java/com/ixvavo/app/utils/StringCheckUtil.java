/*
 * Wraps a plain null check on an object.
 */
package com.ixvavo.app.utils;

/**
 * 说明：判空
 */
public class StringCheckUtil {

    public static boolean isBeanNotNull(Object bean) {
        return bean != null;
    }
}
