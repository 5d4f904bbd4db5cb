/*
 * Checks the home feed activity: a shared invitation link asks to bind the inviter and binds them
 * once confirmed, an unknown invite code toasts the server's message, and the side menu and hub
 * button open their screens. open() logs user07 in first, link() turns a URI into the intent the
 * system resolves for a browser, and sharedLink() reads the invitation link off the share page
 * served for a user id. clickAll() clicks every view with an id anywhere in a view tree.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The home feed as an activity: feed, share-link inviter binding, side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity open(Intent intent) {
        // Logs in first and drops the returned home activity; only the stored session is needed.
        TestSupport.home("user07", "pass07x");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A link opened from a browser: the app's activity that the system resolves it to. */
    static Intent link(String uri) {
        // The BROWSABLE category makes the intent match only activities that accept links from a
        // browser.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity for " + uri, app);
        assertEquals(MainActivity.class.getName(), app.activityInfo.name);
        // Makes the intent explicit with the resolved component, so buildActivity launches exactly
        // what the system picked.
        return view.setClassName(app.activityInfo.packageName, app.activityInfo.name);
    }

    /** The invitation link on the page that a user's share (PersonalInformation) leads to. */
    static String sharedLink(long userId) throws Exception {
        // Starts the server here because the page is fetched directly with OkHttp, outside any app
        // screen.
        TestSupport.server();
        okhttp3.Request get = new okhttp3.Request.Builder().url(FinalApi.ShareMatchUrl + "?userId=" + userId).build();
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(get).execute()) {
            // Takes the first quoted href value on the page; the assertion fails if there is none.
            Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page.body().string());
            assertTrue(href.find());
            return href.group(1);
        }
    }

    static void clickAll(View v, int id) {
        // Depth-first: every view with the id is clicked, not just the first one findViewById
        // would return.
        if (v.getId() == id) v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickAll(((ViewGroup) v).getChildAt(i), id);
        }
    }

    @Test
    public void shareLinkBindsTheInviterAfterConfirming() throws Exception {
        final MainActivity a = open(link(sharedLink(1)));
        // Waits for a dialog naming the inviter's code; other dialogs may appear first.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("YQ0001"));
        assertEquals("确定要绑定邀请码：YQ0001吗?，邀请人为：演示用户",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The feed must have loaded before the binding is confirmed.
        waitUntil(() -> screenText(a.getWindow().getDecorView()).contains("融资常见问题"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已绑定上级用户：演示用户".equals(ShadowToast.getTextOfLatestToast()));
        Intent next;
        // Skips any other activities started on the way until PersonalInformation turns up or none
        // are left.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(PersonalInformation.class.getName()));
        assertTrue(next != null);
        // Confirming stores the inviter's code in the USER preferences.
        assertEquals("YQ0001", a.getSharedPreferences("USER", 0).getString("ShareCode", ""));
    }

    @Test
    public void unknownInviteCodeShowsTheServerMessage() {
        // A custom-scheme link whose invite code the server does not know.
        open(link("dranorio://open?shareCode=NOPE99"));
        waitUntil(() -> "推广码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sideMenuOpensCollectionsAndTheHubOpensNavigation() {
        MainActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil(() -> screenText(a.getWindow().getDecorView()).contains("融资常见问题"));
        while (shadowOf(a).getNextStartedActivity() != null) ;
        clickAll(a.getWindow().getDecorView(), R.id.tvMyCollect);
        assertEquals(CollectListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.dwtv).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

}
