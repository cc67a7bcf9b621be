/*
 * Tests Login against a freshly reset test database that holds one student, 9000000001 with
 * password secret. A right password stores that student in the local SQLite table, opens
 * MainActivity and finishes. A wrong one shows a message and changes nothing.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Activity login;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        // Db.reset restarts identities, so this student gets ID 1, which is the "1" expected later
        // as the stored student ID.
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES ('9000000001', 'secret')");
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    void logIn(String password) throws Exception {
        ((EditText) login.findViewById(R.id.userid)).setText("9000000001");
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The click only queues DoLogin; settle runs it and its onPostExecute before any check
        // reads the result.
        Db.settle();
    }

    @Test
    public void registerOpensRegistrationAndLoginStoresStudent() throws Exception {
        login.findViewById(R.id.register).performClick();
        // Db.started takes this intent off the queue of started activities, so the later check
        // sees the intent for MainActivity.
        assertEquals(Registration.class.getName(), Db.started(login));

        logIn("secret");
        Cursor cursor = new DatabaceHelper(login).getAllData();
        assertTrue(cursor.moveToLast());
        assertEquals("9000000001", cursor.getString(1));
        assertEquals("secret", cursor.getString(2));
        // Column 3 holds the server row's ID, 1, not anything typed on the screen.
        assertEquals("1", cursor.getString(3));
        assertEquals(MainActivity.class.getName(), Db.started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordStays() throws Exception {
        logIn("wrong");
        assertEquals("Wrong Mobile No or Password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A count of 0 shows that nothing was written to the local table when the login failed.
        assertEquals(0, new DatabaceHelper(login).getAllData().getCount());
    }
}
