package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad network's native ad (not served here): the assets of one ad, under the
 * letters that the app calls.
 */
public class NativeAd {

    public static class Image {
        final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable a() {
            return drawable;
        }
    }

    final String headline, body, callToAction, advertiser, price, store;
    final Double starRating;
    final Image icon;
    final Drawable media;

    public NativeAd(String headline, String body, String callToAction, String advertiser, String price,
                    String store, Double starRating, Image icon, Drawable media) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.icon = icon;
        this.media = media;
    }

    public String b() {
        return advertiser;
    }

    public String c() {
        return body;
    }

    public String d() {
        return callToAction;
    }

    public String e() {
        return headline;
    }

    public Image f() {
        return icon;
    }

    public Drawable g() {
        return media;
    }

    public String h() {
        return price;
    }

    public Double j() {
        return starRating;
    }

    public String k() {
        return store;
    }
}
