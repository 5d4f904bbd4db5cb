/*
 * Drives ContributionActivity and its ContributionSubject submit screen as a logged-in account.
 * The submit helper walks the validation order the screen enforces: first-level topic,
 * second-level topic, question text, then answers, with an optional picture fed back as an
 * activity result. One test submits two questions and reloads the list by handing it a result
 * after each one. It then deletes every row through long-press selection and checks that a
 * reopened list reports no data. The other tests cover an audio question and a gallery picture
 * whose path column is null.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** My contributions (nothing opens the list: built with its declared intent): submit, list, multi-delete. */
@RunWith(RobolectricTestRunner.class)
public class ContributionActivityTest {

    /**
     * Waits for either an adapter or a toast, because an empty list shows the NoData toast, which
     * the last check of the first test reads.
     */
    private static ContributionActivity list() {
        final ContributionActivity list = Robolectric.setupActivity(ContributionActivity.class);
        TestSupport.waitUntil(() -> ((ListView) list.findViewById(R.id.plvContribution)).getAdapter() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    /** Picks row position of the list in the latest (type) dialog. */
    private static void choose(int position) {
        // ShadowDialog returns the most recently shown dialog, so this must follow directly the
        // click that opened the picker; position doubles as the row id.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView rows = d.findViewById(R.id.listview);
        rows.performItemClick(null, position, position);
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A gallery that knows no file path for its pictures (their data column is empty). */
    public static class NoPathGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Exactly one row holding a single null, so the asked-for column reads as null; addRow
            // throws if the projection has more than one column.
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[] {null});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Uri photo() throws Exception {
        // Writes only a few header bytes, so the file exists with a picture extension but is not a
        // full image.
        File photo = File.createTempFile("question", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        return Uri.fromFile(photo);
    }

    /**
     * Opens the submit screen from the list, fills a question under 语法/时态 (no title: audio) with the
     * picture, if any, and submits it; waits for the outcome's toast.
     */
    private static ContributionSubject submit(ContributionActivity list, String title, Uri picture, String outcome) {
        list.findViewById(R.id.tvUpload_Contribution).performClick();
        final ContributionSubject subject = PreheatTest.next(list, ContributionSubject.class);
        // Submit is pressed only after the three first-level topics have loaded, so the
        // first-topic toast comes from validation rather than from an empty picker.
        TestSupport.waitUntil(() -> subject.typeList.size() == 3);
        subject.findViewById(R.id.tvCS_Submit).performClick();
        assertEquals("请选择一级主题", ShadowToast.getTextOfLatestToast());
        subject.findViewById(R.id.rlType_One).performClick();
        // Takes position 1 in the first-level dialog, then waits for its two second-level items
        // before opening the second dialog; opening it earlier would offer an empty list.
        choose(1);
        TestSupport.waitUntil(() -> subject.typeItemList.size() == 2);
        subject.findViewById(R.id.rlType_Two).performClick();
        choose(0);
        subject.findViewById(R.id.tvCS_Submit).performClick();
        assertEquals("请填写问题", ShadowToast.getTextOfLatestToast());
        // Switches to picture mode and takes the first entry of the source dialog. The pick intent
        // that starts is then answered with RESULT_OK and the given uri as its data, as a gallery
        // reply would be.
        if (picture != null) {
            subject.findViewById(R.id.rbPicture).performClick();
            subject.findViewById(R.id.imgCS_Background).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            Intent pick = shadowOf(subject).getNextStartedActivity();
            shadowOf(subject).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        }
        if (title == null) {
            subject.findViewById(R.id.rbAudio).performClick(); // audio questions hide the question field
        } else {
            fill(subject, R.id.etContribution_Question, title);
        }
        fill(subject, R.id.etCS_Right_Answer, "had");
        fill(subject, R.id.etCS_Error_Answer1, "have");
        subject.findViewById(R.id.tvCS_Submit).performClick();
        // The expected toast is either the success text or, for the path-less picture, the prompt
        // to pick a picture again.
        TestSupport.waitUntil(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
        return subject;
    }

    @Test
    public void submittedQuestionsAppearAndSelectedOnesAreDeleted() throws Exception {
        TestSupport.home("user09", "pass09x");
        final ContributionActivity list = list();
        // The submit screen finishes itself after a successful submit, which isFinishing confirms.
        assertTrue(submit(list, "We ___ dinner at seven yesterday.", null, "题目提交成功,审核中").isFinishing());
        // The list reloads when the submit screen returns.
        shadowOf(list).receiveResult(new Intent(list, ContributionSubject.class), 1, new Intent());
        TestSupport.waitUntil(() -> PreheatTest.text(list).contains("We ___ dinner at seven yesterday."));
        submit(list, "They ___ a picnic last Sunday.", photo(), "题目提交成功,审核中");
        shadowOf(list).receiveResult(new Intent(list, ContributionSubject.class), 1, new Intent());
        TestSupport.waitUntil(() -> PreheatTest.text(list).contains("They ___ a picnic last Sunday."));

        // Long press starts selecting; select all, invert (none left), delete asks for a choice.
        ListView rows = list.findViewById(R.id.plvContribution);
        // Calls the activity's long-click listener directly, with a view built from the adapter
        // for position 1, to enter selection mode.
        list.onItemLongClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);
        list.findViewById(R.id.operate_select).performClick();
        list.findViewById(R.id.invert_select).performClick();
        list.findViewById(R.id.operate_delete).performClick();
        assertEquals("请选择条目", ShadowToast.getTextOfLatestToast());
        // Selecting all again after the invert cleared everything lets the delete go through for
        // every row.
        list.findViewById(R.id.operate_select).performClick();
        list.findViewById(R.id.operate_delete).performClick();
        TestSupport.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        list.onBackPressed();

        // Clears toasts so the NoData check sees only what the new list screen shows, not the
        // earlier deletion toast.
        ShadowToast.reset();
        list();
        assertEquals(list.getString(R.string.NoData), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAudioQuestionIsSubmittedWithoutTheHiddenQuestionText() {
        TestSupport.home("user09", "pass09x");
        // A null title makes the helper pick audio mode and leave the question field empty.
        submit(list(), null, null, "题目提交成功,审核中");
    }

    @Test
    public void aPictureWithoutAFilePathIsAskedForAgain() {
        TestSupport.home("user09", "pass09x");
        // Registers the provider under the "gallery" authority, so the content uri below resolves
        // to NoPathGallery.
        Robolectric.setupContentProvider(NoPathGallery.class, "gallery");
        submit(list(), "What is in the picture?", Uri.parse("content://gallery/images/1"), "请选择图片");
    }
}
