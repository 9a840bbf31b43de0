/*
 * Holds one fixed integer resource identifier as a public compile-time constant.
 */
package com.netease.alivedetected;

public final class ResourceIds {
    // R.id.timeTips
    public static final int timeTips = 2131231075;
}
