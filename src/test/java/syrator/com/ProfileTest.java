/*
 * Tests Profile for a student stored locally with ID 1. It shows that student's server row field
 * by field, including the class name and a reformatted date of birth. It lists only that student's
 * bookmarked topics, and each one opens in Open_PDF.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void showsTheStudentAndBookmarks() throws Exception {
        Db.reset();
        Db.topics();
        Db.exec("INSERT INTO MDS_tblStudents (StudentName, fldName, Gender, DOB, MobileNo, EmailID, HomeCity, Country, ClassID, fldPassword) "
                + "VALUES ('asha', 'Asha Rao', 'F', '2008-03-09', '9000000001', 'asha@mail.example', 'Pune', 'India', 2, 'secret')");
        // Student 1 bookmarks topics 1 and 3; the row for student 2, topic 2, must not show up in
        // the list.
        Db.exec("INSERT INTO MDS_tblBookmarks VALUES (1, 1), (1, 3), (2, 2)");
        // Local student ID 1 matches the ID the server row gets after reset.
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "1");
        Activity profile = Robolectric.buildActivity(Profile.class).setup().get();
        Db.settle();

        int[] ids = {R.id.name, R.id.ids, R.id.gender, R.id.dob, R.id.email, R.id.mobileno, R.id.classtxt, R.id.city, R.id.country};
        // The DOB stored as 2008-03-09 must show day first as 09-03-2008, and ClassID 2 shows as
        // its name, Class 7.
        String[] shown = {"Asha Rao", "asha", "F", "09-03-2008", "asha@mail.example", "9000000001", "Class 7", "Pune", "India"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) profile.findViewById(ids[i])).getText().toString());

        ListView bookmarks = profile.findViewById(R.id.lstall);
        List<Object> topics = new ArrayList<>();
        for (int i = 0; i < bookmarks.getCount(); i++) topics.add(((Map<?, ?>) bookmarks.getItemAtPosition(i)).get("C"));
        // The topics are compared as a set, so this test does not fix the list's order.
        assertEquals(Set.of("Fractions", "Algebra"), new HashSet<>(topics));
        // Clicking at the index of Algebra keeps the check independent of that order; the intent
        // must carry algebra.pdf and topic ID 3.
        bookmarks.performItemClick(null, topics.indexOf("Algebra"), 0);
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals(Open_PDF.class.getName(), open.getComponent().getClassName());
        assertEquals("algebra.pdf", open.getStringExtra("FileName"));
        assertEquals("3", open.getStringExtra("IDS"));
    }
}
