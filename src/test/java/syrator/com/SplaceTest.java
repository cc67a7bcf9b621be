/*
 * Tests the start screen Splace. When a login is stored locally and its student exists on the
 * server, it greets the user and opens MainActivity. With no stored login it asks the user to
 * register or log in and opens Login.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplaceTest {
    @Before
    public void setUp() throws Exception {
        // Only the server tables are cleared here; each test decides for itself whether a local
        // login row exists.
        Db.reset();
    }

    @Test
    public void storedLoginGoesToMain() throws Exception {
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES ('9000000001', 'secret')");
        // This local row is the only setup that separates the two tests.
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "1");
        Activity splace = Robolectric.buildActivity(Splace.class).setup().get();
        Db.settle();
        assertEquals(MainActivity.class.getName(), Db.started(splace));
        assertEquals("Welcome to Syrator", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStoredLoginGoesToLogin() throws Exception {
        Activity splace = Robolectric.buildActivity(Splace.class).setup().get();
        Db.settle();
        // Without a local row Splace must go to Login, here with no server student either.
        assertEquals(Login.class.getName(), Db.started(splace));
        assertEquals("Please Register or Login", ShadowToast.getTextOfLatestToast());
    }
}
