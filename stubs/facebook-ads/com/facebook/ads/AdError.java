/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): the error a
 * listener receives.
 */
package com.facebook.ads;

public class AdError {
}
