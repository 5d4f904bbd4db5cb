/*
 * Reaches Settings from the Mine tab through MineFragmentTest.fromMineTab and checks two flows.
 * Clearing the cache empties the cache directory and shows a toast. Logging out removes the stored
 * token, stops BackstageService, starts LoginActivity with the clear-task flag and finishes
 * Settings. In About Us, version 1.0 is shown, the update check offers the server's newer version
 * in a dialog whose positive button opens the download link, and once the installed versionCode is
 * 2 the same check reports the app is up to date.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragmentTest;
import com.dranorio.service.BackstageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings (clear cache, log out) and about us (version 1.0) with the update check, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {

    /** Logs in as user08 and opens Settings from the Mine tab. */
    static SetUp openSettings() {
        // fromMineTab returns the intent the Mine tab's settings row started, so SetUp is built
        // with whatever extras that row sends.
        return Robolectric.buildActivity(SetUp.class, MineFragmentTest.fromMineTab(R.id.relative_setup, SetUp.class)).setup().get();
    }

    @Test
    public void clearCacheThenLogOut() throws Exception {
        SetUp setUp = openSettings();
        // A 4096-byte file gives the clear something to delete, so the empty listing afterwards
        // proves removal.
        try (FileOutputStream out = new FileOutputStream(new File(setUp.getCacheDir(), "old.bin"))) {
            out.write(new byte[4096]);
        }
        setUp.findViewById(R.id.relative_clearcache).performClick();
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
        // list() returns an empty array rather than null, so the directory itself still exists
        // with no entries.
        assertEquals(0, setUp.getCacheDir().list().length);

        setUp.findViewById(R.id.btnExit_Login).performClick();
        // The USER preferences, opened in private mode 0, no longer hold newToken.
        assertFalse(setUp.getSharedPreferences("USER", 0).contains("newToken"));
        assertEquals(BackstageService.class.getName(),
                shadowOf(setUp.getApplication()).getNextStoppedService().getComponent().getClassName());
        Intent login = shadowOf(setUp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The clear-task flag makes login replace the whole back stack rather than sit on top of
        // it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(setUp.isFinishing());
        // Unlike the checks above, the logout toast is polled for rather than asserted at once.
        TestSupport.waitUntil(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutUsFindsNewerVersionAndOpensItsLink() {
        SetUp setUp = openSettings();
        setUp.findViewById(R.id.tvVersion_Update).performClick();
        // AboutUs is built from the intent the version row started.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(setUp).getNextStartedActivity()).setup().get();
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tvAPP_Version)).getText().toString());
        about.findViewById(R.id.tvCheckUpdate).performClick();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新增每日任务"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view;
        // Earlier started intents are skipped until the first ACTION_VIEW intent, which carries
        // the download URI.
        do {
            view = shadowOf(about).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(Uri.parse("https://download.example/app-2.apk"), view.getData());

        // Installed at the server's versionCode (2), the same check finds nothing newer.
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 2;
        about.findViewById(R.id.tvCheckUpdate).performClick();
        TestSupport.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
