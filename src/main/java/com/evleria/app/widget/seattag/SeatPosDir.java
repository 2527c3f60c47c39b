/*
 * Four seat facing directions: down, right, up and left.
 */
package com.evleria.app.widget.seattag;

/**
 * 座位方向
 */
public enum SeatPosDir {
  DOWN,
  RIGHT,
  UP,
  LEFT
}
