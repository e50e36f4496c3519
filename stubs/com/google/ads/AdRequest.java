/*
 * Stand-in for the ad SDK's request.
 */
package com.google.ads;

/**
 * Empty here; the ad SDK's request holds targeting and test settings.
 */
public class AdRequest {
}
