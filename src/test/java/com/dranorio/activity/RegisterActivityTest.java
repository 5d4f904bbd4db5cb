/*
 * Covers registration: searching for and picking a school on CheckSchool, refusing a wrong SMS
 * code, and a full sign-up that lands on MasterActivity. pickSchool and fillIn each drive one
 * screen and return what the next step needs. The sign-up test hands pickSchool's result intent
 * back to the register screen as the answer to its CheckSchool request. Every test starts the
 * server first because both the code request and the school list depend on it.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code and a school; pick the school. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Searches the schools for the keyword and picks the first one found. */
    static Intent pickSchool(String keyword) {
        // CheckSchool is opened with the name extra set to "register", and the picked school is
        // read back from its result intent.
        final CheckSchool check = Robolectric.buildActivity(CheckSchool.class,
                new Intent().putExtra("name", "register")).setup().get();
        final ListView list = (ListView) check.findViewById(R.id.lvSchool);
        // The unfiltered list must show all 5 schools before the keyword is typed, so the later
        // count of 1 comes from the filter and not from a half-loaded list.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        ((EditText) check.findViewById(R.id.etKeyword)).setText(keyword);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        // Clicking the single remaining row sets the result and finishes the screen, which the
        // next two lines check and return.
        shadowOf(list).performItemClick(0);
        assertEquals(true, check.isFinishing());
        return shadowOf(check).getResultIntent();
    }

    @Test
    public void searchingTheSchoolsReturnsThePickedOne() {
        TestSupport.server();
        Intent result = pickSchool("师范");
        assertEquals("星河师范学院", result.getStringExtra("Content"));
        assertEquals("2", result.getStringExtra("SchoolId"));
    }

    /** Fills the form for phone and asks for the SMS code. */
    static RegisterActivity fillIn(String userName, String phone) {
        // setupActivity runs create, start and resume with a default intent.
        final RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.etNick_Name)).setText(userName);
        ((EditText) register.findViewById(R.id.etPhone_Number)).setText(phone);
        ((EditText) register.findViewById(R.id.etPassword)).setText("secret99");
        ((EditText) register.findViewById(R.id.etPassword_Again)).setText("secret99");
        register.findViewById(R.id.tvGetCode).performClick();
        // The code button turning disabled marks that the request went out, and callers read
        // lastCode for this phone right after this returns.
        TestSupport.waitUntil(() -> !register.findViewById(R.id.tvGetCode).isEnabled());
        return register;
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        StubServer server = TestSupport.server();
        RegisterActivity register = fillIn("guesser1", "13800000009");
        // The guess is six digits that always differ from the texted code: 111111 if the code is
        // 000000, otherwise 000000.
        String wrong = server.lastCode("13800000009").equals("000000") ? "111111" : "000000";
        ((EditText) register.findViewById(R.id.etRegisterCode)).setText(wrong);
        register.findViewById(R.id.btnRegister).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so a refused code leaves the user on the form.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void newUserRegistersWithTheTextedCodeAndGoesHome() {
        StubServer server = TestSupport.server();
        final RegisterActivity register = fillIn("newcomer1", "13800000000");
        ((EditText) register.findViewById(R.id.etRegisterCode)).setText(server.lastCode("13800000000"));

        // Tapping the school field starts CheckSchool; that intent is checked and then answered
        // with receiveResult.
        register.findViewById(R.id.etSchool_name).performClick();
        Intent pick = shadowOf(register).getNextStartedActivity();
        assertEquals(CheckSchool.class.getName(), pick.getComponent().getClassName());
        // pickSchool's intent is delivered as the result for that request with result code 0,
        // after which the school field shows the picked name.
        shadowOf(register).receiveResult(pick, 0, pickSchool("南山"));
        assertEquals("南山中学", ((EditText) register.findViewById(R.id.etSchool_name)).getText().toString());

        register.findViewById(R.id.btnRegister).performClick();
        // peek rather than get leaves the intent in place for the assertion below.
        TestSupport.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MasterActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Registration leaves a login token behind; the test only checks that it is 32 characters
        // long.
        assertEquals(32, LoginActivityTest.token().length());
    }
}
