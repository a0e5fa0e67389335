/*
 * Wraps one AdMob ad (banner, interstitial or rewarded video) inside a frame layout and reports
 * its outcome to the script document of an owning atom. initAdvertise must run first: it stores
 * the attributes, the atom and its document, then builds the ad type chosen by the banner type.
 * Each builder makes either a request targeted from the attributes or a separate family/child
 * request, and loads it. The interstitial and rewarded load listeners show the ad on their own
 * unless the atom is hidden. The show and m_bShowOnLoad flags, shared with showRewardView and
 * showInterstitialView, decide whether a later load opens the ad, and hasWatchedAll decides on
 * close whether the script gets the success or the failure event.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

import java.util.Date;

/**
 * After a single initAdvertise call, only the ad field for the chosen type is set and the other
 * two stay null.
 */
public class AdvertiseofAtom extends FrameLayout {
    private AdView m_bannerAd;
    private InterstitialAd m_fullAd;
    private RewardedVideoAd mRewardedVideoAd;
    private AdvertiseAttrib m_attrib;
    private Context context;
    /**
     * True once the ad has been shown or a show method has run; while it is true, the load
     * listeners only show the ad if m_bShowOnLoad asks for it.
     */
    private Boolean show;
    /**
     * The chained assignment sets show to false as well, so neither boxed flag is null when the
     * listeners unbox it. hasWatchedAll becomes true when a reward is earned, the video completes,
     * or the banner or interstitial opens (or the interstitial is clicked); each close reads it to
     * choose success or failure.
     */
    private Boolean hasWatchedAll = show = false;
    /**
     * Set when a show is asked for while the ad is loading, so that the ad shows as its load ends.
     */
    private boolean m_bShowOnLoad = false;

    /**
     * Owning atom; its script index tells the document which script receives the ad events.
     */
    private AdvertiseAtom mobjAtom;
    /**
     * Document of the owning atom, read once in initAdvertise; events reach it only while its
     * script action is non-null.
     */
    private LightJDoc mobjDoc;

    /**
     * Instantiates a new Advertisement atom.
     *
     * @param context the context
     */
    public AdvertiseofAtom(Context context) {
        // Only the frame layout is set up here; m_attrib, mobjAtom and mobjDoc stay null until
        // initAdvertise runs, so the create and show methods and all listeners depend on that call
        // coming first.
        super(context);
    }

    /**
     * Init advertise
     *
     * @param context    the context
     * @param attrib     the attrib
     * @param advertiseAtom the mobj atom
     */
    public void initAdvertise(Context context, AdvertiseAttrib attrib, AdvertiseAtom advertiseAtom) {
        // Stored before any create method runs, because each of them reads the ad unit id and
        // targeting from it.
        m_attrib = attrib;
        this.context = context;
        // Clearing show lets the first completed load of an interstitial or rewarded ad open it at
        // once, unless the attributes mark it hidden.
        show = false;

        mobjAtom = advertiseAtom;
        // The listeners use this document for every event, so the atom passed in must already have
        // its document.
        mobjDoc = advertiseAtom.getDocument();

        // 0: banner, 1: interstitial, 2: rewarded video
        switch (attrib.getBannerType()) {
            case 0:
                createBannerView(context);
                break;
            case 1:
                createInterstitialView(context);
                break;
            case 2:
                createRewardAdView(context);
                break;

            // Any other banner type creates no ad, so every ad field stays null.
            default:
                break;
        }
    }

    /**
     * Create a reward advertisement
     *
     * @param context the context
     */
    public void createRewardAdView(Context context) {
        try {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setUserId(m_attrib.getAdUnitId());
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The isLoaded check guards against a load event arriving when the ad cannot
                    // actually be shown.
                    if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                        // The show flag keeps the auto-show on load to once per cycle. After a
                        // show, or after a call to showRewardView, a later load event does not
                        // open the ad again, unless showRewardView asked for it while it loaded.
                        if ((!m_attrib.isHidden() && !show) || m_bShowOnLoad) {
                            Log.e("Admob", "Loaded");

                            // show is set and the pending request cleared only after show() is
                            // called. The next load event therefore does not reopen the ad unless
                            // a show method asks for it again.
                            mRewardedVideoAd.show();
                            show = true;
                            m_bShowOnLoad = false;
                        }
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e("Admob", "Open");
                }

                @Override
                public void onRewardedVideoStarted() {

                    Log.e("Admob", "start");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.e("Admob", "adClosed");


                    // Success needs both a watched flag and a script action; a close with
                    // hasWatchedAll still false, for example when the video was closed early,
                    // reports the failure event.
                    if (hasWatchedAll && mobjDoc.getScriptAction() != null) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    } else {
                        // Only index 1 carries text, here the fixed cancel message; index 0 stays
                        // null in every failure event built in this class.
                        String[] params = new String[2];
                        params[1] = "광고취소";

                        if (mobjDoc.getScriptAction() != null) {
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                    EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                        }
                    }
                    // Reset so the next ad starts out unwatched; without it, one rewarded view
                    // would report success for every later close.
                    hasWatchedAll = false;

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    Log.e("Admob", "onRewarded");
                    hasWatchedAll = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.e("Admob", "AdLeftApp");
                    // Leaving the app for the ad keeps the watched state, so a reward earned
                    // before it still reports success at the close.
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.e("Admob", "AdFailed");

                    String[] params = new String[2];
                    // The failure event carries the localized text for the load error code, built
                    // the same way as in the banner and interstitial listeners.
                    params[1] = getErrorInAdmob(errorCode);

                    if (mobjDoc.getScriptAction() != null) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                    }

