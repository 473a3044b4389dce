/*
 * Stand-in for the app-open ad manager (an ad service, not rebuilt: the served ads SDK 19.0.1 has
 * no app-open ad). It only holds the flag the screens set; no ad is ever shown.
 */
package com.theartofdev.edmodo.cropper;

public class RAKTA_AppOpenManager {
    public static boolean needToShow = false;
}
