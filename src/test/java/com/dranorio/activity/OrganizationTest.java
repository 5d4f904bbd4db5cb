/*
 * Tests the organization screens reached from the training tab: the showcase ranking, joining by
 * search, passcode or clipboard, creating an organization, the member list with likes, sharing and
 * quitting, and the challenge exam with its result and certificate order. showcase logs in and
 * opens OrganiztionShowActivity. open clicks a view and builds the activity it started, after
 * checking its class. list waits for a non-empty adapter, and row and rowText bind rows through
 * that adapter. waitToast returns the latest toast and resets it, so the next call waits for a new
 * one. Each test logs in as a different user.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.util.CommonFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Organizations, from the training tab's 组织竞技 row. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    @Before
    public void setUp() {
        // Starts with no latest toast, since waitToast returns the first toast it sees.
        ShadowToast.reset();
    }

    /** Logs in, opens the training tab and taps its organization row. */
    private static OrganiztionShowActivity showcase(String user, String password) {
        MasterActivity master = TestSupport.home(user, password);
        master.findViewById(R.id.master_tab_train).performClick();
        // Runs pending main-looper work, so the training tab's RecyclerView has laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = master.findViewById(R.id.recyclerview);
        // getChildAt counts laid-out child views, not adapter positions; child 1 is the second row
        // on screen.
        rows.getChildAt(1).findViewById(R.id.train_fragment_adapter_linear).performClick();
        Intent next = shadowOf(master).getNextStartedActivity();
        assertEquals(OrganiztionShowActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrganiztionShowActivity.class, next).setup().get();
    }

    /** Opens the activity that the given view's click starts. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // If the click started nothing, next is null and the test fails on getComponent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    private static String waitToast() {
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // Reset so that a repeat of the same text counts as a new toast.
        ShadowToast.reset();
        return toast;
    }

    private static ListView list(Activity a, int id) {
        final ListView list = a.findViewById(id);
        // Waits for the first load to fill the list with at least one row.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        // Binds a new row with the list as parent. The row is not on screen, but clicks on its
        // views run the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(ListView list, int position) {
        // Newlines become spaces so a row reads on one line, such as "东湖口语小组 东湖职业技术学院 人数 2 ...".
        return TestSupport.screenText(row(list, position)).replace('\n', ' ');
    }

    private static void clickText(View root, String text) {
        // Depth first through the tree. The return only ends the current branch, so every TextView
        // with exactly this text gets clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The text under the showcase image that opens a screen. */
    private static String label(Activity a, int imageId) {
        // The label is the second child of the image's parent.
        return ((TextView) ((ViewGroup) a.findViewById(imageId).getParent()).getChildAt(1)).getText().toString();
    }

    private static String stat(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void titleRight(Activity a) {
        ((ViewGroup) a.findViewById(R.id.ct)).getChildAt(2).performClick();
    }

    @Test
    public void showcaseRanksTheOrganizationsByTheirMembersScores() {
        OrganiztionShowActivity show = showcase("lin_xiao", "lin12345");
        ListView ranking = list(show, R.id.organiztion_show_activity_listview);
        // The user's own statistics are read only once this section is shown.
        TestSupport.waitUntil(() -> show.findViewById(R.id.organiztion_show_activity_ll02).isShown());
        String rows = "";
        // Starts at the largest double, so the first row always passes.
        double last = Double.MAX_VALUE;
        for (int i = 0; i < ranking.getAdapter().getCount(); i++) {
            TextView average = row(ranking, i).findViewById(R.id.tv_average);
            double score = Double.parseDouble(average.getText().toString());
            rows += rowText(ranking, i) + "\n";
            // Averages must not rise down the list; equal averages are allowed.
            assertTrue(score <= last);
            last = score;
        }
        // The joined rows are the failure message.
        assertTrue(rows, rows.contains("东湖口语小组 东湖职业技术学院 人数 2 总人数 2 平均分 80.0"));
        TestSupport.waitUntil(() -> stat(show, R.id.organiztion_show_examscore_tv).length() > 0);
        // The user's exam score, ranking and the third statistic, joined by spaces.
        assertEquals("90.0 1 0", stat(show, R.id.organiztion_show_examscore_tv) + " "
                + stat(show, R.id.organiztion_show_myranking_tv) + " " + stat(show, R.id.organiztion_show_upnum_tv));
        open(show, R.id.organiztion_show_activity_myorganiztion, MyOrganiztionActivity.class);
    }

    @Test
    public void joinsByPasscodeFromTheClipboardButNotAFullOrASecondOrganization() {
        OrganiztionShowActivity show = showcase("zhou_min", "zhou12345");
        // For a user without an organization, the image with id _establish is labelled 加入组织 and
        // opens EstablishActivity, the join-by-search screen.
        assertEquals("加入组织", label(show, R.id.organiztion_show_activity_establish));
        EstablishActivity search = open(show, R.id.organiztion_show_activity_establish, EstablishActivity.class);
        ListView found = list(search, R.id.establish_activity_listview);
        ((EditText) search.findViewById(R.id.establish_activity_search_et)).setText("东湖");
        // Typing filters the list; the wait ends once a single match remains.
        TestSupport.waitUntil(() -> found.getAdapter().getCount() == 1);
        // 2 / 2 means the organization is full.
        assertTrue(rowText(found, 0), rowText(found, 0).startsWith("东湖职业技术学院 东湖口语小组 2 / 2"));
        // A join tap within a second of another is ignored, and that time outlives a test.
        ReflectionHelpers.setStaticField(CommonFunction.class, "lastClickTime", -1000L);
        // Join on the full organization's row.
        row(found, 0).findViewById(R.id.establish_adapter_isjoinorganiztion_img).performClick();
        assertEquals("该组织人数已满", waitToast());

        ((EditText) search.findViewById(R.id.establish_activity_join_organiztion_et)).setText("AAAAAA");
        search.findViewById(R.id.establish_activity_join_organiztion_btn).performClick();
        assertEquals("口令码不存在", waitToast());

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the code in lower case, and the dialog below shows it in upper case.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "来加入吧，口令码：xh8k2m"));
        EstablishActivity pasted = open(show, R.id.organiztion_show_activity_establish, EstablishActivity.class);
        // A freshly opened search screen reads the clipboard and asks whether to join.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("战队名称：星河英语社,口令码是：XH8K2M", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("成功加入星河英语社", waitToast());
        // The screen that joined from the clipboard finishes.
        assertTrue(pasted.isFinishing());

        ((EditText) search.findViewById(R.id.establish_activity_join_organiztion_et)).setText("NS5R9T");
        search.findViewById(R.id.establish_activity_join_organiztion_btn).performClick();
        assertEquals("您已加入组织，请先退出当前组织", waitToast());
    }

    @Test
    public void createdOrganizationIsListedWithItsCreatorAsMember() {
        OrganiztionShowActivity show = showcase("li_na", "lina12345");
        // Here the image with id _join is labelled 创建组织 and opens JoinOrganiztionActivity, the
        // creation form.
        assertEquals("创建组织", label(show, R.id.organiztion_show_activity_join));
        JoinOrganiztionActivity create = open(show, R.id.organiztion_show_activity_join, JoinOrganiztionActivity.class);
        // Parallel arrays: each form row and the text typed into the editor it opens.
        int[] rows = {R.id.linear_organiztion_name, R.id.linear_describe, R.id.linear_school_name, R.id.linear_major};
        String[] typed = {"师范辩论队", "每周一次模拟辩论。", "星河师范学院", "汉语言文学"};
        for (int i = 0; i < rows.length; i++) {
            create.findViewById(rows[i]).performClick();
            // The same intent goes to receiveResult below so the result matches this request.
            Intent edit = shadowOf(create).getNextStartedActivity();
            EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.et_content)).setText(typed[i]);
            // Saving in the editor sets its result code and result intent.
            titleRight(editor);
            // Hands the editor's result back to the form as the answer to its request.
            shadowOf(create).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
        // The type picker exists once the types have loaded; a tap before that does nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        // Clicks again on each poll until a new dialog appears.
        TestSupport.waitUntil(() -> {
            create.findViewById(R.id.tv_organiztion_type).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the type 社团.
        shadowOf(types).clickOnItem(1);
        assertEquals("社团", ((TextView) create.findViewById(R.id.tv_organiztion_type)).getText().toString());
        titleRight(create);
        // The form finishes once the server accepts the new organization.
        TestSupport.waitUntil(create::isFinishing);

        EstablishActivity search = open(show, R.id.organiztion_show_activity_establish, EstablishActivity.class);
        ListView found = list(search, R.id.establish_activity_listview);
        ((EditText) search.findViewById(R.id.establish_activity_search_et)).setText("辩论");
        TestSupport.waitUntil(() -> found.getAdapter().getCount() == 1);
        // The creator is the only member, 1 of 30.
        assertTrue(rowText(found, 0), rowText(found, 0).startsWith("星河师范学院 师范辩论队 1 / 30"));

        JoinOrganiztionActivity again = open(show, R.id.organiztion_show_activity_join, JoinOrganiztionActivity.class);
        // Submitting a second form as a member is refused.
        titleRight(again);
        assertEquals("您已加入组织，请先退出当前组织", waitToast());
    }

    @Test
    public void myOrganizationRanksMembersTakesLikesSharesTheCodeAndQuits() {
        OrganiztionShowActivity show = showcase("user14", "pass14x");
        MyOrganiztionActivity mine = open(show, R.id.organiztion_show_activity_myorganiztion, MyOrganiztionActivity.class);
        ListView members = list(mine, R.id.my_organiztion_activity_listview);
        // The header shows the user's name and then the organization name.
        assertTrue(text(mine), text(mine).contains("用户14\n南山数学组\n"));
        assertTrue(rowText(members, 0), rowText(members, 0).startsWith("1 王磊"));
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_organiztion_num)).getText().toString());

        // One bound row clicked twice; the second like is refused.
        View first = row(members, 0);
        first.findViewById(R.id.img_like).performClick();
        assertEquals("点赞成功", waitToast());
        first.findViewById(R.id.img_like).performClick();
        assertEquals("您已经点过赞了", waitToast());

        mine.findViewById(R.id.my_organiztion_activity_share_img).performClick();
        assertEquals("口令码复制成功，打开好友页面粘贴发送即可", waitToast());
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with the organization's passcode.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("口令码：NS5R9T"));

        mine.findViewById(R.id.my_organiztion_activity_out_img).performClick();
        assertEquals("已退出南山数学组", waitToast());
        // After quitting, the screen finishes.
        assertTrue(mine.isFinishing());
    }

    /** wang_lei's challenge exam from the showcase, once its questions have loaded. */
    private static OrganiztionExamActivity challenge() {
        OrganiztionShowActivity show = showcase("wang_lei", "wang12345");
        OrganiztionExamActivity exam = open(show, R.id.organiztion_show_activity_startanswer, OrganiztionExamActivity.class);
        // The options adapter is set once the questions have loaded.
        TestSupport.waitUntil(() -> ((ListView) exam.findViewById(R.id.lvOption)).getAdapter() != null);
        return exam;
    }

    @Test
    public void challengeExamIsScoredAgainstTheRightOptions() {
        OrganiztionExamActivity exam = challenge();
        ListView options = exam.findViewById(R.id.lvOption);
        // Right on questions 1-3, wrong on 4, none on 5.
        int[] picks = {1, 2, 0, 0};
        for (int pick : picks) {
            // Answers the current question with option pick, passing the bound row, position and
            // id, and then moves on.
            options.performItemClick(row(options, pick), pick, pick);
            exam.findViewById(R.id.tv_next_question).performClick();
        }
        // Tapping on the fifth, unanswered question asks for confirmation and states how many are
        // unanswered.
        exam.findViewById(R.id.tv_next_question).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.screenText(confirm.getWindow().getDecorView()).contains("您当前有1道题未答"));
        // Clicks the confirm button inside the dialog by its text.
        clickText(confirm.getWindow().getDecorView(), "确定");
        TestSupport.waitUntil(exam::isFinishing);
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(OrganiztionExamResultActivity.class.getName(), next.getComponent().getClassName());

        OrganiztionExamResultActivity result = Robolectric.buildActivity(OrganiztionExamResultActivity.class, next).setup().get();
        TextView accuracy = result.findViewById(R.id.tvAccuracy);
        TestSupport.waitUntil(() -> accuracy.getText().length() > 0);
        // Three right answers out of five give 60.0, which is the pass mark of 60/100, and 60%
        // accuracy.
        assertEquals("60.0", ((TextView) result.findViewById(R.id.tvScore)).getText().toString());
        assertEquals("恭喜您，考试通过！", ((TextView) result.findViewById(R.id.tvTips)).getText().toString());
        assertEquals("60/100", ((TextView) result.findViewById(R.id.tvPassGrade)).getText().toString());
        assertEquals("60%", accuracy.getText().toString());
        // The answer grid has an adapter.
        assertNotNull(((android.widget.GridView) result.findViewById(R.id.gsv)).getAdapter());

        result.findViewById(R.id.tvContinue).performClick();
        // Continue opens the order confirmation for the challenge certificate.
        OrderInformation order = Robolectric.buildActivity(OrderInformation.class, shadowOf(result).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> OrderInformationTest.money(order, R.id.tvCertificate_Money) > 0);
        assertTrue(text(order), text(order).contains("组织挑战证书\n通过组织挑战赛后可申领，电子证书永久有效。\n证书费用\n￥30"));
    }

    @Test
    public void theNextArrowAsksBeforeSubmittingTheLastQuestion() {
        OrganiztionExamActivity exam = challenge();
        ListView options = exam.findViewById(R.id.lvOption);
        Dialog before = ShadowDialog.getLatestDialog();
        // The same answers, this time moving on with the tvNext arrow instead of tv_next_question.
        for (int pick : new int[] {1, 2, 0, 0}) {
            options.performItemClick(row(options, pick), pick, pick);
            exam.findViewById(R.id.tvNext).performClick();
        }
        assertEquals("5/5", ((TextView) exam.findViewById(R.id.tvCurNum)).getText().toString());
        // Stepping through questions 1 to 4 shows no dialog and does not finish the exam.
        assertTrue(!exam.isFinishing() && ShadowDialog.getLatestDialog() == before);
        options.performItemClick(row(options, 0), 0, 0);
        exam.findViewById(R.id.tvNext).performClick();
        // On the last question the arrow shows a dialog instead of submitting.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }
}
