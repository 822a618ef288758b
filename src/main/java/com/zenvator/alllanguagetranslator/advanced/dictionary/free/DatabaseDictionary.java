/*
 * Gives read-only access to a "words" table (columns _id, lang_from, lang_to) shipped as the asset
 * Appdictionary.db. DatabaseCreate must run first: if no openable file exists at the app's
 * database path, it creates one through getReadableDatabase, closes it, and overwrites it with the
 * asset's bytes. OpenTheDatabase then opens that file read-only into sqLiteDatabase, which every
 * query method reads. getCursor and getMatchingWords return open cursors for the caller, while
 * GetLangFrom and GetLangTo close their own.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseDictionary extends SQLiteOpenHelper {
    /**
     * Database directory with a trailing slash; the field is static and is set again by every
     * constructor call.
     */
    private static String DatabasePath;
    private static String database_name = "Appdictionary.db";
    private final Context context;
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseDictionary(Context context) {
        // Version 1 with empty onCreate and onUpgrade, because the schema and data come entirely
        // from the copied asset.
        super(context, database_name, null, 1);
        this.context = context;
        DatabasePath = context.getDatabasePath(database_name).getParent() + "/";
    }

    public Cursor getCursor() {

        Cursor res = null;
        try {
            String[] columns = {"lang_from", "_id"};
            // Returns every row with no filter or order; any exception is printed and null is
            // returned.
            res = sqLiteDatabase.query("words", columns, null, null, null, null, null);

        } catch (Exception e) {
            System.out.print("" + e);
        }
        return res;
    }

    public Cursor getMatchingWords(String constraint) {
        Cursor res = null;
        String[] columns = {"lang_from", "_id"};

        try {

            // Prefix match where the constraint "ca" becomes "ca%" and matches lang_from values
            // starting with "ca". The value is bound as an argument, not joined into the SQL.
            res = sqLiteDatabase.query("words", columns, "lang_from like ?", new String[]{constraint + "%"}, null, null, null);
            if (res != null && res.getCount() > 0) {

                String firstWord = res.getString(0);
                System.out.print("" + firstWord);
            }

        } catch (Exception e) {
            System.out.print("" + e);
        }
        return res;
    }

    public void DatabaseCreate() {

        boolean Database_Exist = CheckDatabaseExist();

        if (!Database_Exist) {

            // Creating and closing a database here makes the databases directory exist before
            // CopyDatabase writes into it.
            this.getReadableDatabase();
            this.close();
            try {

                CopyDatabase();

            } catch (Exception e) {

                // The file left behind would pass CheckDatabaseExist, so it goes and the next
                // start copies again. Thrown as Error, so it passes through callers'
                // catch (Exception) blocks.
                context.deleteDatabase(database_name);
                throw new Error("Error copying database");

            }
        }
    }

    /**
     * Reports the database as present only if it opens read-only. A missing or unreadable file
     * throws SQLiteException, which is caught, so the result is false.
     */
    private boolean CheckDatabaseExist() {

        SQLiteDatabase checkDatabase = null;

        try {

            String myPath = DatabasePath + database_name;
            checkDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException ignored) {

        }

        if (checkDatabase != null) {

            checkDatabase.close();

        }
        return checkDatabase != null;
    }


    private void CopyDatabase() throws IOException {

        String OutputFileName = DatabasePath + database_name;
        try (InputStream myInput = context.getAssets().open(database_name);
             OutputStream myOutput = new FileOutputStream(OutputFileName)) {

            // Copies in 2048-byte chunks until read returns -1 at end of stream, and
            // try-with-resources closes both streams even when a write fails.
            byte[] buffer = new byte[2048];
            int iLength = 0;

            while ((iLength = myInput.read(buffer)) > 0) {

                myOutput.write(buffer, 0, iLength);

            }
            myOutput.flush();

        }

    }

    public void OpenTheDatabase() throws SQLException {

        String MyPath = DatabasePath + database_name;

        // Each resume opens it again, so the copy opened before is closed first.
        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }
        sqLiteDatabase = SQLiteDatabase.openDatabase(MyPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * Returns lang_from (column 1) for the id, or "" if there is no row or an error occurs.
     * GetLangTo returns lang_to instead.
     */
    public String GetLangFrom(long id) {
        String data = "";
        Cursor res = null;
        String[] columns = {"_id", "lang_from", "lang_to"};

        try {

            // The id is joined straight into the selection, and as a long it can only contribute
            // digits and a sign.
            res = sqLiteDatabase.query("words", columns, "_id=" + id, null, null, null, null);
            if (res != null && res.getCount() > 0) {

                // moveToNext steps from before-first onto the single matching row, and the finally
                // block closes the cursor even after the early return.
                res.moveToNext();

                data = res.getString(1);
                return data;

            }

        } catch (Exception e) {
            System.out.print("" + e);

        } finally {
            if (res != null) {
                res.close();
            }
        }

        return data;
    }

    public String GetLangTo(long id) {

        String data = "";
        Cursor res = null;
        String[] columns = {"_id", "lang_from", "lang_to"};

        try {

            res = sqLiteDatabase.query("words", columns, "_id=" + id, null, null, null, null);
            if (res != null && res.getCount() > 0) {

                res.moveToNext();

                // Index 2 in the columns array is lang_to.
                data = res.getString(2);
                return data;

            }

        } catch (Exception e) {
            System.out.print("" + e);

        } finally {
            if (res != null) {
                res.close();
            }
        }

        return data;
    }

    /**
     * Left empty because this helper never builds tables; they come from the asset copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Column 0 is lang_from in cursors from getCursor and getMatchingWords.
     */
    public String GetName(Cursor cursor) {
        // Reads the cursor's current row, so the caller must have positioned it first.
        return cursor.getString(0);
    }


}
