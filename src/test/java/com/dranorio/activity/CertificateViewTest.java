package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** View and save a certificate (the Certificate screen); an unpaid one is not shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CertificateViewTest.Gallery.class)
public class CertificateViewTest {

    /** The system gallery: Robolectric has none, so this one keeps the path of the last image put in. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            return "content://media/external/images/media/1";
        }
    }

    /** Passes the first exam, sets its certificate's pay state and opens it by its row's id. */
    static Certificate open(int isPay) {
        ExamResultTest.passFirstExam();
        ExamsHelp.certs(11, 1);
        CertificateList list = CertificateListTest.open();
        shadowOf((ListView) list.findViewById(R.id.lvCertificate)).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ExamsHelp.certs(11, isPay);
        return Robolectric.buildActivity(Certificate.class, intent).setup().get();
    }

    /** user13's certificate, paid by a seeded order (no payment made here), opened from 我的证书. */
    @Test
    public void aPaidCertificateShowsAndSaves() {
        CertificateList list = CertificateListTest.open("user13", "pass13x");
        shadowOf((ListView) list.findViewById(R.id.lvCertificate)).performItemClick(0);
        Certificate cert = Robolectric.buildActivity(Certificate.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView name = (TextView) cert.findViewById(R.id.tvName);
        TestSupport.waitUntil(() -> name.getText().length() > 0);
        assertEquals("用户13-创业能力初级证书", name.getText().toString());
        cert.findViewById(R.id.tvDownLoad).performClick();
        assertEquals("保存成功,可在系统图库查看电子证书", ShadowToast.getTextOfLatestToast());
        assertTrue(Gallery.inserted.endsWith("/BusinessEnglish/ImgCach/用户13-创业能力初级证书.jpg"));
        assertTrue(new File(Gallery.inserted).length() > 0);
    }

    @Test
    public void anUnpaidOneIsNotShown() {
        Certificate cert = open(0);
        long end = System.currentTimeMillis() + 500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals("", ((TextView) cert.findViewById(R.id.tvName)).getText().toString());
        cert.findViewById(R.id.tvDownLoad).performClick();
        assertEquals("证书加载中...", ShadowToast.getTextOfLatestToast());
    }
}
