/*
 * Points the app at a database URL with nothing listening. Checks that SqlConnection.CONN returns
 * null, that Splace then opens No_Network and that MainActivity opens Data_Con.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoServerTest {
    /**
     * setProperty returns the previous value, which tearDown puts back; that value must not be
     * null, because setProperty throws on a null value.
     */
    final String url = System.setProperty("syrator.db.url", "jdbc:standin://127.0.0.1:1/syrator");

    @After
    public void tearDown() {
        System.setProperty("syrator.db.url", url);
    }

    @Test
    public void unreachableServerShowsNoNetworkAndDataCon() throws Exception {
        // Loading sqlserver.Driver registers it with DriverManager, so the jdbc:standin URL is
        // recognised.
        Class.forName("sqlserver.Driver");
        assertEquals(null, new SqlConnection().CONN());
        Splace splace = Robolectric.buildActivity(Splace.class).setup().get();
        Db.settle();
        assertEquals(No_Network.class.getName(), Db.started(splace));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Db.settle();
        assertEquals(Data_Con.class.getName(), Db.started(main));
    }
}
