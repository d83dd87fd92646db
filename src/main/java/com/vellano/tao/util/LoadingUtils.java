/*
 * Declares a class whose only member is a private static field of its own type.
 */
package com.vellano.tao.util;

public class LoadingUtils {
    private static LoadingUtils sLoadingUtils;
}
