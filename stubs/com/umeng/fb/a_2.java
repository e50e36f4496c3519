/*
 * Stand-in for the feedback SDK's notification types.
 */
package com.umeng.fb;

public enum a_2 {
	NotificationBar
}
