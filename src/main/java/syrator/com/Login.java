/*
 * Signs a student in against the remote student table and remembers them locally. Tapping Signin
 * runs a DoLogin task in three steps. onPreExecute reads the two fields on the main thread.
 * doInBackground checks the mobile number and password with a parameterised query and sets the
 * message and isSuccess. onPostExecute shows that message and, on success, stores the login
 * through DatabaceHelper, opens MainActivity and finishes this screen. Register opens Registration
 * instead.
 */
package syrator.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Login extends AppCompatActivity {
    EditText MobileNo, Password;
    Button Signin, Register;
    DatabaceHelper databaceHelper;
    SqlConnection sqlconnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        databaceHelper = new DatabaceHelper(this);
        sqlconnection = new SqlConnection();
        MobileNo = findViewById(R.id.userid);
        Password = findViewById(R.id.pass);
        Signin = findViewById(R.id.login);
        Register = findViewById(R.id.register);
        Signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doInBackground ignores the argument; each tap starts a new task, and
                // AsyncTask.execute runs tasks one after another on its serial executor.
                new DoLogin().execute("");
            }
        });
        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Registration.class));
            }
        });
    }

    /**
     * The fields carry state between the steps: Mob and pass are set on the main thread before the
     * work, and z, isSuccess and StudentID are set in the background and read afterwards in
     * onPostExecute.
     */
    public class DoLogin extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        String Mob, pass, StudentID;

        @Override
        protected void onPreExecute() {
            Mob = MobileNo.getText().toString();
            pass = Password.getText().toString();
        }

        @Override
        protected void onPostExecute(String r) {
            Toast.makeText(Login.this, r, Toast.LENGTH_SHORT).show();
            if (isSuccess) {
                // Stores the mobile number and password as typed, together with the ID taken from
                // the matching server row.
                databaceHelper.insertData(Mob, pass, StudentID);
                Intent sc = new Intent(Login.this, MainActivity.class);
                startActivity(sc);
                finish();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Connection con = sqlconnection.CONN();
                if (con == null) {
                    // z still becomes the Toast text and isSuccess stays false, so onPostExecute
                    // only shows the message while No_Network is opened.
                    z = "Please Check Internet Connection And Try Again";
                    Intent ts1 = new Intent(Login.this, No_Network.class);
                    startActivity(ts1);
                } else {
                    String query = "Select * from MDS_tblStudents where MobileNo=? and fldPassword=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, Mob);
                    stmt.setString(2, pass);
                    ResultSet resultSet = stmt.executeQuery();
                    if (resultSet.next()) {
                        // Only the first matching row is read; its ID column becomes the StudentID
                        // that is kept locally.
                        StudentID = resultSet.getString("ID");
                        z = "Welcome to Syrator";
                        isSuccess = true;
                    } else {
                        z = "Wrong Mobile No or Password";
                    }
                    con.close();
                }
            } catch (Exception ex) {
                // Any exception, from connecting or from the query, ends here with this message
                // and no login.
                isSuccess = false;
                z = "Please Check Internet ";
            }
            return z;
        }
    }
}
