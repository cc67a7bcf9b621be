/*
 * Lets the user browse study topics held in a remote SQL database and open one as a document. On
 * creation it starts three AsyncTasks that load the recent topics into Alllst and fill the class
 * and subject pickers. Picking a class or subject stores its ID in ClassID or SubjectID and runs
 * FALLlode, which reloads Alllst filtered by both IDs. Tapping a topic row starts Open_PDF with
 * that row's file name and topic ID. Every task opens its own connection through
 * SqlConnection.CONN() and starts Data_Con when the connection is null or an exception is thrown.
 */
package syrator.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    Button Profile;
    TextView Classtxt, Subjecttxt;
    ListView Classlst, Subjectlst,Alllst;
    SqlConnection sqlconnection;
    /**
     * ClassID and SubjectID start at "0" and are sent as they are to MDS_sp_Topic by FALLlode, so
     * choosing only a class queries with SubjectID "0" until a subject is picked. FileName, IDS
     * and ClassIDs hold the last tapped topic's values that are passed to Open_PDF.
     */
    String FileName, IDS, ClassIDs, ClassID = "0", SubjectID = "0";
    LinearLayout Listlayout;
    private InterstitialAd interstitial;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main);
          sqlconnection = new SqlConnection();
        Classlst = findViewById(R.id.classlst);
        Subjectlst = findViewById(R.id.subjectlst);
        Alllst = findViewById(R.id.lstall);
        Subjecttxt = findViewById(R.id.subjecttxt);
        Classtxt = findViewById(R.id.classtxt);
        Listlayout = findViewById(R.id.listlayout);
        // The picker overlay and both lists start hidden; the Classtxt and Subjecttxt click
        // handlers reveal the overlay with one list, and an item click in either list hides them
        // again.
        Listlayout.setVisibility(View.INVISIBLE);
        Classlst.setVisibility(View.INVISIBLE);
        Subjectlst.setVisibility(View.INVISIBLE);

        Profile = findViewById(R.id.profile);
        Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent n = new Intent(MainActivity.this, Profile.class);
                startActivity(n);

            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        MobileAds.initialize(this,getString(R.string.syrator_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is shown from onAdLoaded, so it pops up as soon as loading finishes
        // rather than at a chosen point in the flow.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.syrator_interstitial_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        // Banner Add
        mAdView = findViewById(R.id.adView);
        AdRequest adRequests = new AdRequest.Builder().build();
        mAdView.loadAd(adRequests);


        Classtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (SubjectID) {
                    case "0":
                        SubjectID = "0";
                        break;
                }

                // Shows the overlay with only the class list; the subject list is hidden so the
                // two never overlap.
                Listlayout.setVisibility(View.VISIBLE);
                Classlst.setVisibility(View.VISIBLE);
                Subjectlst.setVisibility(View.INVISIBLE);
            }
        });

        Subjecttxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (ClassID) {
                    case "0":
                        ClassID = "0";
                        break;
                }
                Listlayout.setVisibility(View.VISIBLE);
                Classlst.setVisibility(View.INVISIBLE);
                Subjectlst.setVisibility(View.VISIBLE);

            }
        });


        // AsyncTask.execute runs tasks one after another on a shared serial executor, so the
        // recent topics load first, then the classes, then the subjects. The class and subject
        // lists stay empty and unclickable until their own task's onPostExecute sets the adapter.
        new ALLlode().execute("");
        new MainActivity.Classlst().execute("");
        new MainActivity.Subjectlist().execute("");
    }
    /**
     * Guarded by isLoaded, so a call made before the ad has finished loading does nothing.
     */
    public void displayInterstitial(){
        if (interstitial.isLoaded()){
            interstitial.show();
        }

    }

    /**
     * Loads class names and IDs for the class picker. doInBackground fills prolist on a worker
     * thread, and onPostExecute binds it to the Classlst view on the UI thread; an AsyncTask
     * instance can run only once, so a new one is created for each load.
     */
    public class Classlst extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String s) {
            // The toast shows whatever doInBackground returned, either the success text or the
            // connection error message.
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            // SimpleAdapter pairs keys with views by position: key "A" (class name) fills R.id.a
            // and key "B" (ID) fills R.id.b in each classlst row.
            String[] lstsource = {"A","B"};
            int[] lstviews = {R.id.a, R.id.b};
            final SimpleAdapter ADA = new SimpleAdapter(MainActivity.this, prolist, R.layout.classlst, lstsource, lstviews);
            Classlst.setAdapter(ADA);
            Classlst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because every prolist entry is created as a HashMap in
                    // doInBackground.
                    HashMap<String,Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    // For example, tapping a row {A: name, B: "7"} sets ClassID to "7", shows the
                    // name in Classtxt, closes the overlay and starts FALLlode with ClassID "7"
                    // and the current SubjectID.
                    ClassID = (String) obj.get("B");
                    String title=(String)obj.get("A");
                    Classtxt.setText(title);
                    Listlayout.setVisibility(View.INVISIBLE);
                    Classlst.setVisibility(View.INVISIBLE);
                    Subjectlst.setVisibility(View.INVISIBLE);
                    new MainActivity.FALLlode().execute("");
                }
            });


        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                // A null connection is handled like an exception: the toast text is set and
                // Data_Con is started, and prolist stays empty, so the list binds with no rows.
                java.sql.Connection con = sqlconnection.CONN();
                if (con == null) {
                    resultMessage = "Please Check Internet Connection And Try Again";
                    Intent k = new Intent(MainActivity.this, Data_Con.class);
                    startActivity(k);
                } else {
                    // Classes are the MDS_tblMaster rows whose tType is 'CLASS'; fldName gives the
                    // display name and ID the key.
                    String query = "Select * from MDS_tblMaster where tType='CLASS'";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet resultSet = preparedStatement.executeQuery();

                    while (resultSet.next())
                    {
                        Map<String, String> OBJITEM = new HashMap<String, String>();
                        OBJITEM.put("A", resultSet.getString("fldName"));
                        OBJITEM.put("B", resultSet.getString("ID"));
                        prolist.add(OBJITEM);
                    }
                    con.close();
                    resultMessage = "Select class";
                }
            }
            catch (Exception ex)
            {
                resultMessage = "Please Check Internet Connection And Try Again";
                Intent k = new Intent(MainActivity.this, Data_Con.class);
                startActivity(k);
            }
            return resultMessage;
        }
    }

    /**
     * Follows the same flow as Classlst but for subjects, filling Subjectlst and, on selection,
     * SubjectID.
     */
    public class Subjectlist extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            String[] lstsource = {"A","B"};
            int[] lstviews = {R.id.a,R.id.b};
            final SimpleAdapter ADA = new SimpleAdapter(MainActivity.this, prolist, R.layout.classlst, lstsource, lstviews);
            Subjectlst.setAdapter(ADA);
            Subjectlst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String,Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    String title=(String)obj.get("A");
                    // The picked subject's ID replaces SubjectID before FALLlode runs, so the
                    // topic query uses it together with whatever ClassID is current.
                    SubjectID = (String) obj.get("B");
                    Subjecttxt.setText(title);
                    Listlayout.setVisibility(View.INVISIBLE);
                    Classlst.setVisibility(View.INVISIBLE);
                    Subjectlst.setVisibility(View.INVISIBLE);

                    new MainActivity.FALLlode().execute("");
                }
            });


        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                java.sql.Connection con = sqlconnection.CONN();
                if (con == null) {
                    resultMessage = "Please Check Internet Connection And Try Again";
                    Intent k = new Intent(MainActivity.this, Data_Con.class);
                    startActivity(k);
                } else {
                    // Lists all subjects; the Subject column supplies the row text and ID the key.
                    String query = "Select * from MDS_tblSubject";
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet resultSet = preparedStatement.executeQuery();

                    while (resultSet.next())
                    {
                        Map<String, String> OBJITEM = new HashMap<String, String>();
                        OBJITEM.put("A", resultSet.getString("Subject"));
                        OBJITEM.put("B", resultSet.getString("ID"));
                        prolist.add(OBJITEM);
                    }
                    con.close();
                    resultMessage = "Your Subject";
                }
            }
            catch (Exception ex)
            {
                resultMessage = "Please Check Internet Connection And Try Again";
                Intent k = new Intent(MainActivity.this, Data_Con.class);
                startActivity(k);
            }
            return resultMessage;
        }
    }

    /**
     * Reloads Alllst with topics filtered by the selected ClassID and SubjectID, replacing the
     * adapter and click listener set by ALLlode.
     */
    public class FALLlode extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            // Seven keys map in order onto seven toplst views, R.id.a through R.id.g; the "G" key
            // adds the topic's ClassID, which ALLlode rows lack.
            String[] lstsource = {"A","B","C","D","E","F","G"};
            int[] lstviews = {R.id.a,R.id.b,R.id.c,R.id.d,R.id.e,R.id.f,R.id.g};
            final SimpleAdapter ADA = new SimpleAdapter(MainActivity.this, prolist, R.layout.toplst, lstsource, lstviews);
            Alllst.setAdapter(ADA);
            Alllst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String,Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    // E, F and G are the FileName, topic ID and ClassID columns stored in
                    // doInBackground; they go to Open_PDF as extras under the names it reads back.
                    FileName = (String) obj.get("E");
                    IDS = (String) obj.get("F");
                    ClassIDs = (String) obj.get("G");
                    Intent k = new Intent(MainActivity.this, Open_PDF.class);
                    k.putExtra("FileName",FileName);
                    k.putExtra("IDS",IDS);
                    k.putExtra("ClassIDs",ClassIDs);
                    startActivity(k);

                }
            });
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                java.sql.Connection con = sqlconnection.CONN();
                if (con == null) {
                    resultMessage = "Please Check Internet Connection And Try Again";
                    Intent k = new Intent(MainActivity.this, Data_Con.class);
                    startActivity(k);
                } else {

                    // The stored procedure receives both IDs as string parameters; their values
                    // are read when doInBackground runs, so a selection made after the task has
                    // started does not affect it.
                    String query = "EXEC MDS_sp_Topic @ClassID=?, @SubjectID=?";

                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, ClassID);
                    preparedStatement.setString(2, SubjectID);

                    ResultSet resultSet = preparedStatement.executeQuery();

                    // Each result row becomes one map keyed A to G, in the same order as the
                    // layout's views.
                    while (resultSet.next())
                    {
                        Map<String, String> OBJITEM = new HashMap<String, String>();
                        OBJITEM.put("A", resultSet.getString("ChapterName"));
                        OBJITEM.put("B", resultSet.getString("ClassName"));
                        OBJITEM.put("C", resultSet.getString("TopicName"));
                        OBJITEM.put("D", resultSet.getString("Subject"));
                        OBJITEM.put("E", resultSet.getString("FileName"));
                        OBJITEM.put("F", resultSet.getString("ID"));
                        OBJITEM.put("G", resultSet.getString("ClassID"));
                        prolist.add(OBJITEM);
                    }
                    con.close();
                    resultMessage = "Your Topic";
                }
            }
            catch (Exception ex)
            {
                resultMessage = "Please Check Internet Connection And Try Again";
                Intent k = new Intent(MainActivity.this, Data_Con.class);
                startActivity(k);
            }
            return resultMessage;
        }

    }


    /**
     * Loads every topic, highest ID first, into Alllst when the screen opens.
     */
    public class ALLlode extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
            String[] lstsource = {"A","B","C","D","E","F"};
            int[] lstviews = {R.id.a,R.id.b,R.id.c,R.id.d,R.id.e,R.id.f};
            final SimpleAdapter ADA = new SimpleAdapter(MainActivity.this, prolist, R.layout.toplst, lstsource, lstviews);
            Alllst.setAdapter(ADA);
            Alllst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HashMap<String,Object> obj = (HashMap<String, Object>) ADA.getItem(position);
                    // Rows from this list carry no ClassID, so Open_PDF receives no ClassIDs extra
                    // and its getStringExtra call returns null.
                    FileName = (String) obj.get("E");
                    IDS = (String) obj.get("F");
                    Intent k = new Intent(MainActivity.this, Open_PDF.class);
                    k.putExtra("FileName",FileName);
                    k.putExtra("IDS",IDS);
                    startActivity(k);
                }
            });
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                java.sql.Connection con = sqlconnection.CONN();
                if (con == null) {
                    resultMessage = "Please Check Internet Connection And Try Again";
                    Intent k = new Intent(MainActivity.this, Data_Con.class);
                    startActivity(k);
                } else {
                    // Joins each topic to its subject and class so a row can show names instead of
                    // IDs; the inner joins drop any topic whose SubjectID or classiD has no match.
                    // ORDER BY ID DESC puts the highest topic ID first.
                    String  query = "Select T.ID, T.TopicName, T.FileName , T.classiD, T.SubjectID ,T.ChapterName, SUB.Subject ,CLS.fldName from MDS_tblTopics T " +
                            "INNER JOIN dbo.MDS_tblSubject SUB ON T.SubjectID = SUB.ID  INNER JOIN dbo.MDS_tblMaster CLS ON T.classiD = CLS.ID ORDER BY ID DESC " ;
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next())
                    {
                        Map<String, String> OBJITEM = new HashMap<String, String>();
                        OBJITEM.put("A", resultSet.getString("ChapterName"));
                        OBJITEM.put("B", resultSet.getString("fldName"));
                        OBJITEM.put("C", resultSet.getString("TopicName"));
                        OBJITEM.put("D", resultSet.getString("Subject"));
                        OBJITEM.put("E", resultSet.getString("FileName"));
                        OBJITEM.put("F", resultSet.getString("ID"));
                        prolist.add(OBJITEM);
                    }
                    con.close();
                    resultMessage = "Select Recent Topic";
                }
            }
            catch (Exception ex)
            {
                resultMessage = "Please Check Internet Connection And Try Again";
                Intent k = new Intent(MainActivity.this, Data_Con.class);
                startActivity(k);
            }
            return resultMessage;
        }


    }


}
