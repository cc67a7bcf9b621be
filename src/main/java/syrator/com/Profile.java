/*
 * Shows the signed-in student's profile and a list of bookmarked topics, both read from a remote
 * SQL Server database over a JDBC connection from SqlConnection. onCreate takes StudentID from the
 * local database through readStudentID and then starts LoadBookmarks and LoadProfile, which both
 * bind StudentID into their queries, so it must be read before either task runs. Each task queries
 * in doInBackground and touches views only in onPostExecute on the UI thread. LoadProfile passes
 * its values to the activity through the S-prefixed fields. LoadBookmarks keeps its rows in its
 * own list, which backs the list adapter whose item clicks open Open_PDF.
 */
package syrator.com;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Profile extends AppCompatActivity {
    ListView Alllst;
    DatabaceHelper databaceHelper;
    TextView Name,IDS,Gender,DOB,Email,MobileNo,Classtxt,City,Country, Bookmark;
    SqlConnection sqlconnection;
    Button Update;
    /**
     * The S-prefixed strings are written by LoadProfile on its background thread and shown by its
     * onPostExecute; they stay null when no profile row matches.
     */
    String StudentID,SClasstxt, SName, SIDS,SMobileNo,Sgender,SDOB,SEmail,SCity,SCountry, ClassID, SubjectID,NotIDS, ClassIDs;
    /**
     * FileName, NotIDS and ClassIDs are filled from the tapped bookmark row just before Open_PDF
     * is started.
     */
    String FileName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and out of the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_profile);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);
        Name = findViewById(R.id.name);
        IDS = findViewById(R.id.ids);
        DOB = findViewById(R.id.dob);
        Gender = findViewById(R.id.gender);
        Email = findViewById(R.id.email);
        MobileNo = findViewById(R.id.mobileno);
        Classtxt = findViewById(R.id.classtxt);
        City = findViewById(R.id.city);
        Country = findViewById(R.id.country);
        Update = findViewById(R.id.update);
        Bookmark = findViewById(R.id.bookmark);
        Alllst = findViewById(R.id.lstall);
        // StudentID must be set here, before LoadBookmarks starts, because its query binds this
        // value.
        readStudentID();
        new LoadBookmarks().execute("");
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Profile.this , Profile_Update.class);
                startActivity(intent);

            }
        });
        Bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        readStudentID();
        new LoadProfile().execute("");



    }






    // The student ID is taken from the last row stored in the local database
    private void readStudentID() {
        // Column index 3 of each getAllData row holds the ID. With an empty table the loop never
        // runs and StudentID keeps its earlier value, null on the first call; a null parameter
        // makes the ID comparison in both queries match no row.
        Cursor res = databaceHelper.getAllData();
        while (res.moveToNext()){
            StudentID = res.getString(3);

        }
        res.close();
    }

    public class LoadProfile extends AsyncTask<String,String,String> {
        String z ="";
        List<Map<String, String>> prolist = new ArrayList<>();



        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String r) {
            // Runs on the UI thread after doInBackground returns. On a failed connection or query
            // the fields keep null or earlier values, and the result string r is not shown.
            Name.setText(SName);
            IDS.setText(SIDS);
            Gender.setText(Sgender);
            DOB.setText(SDOB);
            Email.setText(SEmail);
            MobileNo.setText(SMobileNo);
            Classtxt.setText(SClasstxt);
            City.setText(SCity);
            Country.setText(SCountry);
        }
        @Override
        protected String doInBackground(String... strings) {



            try {
                Connection con = sqlconnection.CONN();
                if (con == null){
                    z = "Error in connection with SQL server";
                }
                else {
                    // Style 105 in convert formats DOB as dd-mm-yyyy text. The inner join means a
                    // student whose classiD has no MDS_tblMaster row returns nothing.
                    String query = "Select S.ID, S.StudentName,S.fldName,S.gender,convert(varchar, S.DOB, 105) As DOB,S.MobileNo,S.EmailID,S.HomeCity,S.Country,CLS.fldName as ClassName from MDS_tblStudents S INNER JOIN dbo.MDS_tblMaster CLS ON S.classiD = CLS.ID WHERE(S.ID = ?)";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, StudentID);
                    ResultSet rs = stmt.executeQuery();

                    // If several rows came back, each one overwrites the S fields, so the last
                    // row's values are shown.
                    while (rs.next()){
                        Map<String, String> datanum =  new HashMap<>();

                        datanum.put("A", rs.getString("fldName"));
                        datanum.put("B", rs.getString("StudentName"));
                        datanum.put("C", rs.getString("gender"));
                        datanum.put("D", rs.getString("DOB"));
                        datanum.put("E", rs.getString("EmailID"));
                        datanum.put("F", rs.getString("MobileNo"));
                        datanum.put("G", rs.getString("ClassName"));
                        datanum.put("H", rs.getString("HomeCity"));
                        datanum.put("I", rs.getString("Country"));

                        // fldName feeds the Name view and StudentName feeds the IDS view through
                        // onPostExecute.
                        SName = rs.getString("fldName");
                        SIDS = rs.getString("StudentName");
                        Sgender = rs.getString("gender");
                        SDOB = rs.getString("DOB");
                        SEmail = rs.getString("EmailID");
                        SMobileNo = rs.getString("MobileNo");
                        SClasstxt = rs.getString("ClassName");
                        SCity = rs.getString("HomeCity");
                        SCountry = rs.getString("Country");



                        prolist.add(datanum);


                    }

                    con.close();
                    // This status string only replaces the error text; onPostExecute does not read
                    // it.
                    z = "Proifile";
                }}catch(Exception ex){
                z = "Error retrieving data from table" + ex;
            }

            return z;
        }
    }
    /**
     * Loads up to 20 bookmarked topics for StudentID and binds them to Alllst. Each row is a map
     * keyed A to G, and the same keys are used by the adapter and the click handler.
     */
    public class LoadBookmarks extends AsyncTask<String,String,String> {
        String z ="";
        List<Map<String, String>> prolist = new ArrayList<>();



        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String r) {
            // r is either Your Bookmark or an error message that includes the exception text.
            Toast.makeText(Profile.this , r , Toast.LENGTH_SHORT).show();
            // Keys and view IDs pair by position: A goes to R.id.a and G goes to R.id.g in the
            // toplst row layout.
            final String[] from = new String[]{"A","B" ,"C" ,"D","E","F","G"};
            final int[] to = new int[]{R.id.a, R.id.b,R.id.c,R.id.d, R.id.e,R.id.f,R.id.g};

            // If the query failed, prolist is empty and the list shows no rows.
            final SimpleAdapter ADA = new SimpleAdapter(Profile.this,prolist,R.layout.toplst,from,to);
            Alllst.setAdapter(ADA);


            Alllst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The cast holds because doInBackground stores only HashMap instances in
                    // prolist.
                    HashMap<String, String> val = (HashMap<String, String>) ADA.getItem(position);

                    // E carries the topic's file name, F its topic ID and G its class ID, which
                    // are passed to Open_PDF as extras.
                    FileName = val.get("E");
                    NotIDS = val.get("F");
                    ClassIDs = val.get("G");
                    Intent intent = new Intent(Profile.this, Open_PDF.class);

                    intent.putExtra("FileName", FileName);
                    intent.putExtra("IDS", NotIDS);
                    intent.putExtra("ClassIDs", ClassIDs);


                    startActivity(intent);
                }
            });

        }
        @Override
        protected String doInBackground(String... strings) {



            try {
                Connection con = sqlconnection.CONN();
                if (con == null){
                    z = "Error in connection with SQL server";
                }
                else {
                    // Without an ORDER BY, the server decides which 20 bookmarks are returned when
                    // there are more. The inner joins drop any bookmark whose topic, subject or
                    // class row is missing.
                    String query = "SELECT  TOP (20) T.ID, T.TopicName, T.FileName, T.ClassID, T.SubjectID, T.ChapterName, SUB.Subject, CLS.fldName, dbo.MDS_tblBookmarks.StudentID FROM         dbo.MDS_tblTopics AS T INNER JOIN dbo.MDS_tblSubject AS SUB ON T.SubjectID = SUB.ID INNER JOIN dbo.MDS_tblMaster AS CLS ON T.ClassID = CLS.ID INNER JOIN dbo.MDS_tblBookmarks ON T.ID = dbo.MDS_tblBookmarks.TopicsID WHERE     (dbo.MDS_tblBookmarks.StudentID = ?)";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, StudentID);
                    ResultSet rs = stmt.executeQuery();

                    while (rs.next()){
                        Map<String, String> datanum =  new HashMap<>();

                        // Keys A to D are shown in the row. E to G are stored only for the click
                        // handler.
                        datanum.put("A", rs.getString("ChapterName"));
                        datanum.put("B", rs.getString("fldName"));
                        datanum.put("C", rs.getString("TopicName"));
                        datanum.put("D", rs.getString("Subject"));
                        datanum.put("E", rs.getString("FileName"));
                        datanum.put("F", rs.getString("ID"));
                        datanum.put("G", rs.getString("ClassID"));




                        prolist.add(datanum);


                    }

                    con.close();
                    z = "Your Bookmark";
                }}catch(Exception ex){
                z = "Error retrieving data from table" + ex;
            }

            return z;
        }
    }
}
