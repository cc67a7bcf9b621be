/*
 * Runs a two-step sign-up for a mobile number against a remote database stored procedure. Tapping
 * Next starts OtpSent, which calls the procedure with SpType 13: status "0" swaps layout A for
 * layout B and loads an SMS request in the hidden WebView, and "-1" sends the user to Login.
 * Tapping Submit starts Reg, which calls SpType 14 with number, password and OTP, and status "0"
 * opens Login. Both tasks share the ParamValue and ParamError fields. They write them on the
 * background thread and read them back in onPostExecute.
 */
package syrator.com;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Registration extends AppCompatActivity {
    EditText MobileNo, Otp, Password;
    SqlConnection sqlconnection;
    Button Next, Submit;
    DatabaceHelper databaceHelper;
    LinearLayout Prgbar,LayoutA,LayoutB;
    private WebView web1;
    /**
     * ParamValue is the status code and ParamError the value that comes with it. A query that
     * returns no rows leaves the previous task's values in place, so Reg can see what OtpSent
     * stored.
     */
    String ParamValue,ParamError;
    private ImageView progressImage;

    @SuppressLint({"SetJavaScriptEnabled", "WrongViewCast"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen, including the password and OTP fields, out of screenshots
        // and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_registration);
        sqlconnection = new SqlConnection();
        databaceHelper = new DatabaceHelper(this);

        sqlconnection = new SqlConnection();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_clockwise);
        progressImage = findViewById(R.id.prb);
        progressImage.startAnimation(rotateAnimation);
        web1 = findViewById(R.id.web1);
        // The WebView is never made visible; in OtpSent case "0" it only loads the request URL.
        web1.setVisibility(LinearLayout.INVISIBLE);
        Prgbar = findViewById(R.id.probar);
        Prgbar.setVisibility(LinearLayout.INVISIBLE);
        LayoutA= findViewById(R.id.layouta);

        LayoutB= findViewById(R.id.layoutb);
        // Layout B holds the OTP and password fields and stays hidden until OtpSent gets status
        // "0".
        LayoutB.setVisibility(LinearLayout.INVISIBLE);
        MobileNo = findViewById(R.id.userid);
        Otp = findViewById(R.id.otp);
        Next = findViewById(R.id.Next);
        Password = findViewById(R.id.pass);
        Submit = findViewById(R.id.submit);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OtpSent otpsent = new OtpSent();
                // Each tap creates a new task, because an AsyncTask instance can run only once;
                // doInBackground ignores the empty argument.
                otpsent.execute("");
            }
        });
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Reg des = new Reg();
                des.execute("");
            }
        });
    }
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back first steps through the hidden WebView's history and only then falls through to the
        // default behaviour.
        if ((KeyCode == KeyEvent.KEYCODE_BACK) && web1.canGoBack()) {
            web1.goBack();
            return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
    /**
     * This class shares its simple name with android.webkit.WebViewClient, so inside this activity
     * WebViewClient means this class, including in Mybrowser's extends clause.
     */
    public class WebViewClient extends android.webkit.WebViewClient {

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the URL in the same view and returning true keeps redirects inside the WebView
         * instead of handing them to another app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }

    private class Mybrowser extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Step one asks the server, with SpType 13, whether this mobile number can register.
     */
    public class OtpSent extends AsyncTask<String, String, String> {
        /**
         * z becomes the toast text: the mobile number on success, an error message otherwise.
         */
        String z = "";
        Boolean isSuccess = false;
                @Override
        protected void onPreExecute() {
            Prgbar.setVisibility(LinearLayout.VISIBLE);
        }
        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(Registration.this, r, Toast.LENGTH_SHORT).show();
            // isSuccess is true only when a connection was made and the query finished without an
            // exception; otherwise only the toast is shown.
            if (isSuccess) {
                // A status of "0" shows the OTP step, "-1" means the number is already registered
                // and opens Login, and any other code asks the user to try again.
                switch (ParamValue){
                    case "0":
                        LayoutB.setVisibility(LinearLayout.VISIBLE);
                        LayoutA.setVisibility(LinearLayout.INVISIBLE);
                        Prgbar.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Your otp has been sent your mobile No.", Toast.LENGTH_SHORT).show();

                        web1.setWebViewClient(new Mybrowser());
                        // The OTP returned by the server is delivered through the SMS gateway
                        String url = "http://203.0.113.10/vendorsms/pushsms.aspx?clientid=YOUR_CLIENT_ID&apikey=YOUR_API_KEY&msisdn=" + MobileNo.getText() + "&sid=EDUNOT&msg=" + ParamError + " is your secret One time password (OTP) to login to your Syrator Account.&fl=0&gwid=2";
                        // JavaScript is turned on and this activity's client is set, so the
                        // gateway page and any redirects load inside the hidden view.
                        web1.getSettings().setJavaScriptEnabled(true);
                        web1.setWebViewClient(new WebViewClient());
                        web1.loadUrl(url);
                        break;
                    case "-1":
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "This Mobile No is already Registered.", Toast.LENGTH_SHORT).show();
                        Intent logi = new Intent(Registration.this, Login.class);
                        startActivity(logi);
                        finish();
                        break;
                    default:
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Sorry try again.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Please Check Internet Connection And Try Again";
                    Intent ts1 = new Intent(Registration.this, No_Network.class);
                    startActivity(ts1);
                } else {
                    PreparedStatement prepare = con.prepareStatement("EXEC [dbo].[MDS_sp_Masters] @SpType = 13, @MobileNo = ?");
                    prepare.setString(1, MobileNo.getText().toString());
                    ResultSet rs = prepare.executeQuery();
                    // If several rows come back, the values from the last row win.
                    while (rs.next()) {
                        ParamValue = rs.getString("ParamValue");
                        ParamError = rs.getString("ParamError");
                    }
                    con.close();
                    z = "" + MobileNo.getText();
                    isSuccess = true;
                }
            } catch (Exception ex) {
                // Any failure, including a connection or SQL error, opens No_Network. The progress
                // bar is hidden through runOnUiThread because doInBackground runs off the UI
                // thread.
                isSuccess = false;
                z = "Please Check Internet ";
                Intent ts1 = new Intent(Registration.this, No_Network.class);
                startActivity(ts1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
    /**
     * Step two sends the mobile number, password and OTP with SpType 14 to complete the
     * registration.
     */
    public class  Reg extends AsyncTask<String, String, String>{
        String z="";
        Boolean isSuccess=false;
        @Override
        protected void onPreExecute() {
            Prgbar.setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(Registration.this,r,Toast.LENGTH_SHORT).show();
            if(isSuccess)
            {
                // Status "0" means the user is registered: it opens Login and finishes this
                // screen. "-2" is a wrong OTP and keeps the form open so the user can enter it
                // again.
                switch(ParamValue) {
                    case "0":
                        Intent login = new Intent(getApplicationContext(), Login.class);
                        startActivity(login);
                        finish();
                        Toast.makeText(getApplicationContext(), "Your otp has been sent your mobile No.", Toast.LENGTH_SHORT).show();
                        break;
                    case "-2":
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Invalid OTP.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Sorry try again.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        @Override
        protected String doInBackground(String... strings)
        {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    z = "Please Check Internet ";
                    Intent ts1 = new Intent(Registration.this, No_Network.class);
                    startActivity(ts1);
                } else {
                    // Parameters bind in placeholder order: 1 is the mobile number, 2 the password
                    // and 3 the OTP.
                    PreparedStatement prepare = con.prepareStatement("EXEC [dbo].[MDS_sp_Masters] @SpType = 14, @MobileNo = ?,@Pass = ?, @OTP=?");
                    prepare.setString(1, MobileNo.getText().toString());
                    prepare.setString(2, Password.getText().toString());
                    prepare.setString(3, Otp.getText().toString());
                    ResultSet rs = prepare.executeQuery();
                    while(rs.next())
                    {
                        ParamValue = rs.getString("ParamValue");
                        ParamError = rs.getString("ParamError");
                    }
                        con.close();
                        z ="" + MobileNo.getText();
                        isSuccess= true;
                }
            }
            catch (Exception ex)
            {
                // Failure is handled the same way as in OtpSent.
                isSuccess = false;
                z = "Please Check Internet ";
                Intent ts1 = new Intent(Registration.this, No_Network.class);
                startActivity(ts1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Prgbar.setVisibility(LinearLayout.INVISIBLE);
                    }
                });
            }
            return z;
        }
    }
}
