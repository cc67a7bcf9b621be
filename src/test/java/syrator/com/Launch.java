package syrator.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// The start (not part of the test run): opens the manifest's launcher activity as Android's launcher would,
// lets its tasks run against the SQL Server stand-in, and prints where it ended and what it said.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        // Registers the driver before the launcher activity opens its first connection.
        Class.forName("sqlserver.Driver");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("syrator.com");
        // Takes the first launcher match. With none, get(0) throws IndexOutOfBoundsException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity started = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        Db.settle();
        // Null when the activity opened nothing, and then its own name is printed as the end.
        Intent next = shadowOf(started).getNextStartedActivity();
        System.out.println("Started " + started.getLocalClassName() + ", ended on "
                + (next == null ? started.getLocalClassName() : next.getComponent().getShortClassName())
                + ", message: " + ShadowToast.getTextOfLatestToast());
    }
}
