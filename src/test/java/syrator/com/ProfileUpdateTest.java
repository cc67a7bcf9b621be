/*
 * Tests Profile_Update for student 1. The first test picks a class from the list and a date in the
 * picker, types the other fields, then checks every stored column, the success message and the
 * move to Profile. The second checks that saving without picking a class keeps the ClassID already
 * stored.
 */
package syrator.com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpdateTest {
    @Test
    public void updateIsStoredAndProfileShown() throws Exception {
        Db.reset();
        Db.topics();
        // After reset this server row gets ID 1, which matches the student ID stored locally on
        // the next line.
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword) VALUES ('9000000001', 'secret')");
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "1");
        Activity update = Robolectric.buildActivity(Profile_Update.class).setup().get();
        Db.settle();

        update.findViewById(R.id.classtxt).performClick();
        // Tapping the class field must show the clslat panel that holds the class list.
        assertEquals(View.VISIBLE, update.findViewById(R.id.clslat).getVisibility());
        ((ListView) update.findViewById(R.id.classlst)).performItemClick(null, 1, 0);
        // Position 1 is Class 7, whose ID 2 appears later as the stored ClassID.
        assertEquals("Class 7", ((TextView) update.findViewById(R.id.classtxt)).getText().toString());
        update.findViewById(R.id.dobtxt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March and the saved DOB is 2008-03-09.
        picker.updateDate(2008, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Db.settle();
        int[] ids = {R.id.nametxt, R.id.gendertxt, R.id.emailidtxt, R.id.citytxt, R.id.countrytxt};
        String[] typed = {"Asha Rao", "F", "asha@mail.example", "Pune", "India"};
        for (int i = 0; i < ids.length; i++) ((EditText) update.findViewById(ids[i])).setText(typed[i]);
        update.findViewById(R.id.reg).performClick();
        Db.settle();

        // concat_ws joins the seven columns with |, so one string checks them all; ClassID 2 is
        // the class picked above.
        assertEquals("Asha Rao|F|2008-03-09|asha@mail.example|2|Pune|India", Db.one(
                "SELECT concat_ws('|', fldName, Gender, DOB, EmailID, ClassID, HomeCity, Country) FROM MDS_tblStudents WHERE ID = 1"));
        assertEquals("Successful Update", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile.class.getName(), Db.started(update));
    }

    @Test
    public void updateWithoutPickingAClassKeepsTheClass() throws Exception {
        Db.reset();
        // The server already holds ClassID 2, and this test seeds no classes, so no class can be
        // picked.
        Db.exec("INSERT INTO MDS_tblStudents (MobileNo, fldPassword, ClassID) VALUES ('9000000001', 'secret', 2)");
        new DatabaceHelper(RuntimeEnvironment.getApplication()).insertData("9000000001", "secret", "1");
        Activity update = Robolectric.buildActivity(Profile_Update.class).setup().get();
        Db.settle();
        ((TextView) update.findViewById(R.id.dobtxt)).setText("2008-03-09");
        update.findViewById(R.id.reg).performClick();
        Db.settle();
        assertEquals("Successful Update", ShadowToast.getTextOfLatestToast());
        // ClassID is still 2 after the save.
        assertEquals("2", Db.one("SELECT ClassID FROM MDS_tblStudents WHERE ID = 1"));
    }
}