                    Log.e("Admobfailed", params[1]);

                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.e("Admob", "AdVideoComplete");
                    if (!hasWatchedAll) {
                        hasWatchedAll = true;
                    }
                }
            });

            // Targeting is applied to this builder, but it is built only in the non-family branch
            // below.
            AdRequest.Builder requset = new AdRequest.Builder();
            this.setTargettingAd(requset);

            //start Advertisement
            if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                // The family/child request comes from a new builder. It carries the content-rating
                // extra and the child-directed tag, not the other targeting set on requset.
                loadRewardedVideoAd(setFamChildRequest());
            } else {
                loadRewardedVideoAd(requset.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result of this load reaches the listener set in createRewardAdView, so that method must
     * have created mRewardedVideoAd first.
     */
    private void loadRewardedVideoAd(AdRequest requset) {
        mRewardedVideoAd.loadAd(m_attrib.getAdUnitId(), requset);
    }

    /**
     * Create an advertisement banner
     *
     * @param context the context
     */
    public void createBannerView(Context context) {
        // The banner fills the whole frame in both directions.
        ViewGroup.LayoutParams adLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        try {
            m_bannerAd = new AdView(context);
            // The banner always uses the fixed standard banner size, whatever the frame's size.
            m_bannerAd.setAdSize(AdSize.BANNER);
            m_bannerAd.setAdUnitId(m_attrib.getAdUnitId());

            AdRequest.Builder requset = new AdRequest.Builder();
            this.setTargettingAd(requset);

            //for Family and Child
            AdRequest adRequest;
            if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                // The family/child request is built from a fresh builder, so location, keyword,
                // gender and birthday targeting are left out, just as for the rewarded ad.
                adRequest = setFamChildRequest();
            } else {
                adRequest = requset.build();
            }

            m_bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // The flag is true here only if onAdOpened ran since the last close, so a
                    // close after an open reports success; any other close reports the cancel
                    // failure.
                    if (mobjDoc.getScriptAction() != null && hasWatchedAll) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    } else {
                        String[] params = new String[2];
                        params[1] = "광고취소";

                        if (mobjDoc.getScriptAction() != null) {
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                    EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                        }
                    }
                    hasWatchedAll = false;
                }

                @Override
                public void onAdOpened() {
                    // For a banner, opening its overlay counts as a full view.
                    hasWatchedAll = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String[] params = new String[2];
                    params[1] = getErrorInAdmob(errorCode);

                    if (mobjDoc.getScriptAction() != null) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                    }

                    Log.e("Admobfailed", params[1]);

                }
            });

            // The view is added right after the load call, before any result arrives, so a failed
            // load still leaves the empty banner in the frame.
            m_bannerAd.loadAd(adRequest);
            this.addView(m_bannerAd, adLayout);
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());

        }
    }

    /**
     * Set family child request advertisement
     *
     * @return the ad request
     */
    private AdRequest setFamChildRequest() {
        // The content-rating extra is passed to the AdMob adapter as a network extras bundle,
        // capping ad content at the rating "G".
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        // The child-directed tag is set here as well, so family and children targeting both yield
        // a child-directed request.
        return new AdRequest
                .Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .tagForChildDirectedTreatment(true)
                .build();
    }

    /**
     * AD TARGETTING SETTING
     *
     * @param adRquest the ad rquest
     */
    private void setTargettingAd(AdRequest.Builder adRquest) {
        // All four attribute values are read up front; an empty value skips its step below.
        String location = m_attrib.getLocation(),
                keyword = m_attrib.getKeyword(),
                contentURL = m_attrib.getContentURL(),
                date = m_attrib.getBirthday();
        try {
            //Location
            if (!StringLib.isEmpty(location)) {
                adRquest.setLocation(new Location(location));
            }
            //Keyword
            if (!StringLib.isEmpty(keyword)) {
                adRquest.addKeyword(keyword);
            }
            //ContentURL is checked but not applied to the request
            if (!StringLib.isEmpty(contentURL)) {
            }
            //Child or Family
            if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                // The child-directed tag is set on the targeted builder too, though the callers
                // use the separate family/child request whenever either flag is set.
                adRquest.tagForChildDirectedTreatment(true);
            }
            //Gender
            if (m_attrib.isTargetMale()) {
                // Male and female are checked in turn, so when both flags are set the female value
                // is the one the request keeps.
                adRquest.setGender(AdRequest.GENDER_MALE);
            }
            if (m_attrib.isTargetFemale()) {
                adRquest.setGender(AdRequest.GENDER_FEMALE);
            }
            //Birthday
            if (!StringLib.isEmpty(date)) {
                // Date(String) throws on text it cannot parse. This step runs last, so the catch
                // below skips none of the others.
                adRquest.setBirthday(new Date(date));
            }

        } catch (Exception e) {
            // the message may be null (e.g. unparsable birthday)
            Log.e("AdMob", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Create an advertising full-screen view.
     *
     * @param context the context
     */
    public void createInterstitialView(final Context context) {
        try {
            m_fullAd = new InterstitialAd(context);
            m_fullAd.setAdUnitId(m_attrib.getAdUnitId());

            AdRequest.Builder builder = new AdRequest.Builder();
            this.setTargettingAd(builder);

            //for Family and Child
            AdRequest adRequest;
            if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                adRequest = setFamChildRequest();
            } else {
                adRequest = builder.build();
            }
            // The request chosen here is loaded again on every close, so the interstitial keeps
            // this first request's targeting or its family/child settings.
            m_fullAd.loadAd(adRequest);

            m_fullAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (m_fullAd != null && m_fullAd.isLoaded()) {
                        // The rule matches the rewarded listener: show on the first load unless
                        // hidden, or on a load that a show method asked for.
                        if ((!m_attrib.isHidden() && !show) || m_bShowOnLoad) {

                            m_fullAd.show();
                            show = true;
                            m_bShowOnLoad = false;
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    // For an interstitial, opening counts as success. A click does too.
                    hasWatchedAll = true;
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    hasWatchedAll = true;
                    super.onAdClicked();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // admob error code call back
                    String[] params = new String[2];
                    // Load failures send the failure event with the localized error text, just as
                    // the other two ad types do.
                    params[1] = getErrorInAdmob(errorCode);

                    if (mobjDoc.getScriptAction() != null) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                    }

                    Log.e("Admobfailed", params[1]);

                }

                @Override
                public void onAdClosed() {
                    // The next interstitial is preloaded on close with the request of the first load.
                    m_fullAd.loadAd(adRequest);
                    // If you watch all of the video
                    if (mobjDoc.getScriptAction() != null && hasWatchedAll) {
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                    }
                    // Close in advance
                    else if (mobjDoc.getScriptAction() != null) {
                        String[] params = new String[2];
                        params[1] = "광고취소";
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(),
                                EVS_TYPE.EVS_A_ADMOB_FAILED, params, true);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /**
     * Show reward view
     */
    public void showRewardView() {
        // Cleared first, then set to true at the end, so the load listener does not auto-show
        // again. An ad that is not loaded yet is loaded, and shows as its load ends.
        show = false;
        try {
            // A loaded ad is shown at once; a missing ad (no rewarded type chosen) skips both
            // branches.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            } else if (mRewardedVideoAd != null) {
                // A fresh request is built with the same targeting and family/child rules as
                // createRewardAdView, so a reload asks for the same kind of ad.
                AdRequest.Builder requset = new AdRequest.Builder();
                setTargettingAd(requset);

                if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                    loadRewardedVideoAd(setFamChildRequest());
                } else {
                    loadRewardedVideoAd(requset.build());
                }
                // Example: an ad not yet loaded sets m_bShowOnLoad here and show to true below.
                // When the load ends, the listener condition holds through m_bShowOnLoad, so the
                // ad shows and the flag is cleared.
                m_bShowOnLoad = true;

            }
            show = true;
            Log.i("AdMob", "Ads isLoaded : " + mRewardedVideoAd.isLoaded());

        } catch (Exception e) {
            // The catch also leaves show true, so a failed call never re-enables automatic showing
            // on the next load.
            show = true;
            Log.e("AdMob", e.getMessage());

        }
    }

    /**
     * Show interstitial view
     */
    public void showInterstitialView() {
        // Follows the same steps as showRewardView, applied to the interstitial.
        show = false;
        try {
            if (m_fullAd != null && m_fullAd.isLoaded()) {
                m_fullAd.show();
            }
            else if(m_fullAd != null) {
                // if fullscreen advertise isLoaded state is fail
                AdRequest.Builder requset = new AdRequest.Builder();
                setTargettingAd(requset);

                if (m_attrib.isTargetFamily() || m_attrib.isTargetChildren()) {
                    // The reload uses the same family/child or targeted choice as
                    // createInterstitialView; the interstitial listener then shows the ad through
                    // m_bShowOnLoad.
                    m_fullAd.loadAd(setFamChildRequest());
                } else {
                    m_fullAd.loadAd(requset.build());
                }
                m_bShowOnLoad = true;

            }
            // Set on both branches, so after any call only a pending m_bShowOnLoad can make the
            // load listener open the ad.
            show = true;
            Log.i("AdMob", "Ads isLoaded : " + m_fullAd.isLoaded());

        } catch (Exception e) {
            show = true;
            Log.e("AdMob", e.getMessage());

        }

    }

    /**
     * Sets land style.
     *
     * @param objAttrib the obj attrib
     */
    public void setLandStyle(Attrib objAttrib) {
        // The cast throws ClassCastException for any Attrib that is not an AdvertiseAttrib.
        AdvertiseAttrib attrib = (AdvertiseAttrib) objAttrib;

    }


    /**
     * Returns a localized message for an AdMob error code.
     *
     * @param errorCode the AdMob error code
     * @return the error message
     */
    public String getErrorInAdmob(int errorCode){
        // The Korean table is checked first, then the Japanese one, with English for every other
        // locale. Each table maps codes 0, 1, 2, 3, 8, 9 and 10 to a fixed message.
        if(LocaleManager.getInstance().isKorean()) {
            switch (errorCode) {
                case 0 :
                    return "디바이스 내부 오류(광고호출실패)";
                case 1:
                    return "유효하지 않은 요청(광고ID오류)입니다.";
                case 2:
                    return "네트워크 오류입니다.";
                case 3:
                    return "광고의 요청은 성공적이었으나, 게재할 아이템이 없습니다.";
                case 8:
                    return "광고 앱ID가 누락되 었습니다.";
                case 9:
                    return "광고의 Mediation이 Admob의 요구사항을 충족시키지 못했습니다.";
                case 10:
                    return "AdInfo객체에 설정된 요청이 ID에서 요청하는 결과와 일치 하지 않습니다.";
                default:
                    // Codes outside the table get a generic text with the code appended.
                    return  "확인 불가 오류 오류 코드 : " + errorCode;
            }
        } else if(LocaleManager.getInstance().isJapaness()) {
            switch (errorCode) {
                case 0 :
                    return "デバイス内部エラー(広告呼び出し失敗)";
                case 1:
                    return "無効な要請(広告IDエラー)です。";
                case 2:
                    return "ネットワークのエラーです。";
                case 3:
                    return "広告の呼び出しに成功しましたが、呼び出すアイテムがありません。";
                case 8:
                    return "広告のアプリIDが漏れています。";
                case 9:
                    return "広告のMediationがAdmobの要求事項を満たしていません。";
                case 10:
                    return "AdInfoオブジェクトに設定された要請がIDから要請する結果と一致していません。";
                default:
                    // As in the Korean table, an unknown code is appended to a generic message.
                    return  "原因不明のエラーが発生しました。エラーコード:" + errorCode;
            }
        } else {
            switch (errorCode) {
                case 0 :
                    return "Device Internal Error(Failed advertising)";
                case 1:
                    return "The ad unit ID is incorrect.";
                case 2:
                    return "The ad request was unsuccessful due to network connectivity.";
                case 3:
                    return "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                case 8:
                    return "The ad request was not made due to a missing app ID.";
                case 9:
                    return "The mediation adapter did not fill the ad request. ";
                case 10:
                    return "The AdInfo object inside the ad request has mismatching request IDs.";
                default:
                    // Example: code 5 yields "Unknown Error Code : 5", and a negative code is
                    // appended the same way.
                    return  "Unknown Error Code : " + errorCode;
            }
        }

    }
}
