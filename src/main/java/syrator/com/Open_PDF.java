/*
 * Shows one topic's document and details and lets the user bookmark it. onCreate reads the file
 * name and topic ID from the launching Intent and takes the student ID from the local
 * DatabaceHelper table. It then starts IDs, which fetches the topic's chapter, class, topic and
 * subject names for the four TextViews. The document is shown in a WebView through the Google Docs
 * viewer, with a progress dialog while it loads. Tapping Book runs AddPro, which calls
 * MDS_sp_Topic with the student and topic IDs.
 */
package syrator.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Open_PDF extends AppCompatActivity {
    TextView A,B,C,D;
    /**
     * Filename, IDS and ClassIDs come from the Intent and SID from readStudentID; the four name
     * fields are written by IDs on a worker thread and read in its onPostExecute.
     */
    String IDS,ChapterName,Classname,Subject,TopicName,ClassIDs,Filename,SID;
    Button Book;
    LinearLayout Boollet;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    private InterstitialAd interstitial;


    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_open__pdf);
        databaceHelper = new DatabaceHelper(this);
        sqlconnection = new SqlConnection();

        MobileAds.initialize(this,getString(R.string.syrator_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();


        interstitial = new InterstitialAd(this);
        // The interstitial uses the syrator_rewarded_id unit and, as in MainActivity, shows itself
        // from onAdLoaded.
        interstitial.setAdUnitId(getString(R.string.syrator_rewarded_id));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

        Intent k = getIntent();
        Filename = k.getStringExtra("FileName");
        IDS = k.getStringExtra("IDS");
        ClassIDs = k.getStringExtra("ClassIDs");

        // SID must be read before Book can be tapped, since AddPro sends it as the student ID;
        // calling this in onCreate keeps that order.
        readStudentID();

        A = findViewById(R.id.a);
        B = findViewById(R.id.b);
        C = findViewById(R.id.c);
        D = findViewById(R.id.d);
        Book = findViewById(R.id.book);
        Boollet = findViewById(R.id.boollet);

        new IDs().execute("");

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading Data...");
        pd.setCancelable(false);
        WebView webView = findViewById(R.id.pdfView);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        // The file name is appended unescaped, so a null extra yields a path ending in "null".
        // Uri.encode then escapes the whole URL so it fits as the viewer's url query value.
        String url = "http://pdf-host.example/Upload/" + Filename ;
        webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the link keeps navigation inside this WebView instead
            // of handing it to an external browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // show is called on every progress update below 100 and dismiss only at 100; the
                // dialog is not cancelable, so it blocks the screen until loading completes.
                if (progress < 100) {
                    pd.show();
                }
                if (progress == 100) {
                    pd.dismiss();
                }
            }
        });




        Book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                 // The container turns red as soon as the button is tapped, before
                                 // AddPro reports success or failure.
                                 Boollet.setBackgroundDrawable(getResources().getDrawable(R.drawable.redbutton));
                                 new AddPro().execute("");

            }
        });



    }

    public void displayInterstitial(){
        if (interstitial.isLoaded()){
            interstitial.show();
        }

    }



    /**
     * Bookmarks the current topic for the current student; the toast shows the outcome.
     */
    public class AddPro extends AsyncTask<String,String,String> {
        String resultMessage = "";
        Boolean isSuccess = false;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(Open_PDF.this, s, Toast.LENGTH_SHORT).show();
            if (isSuccess) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                java.sql.Connection con = sqlconnection.CONN();
                if (con == null) {
                    resultMessage = "Error in connection with SQL server";
                } else {
                    // Calls MDS_sp_Topic with @SpType = 1, binding SID and IDS as string
                    // parameters.
                    String query = "EXEC [dbo].[MDS_sp_Topic] @SpType = 1, @StudentID = ?, @TopicID = ?" ;
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, SID);
                    preparedStatement.setString(2, IDS);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    // Any returned rows are read and discarded; success depends only on
                    // executeQuery not throwing.
                    while (resultSet.next()){

                    }
                    con.close();
                    resultMessage = "Your Topic has been Bookmarked.";
                    isSuccess = true;
                }
            } catch (Exception ex) {
                isSuccess = false;
                // The exception's toString is appended to the toast text.
                resultMessage = "Wait.........." + ex  ;
            }
            return resultMessage;
        }
    }




    // Keeps the student ID from the last stored row
    private void readStudentID() {
        // Column index 3 is the fourth column; each row overwrites SID, so the last row wins, and
        // an empty table leaves SID null.
        Cursor data = databaceHelper.getAllData();
        while (data.moveToNext()) {
            SID = data.getString(3);
        }
        data.close();
    }



    /**
     * Fetches the names for topic IDS and shows them in A to D.
     */
    public class IDs extends AsyncTask<String,String,String>
    {
        String resultMessage = "";
        List<Map<String, String>> prolist = new ArrayList<Map<String, String>>();
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(String s) {
            Toast.makeText(Open_PDF.this, s, Toast.LENGTH_SHORT).show();
            A.setText(ChapterName);
            B.setText(Classname);
            C.setText(TopicName);
            D.setText(Subject);
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                java.sql.Connection con = sqlconnection.CONN();

                if (con == null) {
                    resultMessage = "Error in connection with SQL server";
                } else {
                    // The WHERE on T.ID limits the result to that topic; if several rows come
                    // back, each one overwrites the four name fields and the last one is shown.
                    String  query = "Select TOP 20 T.ID, T.TopicName, T.FileName , T.classiD, T.SubjectID ,T.ChapterName, SUB.Subject ," +
                            "CLS.fldName from MDS_tblTopics T \n" +
                            "INNER JOIN dbo.MDS_tblSubject SUB ON T.SubjectID = SUB.ID INNER JOIN dbo.MDS_tblMaster CLS" +
                            " ON T.classiD = CLS.ID WHERE     (T.ID = ?)" ;
                    PreparedStatement preparedStatement = con.prepareStatement(query);
                    preparedStatement.setString(1, IDS);
                    ResultSet resultSet = preparedStatement.executeQuery();
                    while (resultSet.next())
                    {
                        Map<String, String> OBJITEM = new HashMap<String, String>();
                        OBJITEM.put("A", resultSet.getString("ChapterName"));
                        OBJITEM.put("B", resultSet.getString("fldName"));
                        OBJITEM.put("C", resultSet.getString("TopicName"));
                        OBJITEM.put("D", resultSet.getString("Subject"));
                        prolist.add(OBJITEM);
                        ChapterName = resultSet.getString("ChapterName");
                        TopicName = resultSet.getString("TopicName");
                        Subject = resultSet.getString("Subject");
                        Classname = resultSet.getString("fldName");
                    }
                    con.close();
                    resultMessage = "Your Topic" ;
                }
            }
            catch (Exception ex)
            {
                // On failure the name fields keep their previous values, which are null on the
                // first load, and the toast shows the exception text.
                resultMessage = "Error retrieving data from table" + ex  ;
            }
            return resultMessage;
        }
    }


}
