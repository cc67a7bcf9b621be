// Stand-in for Microsoft SQL Server: a JDBC driver for URLs jdbc:standin://host:port/db that hands the
// app's T-SQL to PostgreSQL (started by db.sh, schema.sql), rewriting just the forms the app sends.
package sqlserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    static final String PREFIX = "jdbc:standin:";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String postgres = "jdbc:postgresql:" + url.substring(PREFIX.length()) + "?user=postgres&currentSchema=dbo&stringtype=unspecified";
        // The Properties passed in are ignored and every connection logs in as user postgres,
        // whereas a SQL Server JDBC driver takes credentials from the URL or these properties.
        Connection con = new org.postgresql.Driver().connect(postgres, new Properties());
        return (Connection) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[]{Connection.class}, (proxy, method, args) -> {
            if (method.getName().equals("prepareStatement")) args[0] = postgres((String) args[0]);
            try {
                return method.invoke(con, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    // T-SQL to PostgreSQL: [name], TOP n, convert(varchar, x, 105) and EXEC proc @A = v
    static String postgres(String sql) {
        // Only the forms listed above are rewritten; any other T-SQL reaches PostgreSQL unchanged,
        // where SQL Server would run it natively.
        sql = sql.replaceAll("\\[(\\w+)\\]", "$1")
                .replaceAll("(?i)convert\\(\\s*varchar\\s*,\\s*([\\w.]+)\\s*,\\s*105\\s*\\)", "to_char($1, 'DD-MM-YYYY')");
        Matcher top = Pattern.compile("(?i)\\bTOP\\s*\\(?\\s*(\\d+)\\s*\\)?").matcher(sql);
        if (top.find()) sql = top.replaceFirst("") + " LIMIT " + top.group(1);
        Matcher exec = Pattern.compile("(?is)^\\s*EXEC\\s+([\\w.]+)\\s*(.*)$").matcher(sql);
        if (exec.find()) sql = "SELECT * FROM " + exec.group(1) + "(" + exec.group(2).replaceAll("@(\\w+)\\s*=", "$1 =>") + ")";
        return sql;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
