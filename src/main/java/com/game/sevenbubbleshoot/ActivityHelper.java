package com.game.sevenbubbleshoot;

/**
 * The arcade screen's dialog helper; the screen holds none yet.
 */
class ActivityHelper {
}
