/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): only the members
 * the app calls. Ads never load, so the app navigates at once on every tap.
 */
package com.facebook.ads;

public interface Ad {
}
