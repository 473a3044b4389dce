/*
 * Stand-in for the ad-consent library ConsentSDK, which no registry serves. It asks for no consent
 * and hands back a plain ad request of the served ads SDK.
 */
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
