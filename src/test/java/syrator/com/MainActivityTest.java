/*
 * Tests MainActivity's topic lists over three seeded topics. The all-topics list shows topics
 * newest first with their class names, and a picked topic opens in Open_PDF. Picking a class and
 * then a subject narrows that list.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Activity main;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        Db.topics();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the activity's loading tasks finish before any list is read.
        Db.settle();
    }

    /**
     * Reads one key from each row's map in a ListView's adapter, so the test checks the data
     * behind the rows rather than their views.
     */
    List<Object> column(int list, String key) {
        ListView view = main.findViewById(list);
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < view.getCount(); i++) values.add(((Map<?, ?>) view.getItemAtPosition(i)).get(key));
        return values;
    }

    void pick(int list, int position) throws Exception {
        ListView view = main.findViewById(list);
        // A null view is passed, so the click listener must rely only on the position.
        view.performItemClick(null, position, 0);
        Db.settle();
    }

    @Test
    public void recentTopicsNewestFirstOpenInViewer() throws Exception {
        // Topics were inserted as Fractions, Cells, Algebra with IDs 1 to 3, so newest first gives
        // Algebra, Cells, Fractions; key B holds each topic's class name.
        assertEquals(List.of("Algebra", "Cells", "Fractions"), column(R.id.lstall, "C"));
        assertEquals(List.of("Class 7", "Class 6", "Class 6"), column(R.id.lstall, "B"));
        // Position 1 is Cells, topic 2 with file cells.pdf, which the intent must carry as
        // FileName and IDS.
        pick(R.id.lstall, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Open_PDF.class.getName(), open.getComponent().getClassName());
        assertEquals("cells.pdf", open.getStringExtra("FileName"));
        assertEquals("2", open.getStringExtra("IDS"));
    }

    @Test
    public void classThenSubjectNarrowTheTopics() throws Exception {
        // Only the two CLASS rows of MDS_tblMaster appear; the LANG row is left out.
        assertEquals(List.of("Class 6", "Class 7"), column(R.id.classlst, "A"));
        assertEquals(List.of("Maths", "Science"), column(R.id.subjectlst, "A"));
        main.findViewById(R.id.classtxt).performClick();
        pick(R.id.classlst, 0);
        assertEquals("Class 6", ((TextView) main.findViewById(R.id.classtxt)).getText().toString());
        // Class 6 holds topics 1 and 2, listed here in the order Fractions, Cells.
        assertEquals(List.of("Fractions", "Cells"), column(R.id.lstall, "C"));
        pick(R.id.subjectlst, 1);
        // Subject position 1 is Science, ID 2, which within Class 6 leaves only Cells.
        assertEquals(List.of("Cells"), column(R.id.lstall, "C"));
        assertEquals(List.of("1"), column(R.id.lstall, "G"));
    }
}
