/*
 * Checks that No_Network, Data_Con and Success each open with their own layout, by starting each
 * activity and reading the text of the first view under the content frame.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    static String shown(Class<? extends Activity> screen) {
        // setup runs create, start and resume; the cast assumes that each layout's root is a
        // TextView.
        ViewGroup content = Robolectric.buildActivity(screen).setup().get().findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachOpensWithItsLayout() {
        assertEquals("No internet connection", shown(No_Network.class));
        assertEquals("Could not connect to the data", shown(Data_Con.class));
        assertEquals("Done successfully", shown(Success.class));
    }
}
