package syrator.com;

import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;

public class SqlConnection {
    // The JDBC URL of the app's SQL Server database; the setting syrator.db.url points it elsewhere
    static final String URL = "jdbc:jtds:sqlserver://sql-host.example:1433/Syrator";

    /**
     * Gives null rather than an exception when the driver class or the server is unavailable.
     * Login tests for null.
     */
    public Connection CONN() {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(System.getProperty("syrator.db.url", URL));
        } catch (Exception ex) {
            Log.e("SqlConnection", "No connection to the database", ex);
            return null;
        }
    }
}
