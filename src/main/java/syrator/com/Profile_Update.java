/*
 * Lets the student edit profile fields and choose a class, then writes them to the MDS_tblStudents
 * row whose ID comes from the local database. onCreate reads StudentID, attaches a date picker to
 * the DOB field and a tap on the class field that shows the class panel, and starts Classlst,
 * which fills that panel from MDS_tblMaster. Tapping a class stores its ID in ClassID and hides
 * the panel again. The Update button runs UpdatePro, which binds the form text with ClassID and
 * StudentID into an UPDATE. On success it reopens Profile and closes this screen, while connection
 * errors in either task open Data_Con.
 */
package syrator.com;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile_Update extends AppCompatActivity {
    private ImageView progressImage;
    LinearLayout Prgbar;
    /**
     * ClassID stays null until a class is tapped; the UPDATE then keeps the stored class through
     * coalesce.
     */
    String ClassID, StudentID;
    EditText Name, Gender, Emailid, City , Country;
    TextView DOB,CLASSTXT;
    Button Update;
    DatabaceHelper databaceHelper;
    LinearLayout clslat;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    /**
     * Filled from the current time on each DOB tap to give the date picker its starting date.
     */
    int year,month,dayOfMonth;
    SqlConnection sqlconnection;
    ListView Classlst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile__update);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Animation rotateClockwise = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        progressImage = findViewById(R.id.prb);
        progressImage.startAnimation(rotateClockwise);
        Name = findViewById(R.id.nametxt);
        Gender = findViewById(R.id.gendertxt);
        Emailid = findViewById(R.id.emailidtxt);
        City = findViewById(R.id.citytxt);
        Prgbar = findViewById(R.id.probar);
        // Kept hidden until UpdatePro's onPreExecute shows it for the duration of the save.
        Prgbar.setVisibility(View.INVISIBLE);
        clslat = findViewById(R.id.clslat);
        Update = findViewById(R.id.reg);
        Classlst = findViewById(R.id.classlst);
        Country = findViewById(R.id.countrytxt);
        DOB = findViewById(R.id.dobtxt);
        CLASSTXT = findViewById(R.id.classtxt);
        // The class list panel stays hidden until the class field is tapped, and a class choice
        // hides it again.
        clslat.setVisibility(View.INVISIBLE);
        readStudentID();
        DOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date every time, not on the date already in the
                // field.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog = new DatePickerDialog(Profile_Update.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1, and no part is
                                // zero-padded, so month index 0 with day 5 is written as -1-5
                                // after the year. This text is sent to the DOB column as is.
                                DOB.setText(year + "-" + ( monthOfYear + 1 ) + "-" + dayOfMonth);                            }
                        }, year, month, dayOfMonth);
                datePickerDialog.show();
            }
        });
        CLASSTXT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clslat.setVisibility(View.VISIBLE);
            }
        });
        // Classes are loaded once per activity creation; the list is not refreshed afterwards.
        new Classlst().execute("");
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created for each click because an AsyncTask instance can be
                // executed only once.
                new UpdatePro().execute("");
            }
        });




    }

    public class Classlst extends AsyncTask<String,String,String>{

        String z ="";
        List<Map<String, String>> prolist = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String r) {
            // r is Select class after a good load, or the connection message otherwise.
            Toast.makeText(Profile_Update.this, r, Toast.LENGTH_SHORT).show();

            final String[] from = new String[]{"A","B"};
            final int[] to = new int[]{R.id.a, R.id.b};

            final SimpleAdapter ADA = new SimpleAdapter(Profile_Update.this,prolist,R.layout.classlst,from,to);
            Classlst.setAdapter(ADA);





            Classlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // In each map B holds the class ID used by the UPDATE and A holds the name
                    // shown in the field.
                    HashMap<String, String> val = (HashMap<String, String>) ADA.getItem(position);

                    ClassID = val.get("B");
                    String Class = val.get("A");
                    CLASSTXT.setText(Class);
                    clslat.setVisibility(View.INVISIBLE);
                }
            });









        }
        @Override
        protected String doInBackground(String... strings) {
            try{
                Connection con = sqlconnection.CONN();
                if (con == null){
                    z= "Please Check Internet Connection And Try Again";
                    // When no connection is available, Data_Con is opened and the class list stays
                    // empty.
                    Intent intent = new Intent(Profile_Update.this,Data_Con.class);
                    startActivity(intent);

                }
                else {
                    // Only MDS_tblMaster rows whose tType is CLASS are offered as classes.
                    String query = "Select * from MDS_tblMaster where tType='CLASS'";
                    PreparedStatement stmt = con.prepareStatement(query);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()){
                        Map<String, String> datanum =  new HashMap<>();
                        datanum.put("A", rs.getString("fldName"));
                        datanum.put("B", rs.getString("ID"));

                        prolist.add(datanum);


                    }
                    con.close();
                    z = "Select class";
                }
            }
            catch(Exception ex){
                z = "Please Check Internet Connection And Try Again";
                Intent intent = new Intent(Profile_Update.this,Data_Con.class);
                startActivity(intent);
            }
            return z;
        }
    }
    public class UpdatePro extends AsyncTask<String,String,String>{
        String z ="";

        /**
         * Becomes true only after executeUpdate returns without an exception; onPostExecute uses
         * it to decide whether to return to Profile.
         */
        Boolean isSuccess = false;

        String UpdatedBy = "0";

        @Override
        protected void onPreExecute()
        {
            Prgbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r)
        {
            Toast.makeText(Profile_Update.this, r, Toast.LENGTH_SHORT).show();
            // Failure paths already call finish in doInBackground, so only the success case needs
            // to open Profile here. A fresh Profile instance reruns LoadProfile and shows the
            // saved values.
            if(isSuccess)
            {
                Prgbar.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(Profile_Update.this,Profile.class);
                startActivity(intent);
                finish();
            }
        }


        @Override
        protected String doInBackground(String... strings)
        {
            try
            {
                Connection con = sqlconnection.CONN();

                if (con == null)
                {
                    z= "Please Check Internet Connection And Try Again";
                    Intent intent = new Intent(Profile_Update.this,Data_Con.class);
                    startActivity(intent);
                    finish(); }

                else
                {
                    // Every text field overwrites its column, even when it is empty. Only the
                    // class column falls back to its stored value through coalesce when ClassID is
                    // null. Parameter order must match the setString indexes below, with StudentID
                    // last for the WHERE clause.
                    String query = "Update MDS_tblStudents set fldName=?,Gender=?,DOB=?,EmailID=?,ClassID=coalesce(?,ClassID),HomeCity=?,Country=? where ID=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, Name.getText().toString());
                    stmt.setString(2, Gender.getText().toString());
                    stmt.setString(3, DOB.getText().toString());
                    stmt.setString(4, Emailid.getText().toString());
                    stmt.setString(5, ClassID);
                    stmt.setString(6, City.getText().toString());
                    stmt.setString(7, Country.getText().toString());
                    stmt.setString(8, StudentID);
                    stmt.executeUpdate();
                    con.close();
                    z = "Successful Update";
                    isSuccess = true;


                }
            }
            catch (Exception ex)
            {
                // Any exception, including an SQL error that is not about connectivity, leads to
                // the same connection message, Data_Con and finish.
                isSuccess = false;
                z = "Please Check Internet Connection And Try Again";
                Intent intent = new Intent(Profile_Update.this,Data_Con.class);
                startActivity(intent);
                finish();
            }
            return z;
        }

    }
    // The student ID is taken from the last row stored in the local database
    private void readStudentID() {
        // Same lookup as in Profile: column 3 of the last local row. With an empty table StudentID
        // stays null and the UPDATE changes no row.
        Cursor res = databaceHelper.getAllData();
        while (res.moveToNext()){
            StudentID = res.getString(3);
            }
        res.close();
    }
}
