/*
 * Assets come through a public constructor here, unlike the Google Mobile Ads NativeAd, which is
 * abstract, and getMediaContent gives a Drawable, not MediaContent.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the ad network's native ad (not served here): the assets of one ad.
 */
public class NativeAd {

    public static class Image {
        final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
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

    public String getAdvertiser() {
        return advertiser;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public Image getIcon() {
        return icon;
    }

    public Drawable getMediaContent() {
        return media;
    }

    public String getPrice() {
        return price;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getStore() {
        return store;
    }
}
