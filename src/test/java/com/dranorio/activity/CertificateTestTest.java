package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * F11 the certificate test screen, which nothing opens, by its declared intent and "Level" extra,
 * as far as its code goes: it loads the first question; its options list never gets an adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTestTest {

    @Test
    public void itLoadsTheFirstQuestionOfThePaidExam() {
        int level = CheckExamDifficultTest.payFirstExam().getIntExtra("type", 0);
        CertificateTest screen = Robolectric.buildActivity(CertificateTest.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateTest.class).putExtra("Level", level)).setup().get();
        TextView question = (TextView) screen.findViewById(R.id.tvQuestion);
        TestSupport.waitUntil(() -> question.getText().length() > 0);
        String text = TestSupport.screenText(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("The meeting has been ___ until next week.【单选题】") && text.contains("1/4"));
        screen.findViewById(R.id.tvNext).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
    }
}
