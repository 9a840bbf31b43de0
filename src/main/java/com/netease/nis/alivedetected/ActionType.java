package com.netease.nis.alivedetected;

/**
 * The actions of a liveness check. DetectorUtils maps the codes "0" to "6" onto them in this
 * order.
 */
public enum ActionType {
    ACTION_STRAIGHT_AHEAD,
    ACTION_TURN_HEAD_TO_RIGHT,
    ACTION_TURN_HEAD_TO_LEFT,
    ACTION_OPEN_MOUTH,
    ACTION_BLINK_EYES,
    ACTION_ERROR,
    ACTION_PASSED
}
