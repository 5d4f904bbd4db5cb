/*
 * Drives the profile editor opened from the Mine tab as user08. Gallery is a stub content provider
 * standing in for the media store and for a picked image's source. It answers path queries from
 * the static path field and answers media-scan calls with a fixed media uri. open() registers it,
 * opens the screen and waits for the profile. click() taps a view, runs queued work and returns
 * the intent the tap started, which the test then answers through receiveResult. One test sets the
 * portrait from the camera and then from the gallery, each followed by a crop. The other edits
 * fields, uploads a proof photo, saves, binds an inviter code and shares the invite link.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Edit profile, photo from camera and gallery, proof photo, inviter code, share. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    /** The gallery: answers a picked image's file path in the DATA column, and a media scan (Android runs one on a camera's file:// output). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before it delivers a gallery result; query() returns it and gives null if
         * it was never set.
         */
        static String path;

        /**
         * Answers every method with the same media uri, whatever the method name or arguments.
         */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the uri, projection and selection, and returns one row whose DATA column holds
         * the current path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }

        /**
         * Reports the same PNG type for every uri.
         */
        @Override public String getType(Uri uri) { return "image/png"; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Set by open(); every helper below reads it, so each test must call open() first.
     */
    private PersonalInformation screen;

    /**
     * Creates the missing parent directories, then writes a 40x40 PNG to the file and returns it
     * for use as a path or uri.
     */
    private static File image(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the edit screen from the Mine tab as user08. */
    private void open() {
        // Registered under the media store authority before the screen opens, so gallery and
        // media-scan lookups reach the stub.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Intent next = MineFragmentTest.fromMineTab(R.id.tvInfoModify, PersonalInformation.class);
        // The screen is built only after the Name preference exists, meaning the profile has been
        // fetched and saved.
        TestSupport.waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).contains("Name"));
        screen = Robolectric.buildActivity(PersonalInformation.class, next).setup().get();
    }

    private Intent click(int id) {
        screen.findViewById(id).performClick();
        // Runs the main looper's queued work after the tap, so a dialog or a started intent is in
        // place before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Edits a field in InformationChange as opened by the row; returns the editor's toast. */
    private String typeIn(int row, String text) {
        Intent edit = click(row);
        InformationChange change = Robolectric.buildActivity(InformationChange.class, edit).setup().get();
        ((EditText) change.findViewById(R.id.etChange_Information)).setText(text);
        change.findViewById(R.id.tvComplete).performClick();
        // The editor's result reaches the screen only if the editor finished; otherwise nothing is
        // delivered.
        if (change.isFinishing()) shadowOf(screen).receiveResult(edit, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Returns the latest toast, which can be an earlier one if the editor showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private void chooseItem(int item) {
        // Clicks the latest dialog's list with the item as both position and id, then runs the
        // queued work it causes.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoFromCameraThenFromGalleryIsUploaded() throws Exception {
        open();
        // The portrait row opens a choice dialog: item 1 is the camera and item 0 is the gallery.
        click(R.id.rlPersonal_Portrait);
        chooseItem(1);
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes where the screen asked it to.
        File shot = image(new File(android.os.Environment.getExternalStorageDirectory() + com.dranorio.url.Field.cache_path + "photo1.jpg"));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // An empty intent stands for the crop's result.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("上传文件成功");
        // The saved photo path carries user 8's upload prefix once the upload finishes.
        TestSupport.waitUntil(() -> screen.getSharedPreferences("USER", 0).getString("Photo", "").contains("/upload/photo/8-"));

        // Reset so that the second wait for the same toast text cannot match the first upload's
        // toast.
        ShadowToast.reset();
        click(R.id.rlPersonal_Portrait);
        chooseItem(0);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        crop = shadowOf(screen).getNextStartedActivity();
        // The crop is started on the very uri that the gallery returned.
        assertEquals(Uri.fromFile(shot), crop.getData());
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("上传文件成功");
    }

    @Test
    public void profileWithProofThenInviterCodeThenShare() throws Exception {
        open();
        // The text editor refuses an empty name, then returns the one typed.
        assertEquals("您还没有填写相关信息!", typeIn(R.id.rlPersonal_NickName, ""));
        typeIn(R.id.rlPersonal_NickName, "李同学");
        typeIn(R.id.rlPersonal_Email, "li@example.com");
        // Sex item 1 comes out as the value asserted after saving, and position item 1 likewise.
        click(R.id.rlPersonal_Sex);
        chooseItem(1);
        click(R.id.tvPosition);
        chooseItem(1);
        // Storage permission is granted before the proof image is tapped, so the tap goes straight
        // to the content picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent gallery = click(R.id.imgProve);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The stub is registered again under a second authority, to serve the picked proof's
        // content uri.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        // The path is set before the result is delivered, so the screen's DATA query finds a real
        // PNG.
        Gallery.path = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png")).getPath();
        // The item id 7 in the uri does not matter, since the stub answers any uri the same way.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        click(R.id.tvInformation_Save);
        waitToast("修改个人信息成功");
        TestSupport.waitUntil(() -> ((TextView) screen.findViewById(R.id.tvExamine)).getText().toString().equals("审核通过"));
        assertEquals("学生", ((TextView) screen.findViewById(R.id.tvPosition)).getText().toString());
        // The own promotion code S8 follows from the user id 8.
        assertEquals("S8", ((TextView) screen.findViewById(R.id.tvMyCode)).getText().toString());
        assertEquals("李同学", screen.getSharedPreferences("USER", 0).getString("Name", ""));
        assertEquals("女", ((TextView) screen.findViewById(R.id.tvSex)).getText().toString());

        // Inviter code: an unknown one is refused, the teacher's is bound after the confirmation.
        EditText code = (EditText) screen.findViewById(R.id.etSeniorCode);
        // An unknown code is refused with a toast and no dialog.
        code.setText("T999");
        click(R.id.tvBind);
        waitToast("推广码不存在");
        code.setText("T108");
        click(R.id.tvBind);
        // A known code first brings up a confirmation naming the inviter; the test polls until
        // that dialog is showing.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("王老师"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("已绑定上级用户：王老师");
        assertEquals("已绑定", ((TextView) screen.findViewById(R.id.tvBind)).getText().toString());

        // Share of the invite link: the chooser opens, then the server records it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), new android.content.pm.ResolveInfo());
        Intent chooser = click(R.id.tvShare);
        // The chooser wraps the real send intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/common/share/share?userId=8"));
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // failing on a null.
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"));
    }
}
