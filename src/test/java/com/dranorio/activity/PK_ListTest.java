/*
 * Builds the PK subject list directly, passing a TypeList extra of two Type beans, and checks that
 * the names are shown. Clicking a row must start Matching with the chosen subject's id as a long
 * typeId extra.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.Type;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The PK subject list (no screen opens it: built with its declared TypeList extra); a row starts a match. */
@RunWith(RobolectricTestRunner.class)
public class PK_ListTest {

    @Test
    public void aSubjectRowStartsAMatchOfThatType() {
        ArrayList<Type> types = new ArrayList<>();
        for (String name : new String[] {"近义题", "反义题"}) {
            Type t = new Type();
            // Ids follow the list size, so the first subject gets id 1 and the second gets id 2.
            t.setId(types.size() + 1);
            t.setName(name);
            types.add(t);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PK_List.class).putExtra("TypeList", types);
        PK_List list = Robolectric.buildActivity(PK_List.class, intent).setup().get();
        assertTrue(TestSupport.screenText(list.getWindow().getDecorView()).contains("反义题"));

        // PullToRefreshListView wraps an inner ListView; item clicks are sent to that refreshable
        // view.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.plvPK_Type)).getRefreshableView();
        // Position 2 must land on the second subject (id 2), as the assertion below shows, so list
        // positions run one ahead of the types array.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(Matching.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("typeId", 0));
    }
}
