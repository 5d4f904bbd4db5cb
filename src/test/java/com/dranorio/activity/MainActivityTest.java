package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home feed as an activity (B1): feed, share-link inviter binding, side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity open(String link) {
        TestSupport.home("user07", "pass07x");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (link != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static void clickAll(View v, int id) {
        if (v.getId() == id) v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickAll(((ViewGroup) v).getChildAt(i), id);
        }
    }

    @Test
    public void shareLinkBindsTheInviterAfterConfirming() {
        final MainActivity a = open("dranorio://open?shareCode=YQ0001");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("YQ0001"));
        assertEquals("确定要绑定邀请码：YQ0001吗?，邀请人为：演示用户",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitUntil(() -> screenText(a.getWindow().getDecorView()).contains("融资常见问题"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "已绑定上级用户：演示用户".equals(ShadowToast.getTextOfLatestToast()));
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(PersonalInformation.class.getName()));
        assertTrue(next != null);
        assertEquals("YQ0001", a.getSharedPreferences("USER", 0).getString("ShareCode", ""));
    }

    @Test
    public void unknownInviteCodeShowsTheServerMessage() {
        open("dranorio://open?shareCode=NOPE99");
        waitUntil(() -> "推广码不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sideMenuOpensCollectionsAndTheHubOpensNavigation() {
        MainActivity a = open(null);
        waitUntil(() -> screenText(a.getWindow().getDecorView()).contains("融资常见问题"));
        while (shadowOf(a).getNextStartedActivity() != null) ;
        clickAll(a.getWindow().getDecorView(), R.id.tvMyCollect);
        assertEquals(CollectListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.dwtv).performClick();
        assertEquals(NavigationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

}
