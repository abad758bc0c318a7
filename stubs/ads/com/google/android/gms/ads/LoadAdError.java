// Stand-in for the ad SDK, which no registry serves here: shows and loads no ad.
package com.google.android.gms.ads;

public class LoadAdError {
}
