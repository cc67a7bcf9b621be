package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        Db.reset();
    }

    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedLoginGoesToMain() throws Exception {
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES ('9000000001', 'secret')");
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "1");
        Activity splace = Robolectric.buildActivity(Splace.class).setup().get();
        Db.settle();
        assertEquals(MainActivity.class.getName(), next(splace));
        assertEquals("Welcome to Syrator", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noStoredLoginGoesToLogin() throws Exception {
        Activity splace = Robolectric.buildActivity(Splace.class).setup().get();
        Db.settle();
        assertEquals(Login.class.getName(), next(splace));
        assertEquals("Please Register or Login", ShadowToast.getTextOfLatestToast());
    }
}
