/*
 * Startup screen that tries an automatic login with credentials saved in the local database.
 * onCreate reads the stored mobile number and password into Mob and pass before it starts DoLogin,
 * and this order matters because the task queries with those fields. DoLogin looks for a matching
 * row in MDS_tblStudents. A match opens MainActivity, no match or an exception opens Login, and a
 * null connection opens No_Network.
 */
package syrator.com;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Splace extends AppCompatActivity {
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;
    String Mob,pass;


    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splace);
        databaceHelper = new DatabaceHelper(Splace.this);
        sqlconnection = new SqlConnection();
        readStoredLogin();
        DoLogin dl=new DoLogin();
        dl.execute("");
    }

    /**
     * Takes columns 1 and 2 of the local table as the mobile number and password. The loop keeps
     * the last row, and with no rows both fields stay null.
     */
    private void readStoredLogin() {
        Cursor cursor=databaceHelper.getAllData();
        while(cursor.moveToNext()){
            Mob=cursor.getString(1);
            pass=cursor.getString(2);
        }
        cursor.close();
    }
    public class  DoLogin extends AsyncTask<String, String, String>{
        String z="";
        Boolean isSuccess=false;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(Splace.this,r,Toast.LENGTH_SHORT).show();
            if(isSuccess)
            {
                Intent sc = new Intent(Splace.this, MainActivity.class);
                startActivity(sc);
                finish();
            }

        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Please Check Internet Connection And Try Again";
                    Intent ts1 = new Intent(Splace.this, No_Network.class);
                    startActivity(ts1);

                } else {

                    String query = "Select * from MDS_tblStudents where MobileNo=? and fldPassword=?";

                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, Mob);
                    stmt.setString(2, pass);
                    ResultSet resultSet = stmt.executeQuery();
                    // Any matching row counts as a valid login; none of its columns are read.
                    if (resultSet.next())
                    {
                        z ="Welcome to Syrator";
                        isSuccess = true;
                    }
                    else
                    {
                        // On no match the task opens Login and finishes itself, and isSuccess
                        // stays false so onPostExecute does not also open MainActivity.
                        z = "Please Register or Login";
                        isSuccess = false;
                        Intent sc = new Intent(Splace.this, Login.class);
                        startActivity(sc);
                        finish();
                    }
                    con.close();
                }
            }
            catch (Exception ex)
            {
                // Unlike the null-connection case, an exception sends the user to Login rather
                // than No_Network.
                isSuccess = false;
                z = "Please Check Internet ";
                Intent ts1 = new Intent(Splace.this, Login.class);
                startActivity(ts1);
            }
            return z;
        }
    }
}
