/*
 * Tests Registration for the number 9000000002. Next sends an OTP by loading a URL into a WebView
 * and shows the next form. A matching OTP stores the student and opens Login, and a wrong one is
 * refused. An already registered number is sent to Login.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    Activity registration;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        registration = Robolectric.buildActivity(Registration.class).setup().get();
        ((EditText) registration.findViewById(R.id.userid)).setText("9000000002");
    }

    void submit(String otp) throws Exception {
        // The OTP row is inserted directly, so submit does not depend on Next; 123456 is the code
        // that the right-OTP test types.
        Db.exec("INSERT INTO MDS_tblOTP VALUES ('9000000002', '123456')");
        ((EditText) registration.findViewById(R.id.otp)).setText(otp);
        ((EditText) registration.findViewById(R.id.pass)).setText("secret");
        registration.findViewById(R.id.submit).performClick();
        Db.settle();
    }

    @Test
    public void nextSendsTheOtpBySms() throws Exception {
        registration.findViewById(R.id.Next).performClick();
        Db.settle();
        assertEquals(View.VISIBLE, registration.findViewById(R.id.layoutb).getVisibility());
        // The generated OTP is read back from the table, because the test cannot know its value in
        // advance.
        String otp = Db.one("SELECT OTP FROM MDS_tblOTP WHERE MobileNo = '9000000002'");
        String url = shadowOf((WebView) registration.findViewById(R.id.web1)).getLastLoadedUrl();
        // The trailing & and space stop a longer number, or a code that merely starts with the
        // OTP, from matching.
        assertTrue(url, url.contains("msisdn=9000000002&") && url.contains("msg=" + otp + " "));
    }

    @Test
    public void rightOtpRegisters() throws Exception {
        submit("123456");
        // The password typed on the form must be the one stored for the new number.
        assertEquals("secret", Db.one("SELECT fldPassword FROM MDS_tblStudents WHERE MobileNo = '9000000002'"));
        assertEquals(Login.class.getName(), Db.started(registration));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        submit("654321");
        assertTrue(ShadowToast.showedToast("Invalid OTP."));
        // No student row at all shows that the wrong OTP stored nothing.
        assertNull(Db.one("SELECT ID FROM MDS_tblStudents"));
    }

    @Test
    public void registeredNumberGoesToLogin() throws Exception {
        // With the number already in MDS_tblStudents, Next must give this message and open Login.
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES ('9000000002', 'secret')");
        registration.findViewById(R.id.Next).performClick();
        Db.settle();
        assertTrue(ShadowToast.showedToast("This Mobile No is already Registered."));
        assertEquals(Login.class.getName(), Db.started(registration));
    }
}
