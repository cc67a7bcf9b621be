package syrator.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.FutureTask;

// The tests' rows in the SQL Server stand-in, and a wait for the app's AsyncTasks
class Db {
    static Connection con() throws Exception {
        // Loading the class runs its static block, which registers it with DriverManager for
        // jdbc:standin: URLs.
        Class.forName("sqlserver.Driver");
        return DriverManager.getConnection(System.getProperty("syrator.db.url"));
    }

    static void reset() throws Exception {
        // RESTART IDENTITY starts IDs again at 1, so the first student or topic inserted by a test
        // is ID 1.
        exec("TRUNCATE MDS_tblMaster, MDS_tblSubject, MDS_tblTopics, MDS_tblStudents, MDS_tblBookmarks, MDS_tblOTP RESTART IDENTITY");
    }

    // Two classes, two subjects and three topics: 1 and 2 of class 1 (subjects 1, 2), 3 of class 2 (subject 1)
    static void topics() throws Exception {
        exec("INSERT INTO MDS_tblMaster (fldName, tType) VALUES ('Class 6', 'CLASS'), ('Class 7', 'CLASS'), ('Hindi', 'LANG')");
        exec("INSERT INTO MDS_tblSubject (Subject) VALUES ('Maths'), ('Science')");
        exec("INSERT INTO MDS_tblTopics (TopicName, FileName, ClassID, SubjectID, ChapterName) VALUES "
                + "('Fractions', 'fractions.pdf', 1, 1, 'Chapter 1'), ('Cells', 'cells.pdf', 1, 2, 'Chapter 2'), "
                + "('Algebra', 'algebra.pdf', 2, 1, 'Chapter 3')");
    }

    static void exec(String sql) throws Exception {
        try (Connection con = con(); PreparedStatement stmt = con.prepareStatement(sql)) {
            stmt.execute();
        }
    }

    static String one(String sql) throws Exception {
        try (Connection con = con(); PreparedStatement stmt = con.prepareStatement(sql)) {
            ResultSet rs = stmt.executeQuery();
            // The first column of the first row, or null when nothing matches.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    static String started(Activity activity) {
        // Consumes that intent, so a second call sees the next one. It throws NullPointerException
        // when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Runs every queued AsyncTask to its end and then what it posted to the main thread
    static void settle() throws Exception {
        // A marker on SERIAL_EXECUTOR completes only after the tasks queued before it. Three
        // rounds cover tasks started from posted results, up to three deep.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
