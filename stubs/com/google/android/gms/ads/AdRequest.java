// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

/**
 * An ad request. The stand-in ads do not read its targeting, so its Builder keeps none.
 */
public final class AdRequest {
    /** Gender targeting: male. */
    public static final int GENDER_MALE = 1;
    /** Gender targeting: female. */
    public static final int GENDER_FEMALE = 2;

    /**
     * Takes the targeting of an ad request.
     */
    public static final class Builder {
        /** Adds a keyword to target. */
        public Builder addKeyword(String keyword) {
            // Every setter here drops its argument, unlike the SDK builder, which keeps it in the
            // request; build() returns an empty request.
            return this;
        }

        /** Sets the gender to target: GENDER_MALE or GENDER_FEMALE. */
        public Builder setGender(int gender) {
            return this;
        }

        /** Sets the user's birthday to target. */
        public Builder setBirthday(Date birthday) {
            return this;
        }

        /** Sets the user's location to target. */
        public Builder setLocation(Location location) {
            return this;
        }

        /** Marks the request as directed, or not, to children. */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        /** Sets the extras passed to the given network adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
