/*
 * The ad atom's control is checked on a form of three ads with BannerType 0 to 2, through the
 * lines its script events log under the tag ScriptAction. Event 60 with null params is expected on
 * success, event 61 with a null and a message on failure. The atom number in each line is the ad's
 * ScriptIndex, 1 to 3. The tests cover loading and showing on open and on a banner click, showing
 * hidden ads twice, and the failure message for an empty ad unit id in three locales.
 */
package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.control.ScrollForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseofAtomTest {
    /** Opens a form with a script and a banner, an interstitial and a rewarded ad (script indexes 1 to 3), hidden or not. */
    private MapModelActivity open(String strAdUnitId, boolean bHidden) throws Exception {
        StringBuilder sb = new StringBuilder("{\"Script\": {}, \"Views\": [{\"Atoms\": [");
        // Ad i gets BannerType i and ScriptIndex i + 1, so the banner ad0 logs as atom 1, the
        // interstitial ad1 as atom 2 and the rewarded ad2 as atom 3.
        for (int i = 0; i < 3; i++)
            sb.append(i > 0 ? "," : "").append("{\"Type\": \"AdvertiseAtom\", \"VarName\": \"ad").append(i)
                    .append("\", \"BannerType\": ").append(i).append(", \"ScriptIndex\": ").append(i + 1)
                    .append(", \"AdUnitId\": \"").append(strAdUnitId).append("\", \"Hidden\": ").append(bHidden)
                    .append(", \"Rect\": [0, 0, 320, 50]}");
        MapModelActivity activity = ScrollForm.openForm(sb.append("]}]}").toString());
        // Lets the loads and their callbacks run before the test reads the log.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> scriptEvents() {
        List<String> alEvents = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScriptAction"))
            alEvents.add(item.msg);
        // Clearing after each read means every call returns only the events since the one before.
        ShadowLog.clear();
        return alEvents;
    }

    @Test
    public void eachAdLoadsShowsAndClosesWithSuccess() throws Exception {
        MapModelActivity activity = open("unit-1", false);
        // the interstitial and the rewarded video show as they load; the banner opens on a click
        assertEquals(Arrays.asList("event 60 atom 2 params null", "event 60 atom 3 params null"), scriptEvents());
        // Found by the tag that matches its VarName; the click goes to its first child.
        ViewGroup banner = activity.getModelView().findViewWithTag("ad0");
        banner.getChildAt(0).performClick();
        assertEquals(Arrays.asList("event 60 atom 1 params null"), scriptEvents());
    }

    @Test
    public void hiddenAdsShownTwiceLoadAgainAndShow() throws Exception {
        MapModelActivity activity = open("unit-1", true);
        AdvertiseofAtom interstitial = activity.getModelView().findViewWithTag("ad1");
        AdvertiseofAtom reward = activity.getModelView().findViewWithTag("ad2");
        // the first shows take the loaded ads; the second find them not loaded, load them and show as they load
        for (int i = 0; i < 2; i++) {
            interstitial.showInterstitialView();
            reward.showRewardView();
        }
        // Lets the second loads finish, so their shows log too.
        ShadowLooper.idleMainLooper();
        String strInterstitial = "event 60 atom 2 params null", strReward = "event 60 atom 3 params null";
        // The shows interleave, two rounds of interstitial then reward.
        assertEquals(Arrays.asList(strInterstitial, strReward, strInterstitial, strReward), scriptEvents());
    }

    @Test
    public void noAdUnitIdFailsWithTheMessageOfTheLocale() throws Exception {
        // Locale.setDefault changes the whole JVM, so the old default is kept and restored in the
        // finally, or later tests would run in Japanese or English.
        Locale localeDefault = Locale.getDefault();
        String[][] arCases = {{"ko", "유효하지 않은 요청(광고ID오류)입니다."}, {"ja", "無効な要請(広告IDエラー)です。"},
                {"en", "The ad unit ID is incorrect."}};
        try {
            for (String[] arCase : arCases) {
                Locale.setDefault(new Locale(arCase[0]));
                // An empty AdUnitId makes all three ads fail as they load; the message follows the
                // default locale set just before.
                open("", false);
                String strParams = " params [null, " + arCase[1] + "]";
                assertEquals(Arrays.asList("event 61 atom 1" + strParams, "event 61 atom 2" + strParams,
                        "event 61 atom 3" + strParams), scriptEvents());
            }
        } finally {
            Locale.setDefault(localeDefault);
        }
    }
}
