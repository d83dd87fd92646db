// Stand-in for the Baidu OverlayOptions base type.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
