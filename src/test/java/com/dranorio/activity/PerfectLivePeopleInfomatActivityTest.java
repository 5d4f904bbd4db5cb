/*
 * Follows the broadcaster application from "not yet applied" to going live. goLive() taps the live
 * tab's button and returns the intent it records. state() reads the application state from the
 * server, where the waits below treat 2 as rejected and 1 as approved. The form is first submitted
 * without photos, then three ID photos are faked through a camera capture and the paper type is
 * picked. A malformed id number leads to the rejection screen; a valid one opens the broadcast
 * screen, whose push link is copied to the clipboard.
 */
package com.dranorio.activity;

import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.LiveBroadcastFragmentTest;
import com.dranorio.okhttp.FinalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Apply to broadcast with ID photos, the application's state, go live and copy the link. */
@RunWith(RobolectricTestRunner.class)
public class PerfectLivePeopleInfomatActivityTest {

    /**
     * Runs LiveBroadcastVideoActivityTest.closePages after every test in this class, whether the
     * test passed or not.
     */
    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    /** Opens the form from the Mine tab's "go live" row. */
    static PerfectLivePeopleInfomatActivity form() {
        MasterActivity master = TestSupport.home("user15", "pass15x");
        master.findViewById(R.id.master_tab_mine).performClick();
        // Runs the tab switch's queued work so the Mine tab's go-live row can be found and
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        master.findViewById(R.id.live_broadcast).performClick();
        Intent intent = next(master);
        PerfectLivePeopleInfomatActivity a = Robolectric.buildActivity(PerfectLivePeopleInfomatActivity.class, intent).setup().get();
        // Camera permission is granted before any frame is tapped, for the camera choice that
        // photo() makes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return a;
    }

    /** Takes an ID photo for one of the three frames with the camera. */
    static void photo(PerfectLivePeopleInfomatActivity a, int frame) throws Exception {
        a.findViewById(frame).performClick();
        // The frame tap opens a chooser dialog; item 1 leads to the camera, as the action check
        // below confirms.
        AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(pick).clickOnItem(1);
        // The camera activity is only recorded, so the test plays its part by hand.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes the photo where the FileProvider uri points
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        // Desktop ImageIO encodes a blank 8x6 JPEG to stand for the photo, since no real camera
        // runs.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        byte[] jpeg = shot.toByteArray();
        // Writes the bytes into the external cache dir under the uri's last path segment, where
        // the screen can find the file.
        try (OutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), uri.getLastPathSegment()))) {
            out.write(jpeg);
        }
        // Also registers the same bytes with the shadow content resolver, so a read through the
        // uri returns the image; this stream can be read only once.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg));
        // The result carries no data, because with EXTRA_OUTPUT the capture goes to the file and
        // not into the result intent.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Name and phone are fixed; only the ID number changes between submissions.
     */
    static void submit(PerfectLivePeopleInfomatActivity a, String idCard) {
        ((EditText) a.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_phone_number)).setText("13900000115");
        ((EditText) a.findViewById(R.id.et_id_card)).setText(idCard);
        a.findViewById(R.id.bt_submit_examine).performClick();
    }

    /** Taps the live tab's "go live" and returns the screen it opens. */
    static Intent goLive() {
        // LiveBroadcastFragmentTest.liveTab supplies the master screen showing the live tab.
        MasterActivity master = LiveBroadcastFragmentTest.liveTab();
        master.findViewById(R.id.tv_go_live).performClick();
        return next(master);
    }

    static int state() throws Exception {
        // Posts to the live list endpoint through AlIPlayerActivityTest.post and reads data.state
        // from the JSON reply.
        return AlIPlayerActivityTest.post(FinalApi.getLiveBroadcastList).getJSONObject("data").getInt("state");
    }

    @Test
    public void applyIsRejectedForABadIdThenApprovedAndTheLinkIsCopied() throws Exception {
        // Before any application exists, going live leads to the examine screen with the "not
        // submitted" description.
        Intent examine = goLive();
        assertEquals(LiveBroadcastApplyExamineActivity.class.getName(), examine.getComponent().getClassName());
        assertEquals("尚未提交主播认证资料", examine.getStringExtra("desc"));

        PerfectLivePeopleInfomatActivity a = form();
        a.findViewById(R.id.tv_agree).performClick();
        // The agreement dialog's content view holds a container whose first child is the WebView.
        WebView agreement = (WebView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(FinalApi.registerLiveBroadcast, shadowOf(agreement).getLastLoadedUrl());
        // A valid-looking ID number is still refused here, because no photos have been uploaded
        // yet.
        submit(a, "110101199003074518");
        assertEquals("请上传证件照片", ShadowToast.getTextOfLatestToast());
        photo(a, R.id.img_hold_papers);
        photo(a, R.id.img_papers_front);
        photo(a, R.id.img_papers_back);
        a.findViewById(R.id.et_papers_type).performClick();
        // In the paper-type dialog, the list is the second child of the same container.
        ListView types = (ListView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Polled because the adapter fills after the dialog opens; two types are expected.
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 2);
        assertEquals("身份证", types.getAdapter().getItem(0));
        // A null view is passed, since only the position is needed to pick the first type.
        types.performItemClick(null, 0, 0);
        assertEquals("身份证", ((EditText) a.findViewById(R.id.et_papers_type)).getText().toString());

        // A five-digit ID number gets past the form but is rejected by the server, which moves the
        // state to 2.
        submit(a, "12345");
        TestSupport.waitUntil(() -> state() == 2);
        // Once rejected, going live leads to the examine screen showing the reason and a retry
        // button.
        LiveBroadcastApplyExamineActivity rejected = Robolectric.buildActivity(LiveBroadcastApplyExamineActivity.class, goLive()).setup().get();
        String shown = screen(rejected);
        assertTrue(shown, shown.contains("审核未通过\n证件号码有误，请核对后重新提交\n重新申请"));
        rejected.findViewById(R.id.tv_repeat_apply).performClick();
        // 重新申请 opens the application form again
        assertEquals(PerfectLivePeopleInfomatActivity.class.getName(), next(rejected).getComponent().getClassName());

        // The same form activity is reused to submit again, now with a valid number, which moves
        // the state to 1.
        submit(a, "110101199003074518");
        TestSupport.waitUntil(() -> state() == 1);
        Intent go = goLive();
        assertEquals(GoLiveBroadcastActivity.class.getName(), go.getComponent().getClassName());
        GoLiveBroadcastActivity live = Robolectric.buildActivity(GoLiveBroadcastActivity.class, go).setup().get();
        // the link shown is the push address of user15's own stream
        TextView link = live.findViewById(R.id.tv_link);
        // The link is the push address on the local test server's port, ending with user15's
        // stream name.
        TestSupport.waitUntil(() -> link.getText().toString().equals("rtmp://127.0.0.1:" + TestSupport.server().port() + "/live/user15"));
        live.findViewById(R.id.tv_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The clipboard's first item must hold exactly the link shown on the screen.
        assertEquals(link.getText().toString(),
                ((ClipboardManager) live.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
