/*
 * Declares an empty class with no fields or methods.
 */
package com.vellano.tao.activity;

public class SendEntity {
}
