/*
 * Keeps a local SQLite record of students who have logged in, in one table of Student.db.
 * insertData appends a row and getAllData reads all rows back.
 */
package syrator.com;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The logged-in student: column 1 the mobile number, 2 the password, 3 the student's ID
public class DatabaceHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "Student_table";

    public DatabaceHelper(Context context) {
        // Version 1 of Student.db; raising it runs onUpgrade, which drops the table and so loses
        // every stored login.
        super(context, "Student.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, MOBILENO TEXT, PASSWORD TEXT, STUDENTID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData(String mobileNo, String password, String studentID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("MOBILENO", mobileNo);
        contentValues.put("PASSWORD", password);
        contentValues.put("STUDENTID", studentID);
        // SQLiteDatabase.insert returns -1 on failure, so true means a row was added; nothing here
        // stops a second row for the same mobile number.
        return getWritableDatabase().insert(TABLE_NAME, null, contentValues) != -1;
    }

    public Cursor getAllData() {
        // The caller owns the returned Cursor and should close it once done; index 0 is the
        // autoincrement ID.
        return getWritableDatabase().rawQuery("select * from " + TABLE_NAME, null);
    }
}
