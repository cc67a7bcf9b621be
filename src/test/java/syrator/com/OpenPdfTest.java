/*
 * Tests Open_PDF on topic 3, algebra.pdf, for a locally stored student with ID 5. The screen shows
 * the topic's chapter, class, name and subject and loads the file into the WebView. Its bookmark
 * button records the topic for that student.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenPdfTest {
    Activity open;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        Db.topics();
        // Student ID 5 exists only in the local SQLite table, since no server student is inserted,
        // so the bookmark check shows that the ID comes from local storage.
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Open_PDF.class)
                .putExtra("FileName", "algebra.pdf").putExtra("IDS", "3");
        open = Robolectric.buildActivity(Open_PDF.class, intent).setup().get();
        Db.settle();
    }

    String text(int id) {
        return ((TextView) open.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTopicInTheViewer() {
        assertEquals("Chapter 3", text(R.id.a));
        assertEquals("Class 7", text(R.id.b));
        assertEquals("Algebra", text(R.id.c));
        assertEquals("Maths", text(R.id.d));
        // Only the end of the URL is checked, where the file name follows a percent-encoded slash.
        assertTrue(shadowOf((WebView) open.findViewById(R.id.pdfView)).getLastLoadedUrl().endsWith("%2Falgebra.pdf"));
    }

    @Test
    public void bookmarkIsStoredForTheStudent() throws Exception {
        open.findViewById(R.id.book).performClick();
        Db.settle();
        GradientDrawable bar = (GradientDrawable) open.findViewById(R.id.boollet).getBackground();
        // After bookmarking, the bar's fill must change to this opaque red.
        assertEquals(0xFFD32F2F, bar.getColor().getDefaultColor());
        // TopicsID 3 is the IDS extra the screen was opened with.
        assertEquals("5", Db.one("SELECT StudentID FROM MDS_tblBookmarks WHERE TopicsID = 3"));
        assertEquals("Your Topic has been Bookmarked.", ShadowToast.getTextOfLatestToast());
    }
}
