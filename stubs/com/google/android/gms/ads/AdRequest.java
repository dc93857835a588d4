// Stand-in for the Google Mobile Ads SDK class of the same name; not the real library.
// An ad request; the stand-in carries no targeting options.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Only build(); the real Builder has more options.
     */
    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
