/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves.
 * The phone's extended drawing surface; LogRunner calls none of its members.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
