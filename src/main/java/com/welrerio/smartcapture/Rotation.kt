/*
 * Clockwise angles, passed to native setters as their degree values.
 */
package com.welrerio.smartcapture

enum class Rotation(val degrees: Int) {

  CLOCK_WISE_0(0),

  CLOCK_WISE_90(90),

  CLOCK_WISE_180(180),

  CLOCK_WISE_270(270)
}
