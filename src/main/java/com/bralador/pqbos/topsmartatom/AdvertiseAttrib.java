/*
 * Reads an ad atom's settings through the getters inherited from Attrib. These cover the ad kind,
 * its unit id, whether it stays hidden once loaded, and the audience hints for family, children,
 * sex, location, keyword, content URL and birthday. Each getter reads its key afresh on every
 * call.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.Attrib;

import org.json.JSONObject;

/**
 * 광고 속성.
 */
public class AdvertiseAttrib extends Attrib {
    /** Creates the attrib. */
    public AdvertiseAttrib(JSONObject objProps) {
        super(objProps);
    }

    /** @return 0: banner, 1: interstitial, 2: rewarded video. */
    public int getBannerType() {
        // A missing "BannerType" gives 0, so an ad with no type set is a banner.
        return getInt("BannerType", 0);
    }

    /** @return the ad unit id. */
    public String getAdUnitId() {
        return getString("AdUnitId");
    }

    /** @return true when a loaded ad is not shown at once. */
    public boolean isHidden() {
        return getBoolean("Hidden");
    }

    /** @return true when the ad targets families. */
    public boolean isTargetFamily() {
        return getBoolean("TargetFamily");
    }

    /** @return true when the ad targets children. */
    public boolean isTargetChildren() {
        return getBoolean("TargetChildren");
    }

    /** @return true when the ad targets men. */
    public boolean isTargetMale() {
        return getBoolean("TargetMale");
    }

    /** @return true when the ad targets women. */
    public boolean isTargetFemale() {
        return getBoolean("TargetFemale");
    }

    /** @return the "latitude,longitude" of the audience. */
    public String getLocation() {
        // Latitude comes first here, while the location address atom's value puts longitude first.
        return getString("Location");
    }

    /** @return the keyword. */
    public String getKeyword() {
        return getString("Keyword");
    }

    /** @return the content URL. */
    public String getContentURL() {
        return getString("ContentURL");
    }

    /** @return the birthday, in a form that new Date(String) reads, such as 1990/01/01. */
    public String getBirthday() {
        return getString("Birthday");
    }
}
