// Stand-in for ExoPlayer 2's MediaItem (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2;

import android.net.Uri;
import androidx.annotation.Nullable;

/** A piece of media: its URI and, optionally, the ad tag to play before it. */
public final class MediaItem {
    @Nullable public final Uri uri;
    @Nullable public final AdsConfiguration adsConfiguration;

    private MediaItem(@Nullable Uri uri, @Nullable AdsConfiguration adsConfiguration) {
        this.uri = uri;
        this.adsConfiguration = adsConfiguration;
    }

    public static final class Builder {
        @Nullable private Uri uri;
        @Nullable private AdsConfiguration adsConfiguration;

        public Builder() {
        }

        public Builder setUri(@Nullable Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setUri(@Nullable String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setAdsConfiguration(@Nullable AdsConfiguration adsConfiguration) {
            this.adsConfiguration = adsConfiguration;
            return this;
        }

        public MediaItem build() {
            // Keeps the ads configuration even with a null URI, unlike MediaItem, which then drops
            // it.
            return new MediaItem(uri, adsConfiguration);
        }
    }

    /** The ads of a media item: the ad tag (e.g. a VAST URI). */
    public static final class AdsConfiguration {
        public final Uri adTagUri;

        private AdsConfiguration(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }

        public static final class Builder {
            private final Uri adTagUri;

            public Builder(Uri adTagUri) {
                this.adTagUri = adTagUri;
            }

            public AdsConfiguration build() {
                return new AdsConfiguration(adTagUri);
            }
        }
    }
}
