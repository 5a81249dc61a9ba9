/* Stand-in for the Google Mobile Ads SDK (not served on Maven Central; an ad service is not rebuilt). */
package com.google.ads.mediation.admob;

/** Only names the adapter whose extras bundle carries "npa". */
public class AdMobAdapter {
}
