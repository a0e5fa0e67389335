// Stands in for the AdMob SDK, which is not served here.
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad request: the targeting that its Builder was given. The stand-in ads do not read it.
 */
public final class AdRequest {
    /** Gender targeting: male. */
    public static final int GENDER_MALE = 1;
    /** Gender targeting: female. */
    public static final int GENDER_FEMALE = 2;

    final List<String> m_alKeywords;
    final int m_nGender;
    final Date m_dtBirthday;
    final Location m_location;
    final boolean m_bChildDirected;
    final Map<Class<?>, Bundle> m_hmNetworkExtras;

    private AdRequest(Builder builder) {
        m_alKeywords = new ArrayList<String>(builder.m_alKeywords);
        m_nGender = builder.m_nGender;
        m_dtBirthday = builder.m_dtBirthday;
        m_location = builder.m_location;
        m_bChildDirected = builder.m_bChildDirected;
        m_hmNetworkExtras = new HashMap<Class<?>, Bundle>(builder.m_hmNetworkExtras);
    }

    /**
     * Collects the targeting of an ad request.
     */
    public static final class Builder {
        private final List<String> m_alKeywords = new ArrayList<String>();
        private int m_nGender;
        private Date m_dtBirthday;
        private Location m_location;
        private boolean m_bChildDirected;
        private final Map<Class<?>, Bundle> m_hmNetworkExtras = new HashMap<Class<?>, Bundle>();

        /** Adds a keyword to target. */
        public Builder addKeyword(String keyword) {
            m_alKeywords.add(keyword);
            return this;
        }

        /** Sets the gender to target: GENDER_MALE or GENDER_FEMALE. */
        public Builder setGender(int gender) {
            m_nGender = gender;
            return this;
        }

        /** Sets the user's birthday to target. */
        public Builder setBirthday(Date birthday) {
            m_dtBirthday = birthday;
            return this;
        }

        /** Sets the user's location to target. */
        public Builder setLocation(Location location) {
            m_location = location;
            return this;
        }

        /** Marks the request as directed, or not, to children. */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            m_bChildDirected = childDirected;
            return this;
        }

        /** Sets the extras passed to the given network adapter. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            m_hmNetworkExtras.put(adapterClass, extras);
            return this;
        }

        /** Builds the request from what this builder was given. */
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
