/*
 * Imports a CSV asset into a new SQLite table and reads rows back out with simple equality
 * queries. createNewDatabase reads the asset twice. The first pass reads only the header line,
 * which becomes the column list. The second pass reads the data lines and inserts them all inside
 * one transaction, which is committed only after every line has been added. The query methods open
 * the named database, run a raw SELECT inside a transaction that is ended without being marked
 * successful, and walk the cursor from its first row.
 */
package com.valrarix.sunnah.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CSVtoSQL {

    /**
     * Used for opening, creating and deleting databases and for opening asset files; every method
     * depends on it.
     */
    Context context;

    public CSVtoSQL(Context context) {
        this.context = context;
    }

    /**
     * Returns true whatever Context.deleteDatabase reports, so the result does not say whether a
     * database was removed.
     */
    public boolean deleteDatabase(String databaseName) {
        context.deleteDatabase(databaseName);
        return true;
    }

    /**
     * Returns the database still open, holding the committed table; closing it is left to the
     * caller. Any failure caught below ends the transaction without marking it successful. That
     * rolls back the DROP, the CREATE and the inserts, and the database is closed before the
     * exception is passed on.
     */
    public SQLiteDatabase createNewDatabase(String csvFileName, String newDatabaseName, String newTableName, SQLDatatype[] columnDataTypes) throws NullPointerException, SQLiteException, IOException, NumberFormatException{
        SQLiteDatabase sqLiteDatabase = null;

        try {
            /**********************************************************
             * Create a New Database
             **********************************************************/
            sqLiteDatabase = context.openOrCreateDatabase(newDatabaseName, Context.MODE_PRIVATE, null);

            // Begin the transaction
            sqLiteDatabase.beginTransaction();


            /**********************************************************
             * Create new table
             **********************************************************/
            String columns = "";

            AssetManager manager = context.getAssets();
            InputStream inStream = null;
            try{
                // The path is relative to the assets folder. A missing asset throws IOException,
                // which reaches the IOException handler at the end of the method.
                inStream = manager.open(csvFileName);
            } catch (IOException e){
                throw e;
            }
            BufferedReader buffer = new BufferedReader(new InputStreamReader(inStream));
            String line = "";
            String [] columnsFromCSV = null;

            // The first line of the CSV holds the column names
            try{
                line = buffer.readLine();
                // On an empty asset columnsFromCSV stays null, so the loop below throws
                // NullPointerException, and its handler rolls back and closes the database.
                if(line != null) {
                    // A leading byte order mark would otherwise become part of the first column
                    // name.
                    if (line.contains("\uFEFF")) {
                        line = line.replace("\uFEFF", "");
                    }
                    // Spaces are removed anywhere in the header, so a column titled First Name is
                    // created as FirstName. The cleaned line is kept so the data pass can
                    // recognise the header again.
                    line = line.replace(" ", "");
                    columnsFromCSV = line.split(",");
                    buffer.close();
                }
            } catch (IOException e){
                throw e;
            }

            // Every column is declared TEXT. For the header Name, Age the loop builds Name
            // TEXT,Age TEXT, and the step below replaces that final comma with a space.
            for(int i = 0; i < columnsFromCSV.length;i++){
                columns += columnsFromCSV[i] + " TEXT,";
            }

            // Blank out the trailing comma
            char[] columnsCharArray = columns.toCharArray();

            columnsCharArray[columnsCharArray.length - 1] = ' ';
            columns = String.valueOf(columnsCharArray);

            // Dropping first means an import replaces any earlier table of that name rather than
            // adding to it.
            String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS " + newTableName + ";";
            sqLiteDatabase.execSQL(DROP_TABLE_IF_EXISTS);

            String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + newTableName + "(" + columns + ")";

            sqLiteDatabase.execSQL(CREATE_TABLE);


            /**********************************************************
             * Get data from CSV
             **********************************************************/

            AssetManager dataManager = context.getAssets();
            InputStream dataStream = null;
            try{
                // The asset is opened again so the data pass starts from the top, header included;
                // the first reader has already been closed.
                dataStream = dataManager.open(csvFileName);
            } catch (IOException e){
                throw e;
            }
            BufferedReader dataBuffer = new BufferedReader(new InputStreamReader(dataStream));
            String record = "";
            do{
                record = dataBuffer.readLine();

                if (record == null){
                break;
                }

                if(record.contains("\uFEFF")){
                    record = record.replace("\uFEFF", "");
                }

                // Skips the header by comparing each line, with its spaces removed, with the cleaned
                // header text. A data line identical to the header is skipped as well.
                if(!record.replace(" ", "").equals(line)){
                    // Splitting is on every comma, with no quoting, and String.split drops
                    // trailing empty fields. So a field that contains a comma, or a line such as
                    // a,b, under a three-column header (which splits into two values), fails the
                    // count check below.
                    String[] listString = record.split(",");
                    ContentValues values = new ContentValues();

                    if(columnsFromCSV.length != listString.length){
                        dataBuffer.close();
                        // Thrown inside the outer try, so the IOException handler rolls back and
                        // closes the database.
                        throw new IOException("Columns does not match with records. #146");
                    }

                    for(int i = 0; i < listString.length; i++){
                        try{
                            // Values keep their spaces, since spaces were removed only for the
                            // comparison with the header.
                            values.put(columnsFromCSV[i], listString[i]);
                        } catch (NumberFormatException exc){
                            // The message gives the 1-based field position, for example 2 for the
                            // second field.
                            sqLiteDatabase.endTransaction();
                            sqLiteDatabase.close();
                            throw new NumberFormatException("Error parsing data " + (i + 1) + "," + exc.getMessage());
                        }
                    }
                    sqLiteDatabase.insert(newTableName, null, values);
                }
            }while(record != null);

            dataBuffer.close();
            // Marking the transaction successful before endTransaction is what commits the whole
            // import.
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
            return sqLiteDatabase;
        } catch (SQLiteException exception){
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
            // Only the message carries over to the new exception.
            throw new SQLiteException(exception.getMessage());
        } catch (NullPointerException nullexception){
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
            throw nullexception;
        } catch (IOException e){
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the distinct values of columnName, in cursor order, for rows where hackField equals
     * hackValue; an empty match gives an empty array. Single quotes are removed from hackField and
     * hackValue before both are placed in the query text. A SQLiteException is swallowed, and
     * whatever was collected up to that point is returned.
     */
    public String[] getColumnValues(String sqLiteDatabaseName, String tableName, String columnName, String hackField, String hackValue){
        ArrayList<String> dataList = new ArrayList<String>();
        SQLiteDatabase database = null;
        try{
            if(hackField.contains("'"))
                hackField = hackField.replace("'", "");
            if(hackValue.contains("'"))
                hackValue = hackValue.replace("'", "");
            database = context.openOrCreateDatabase(sqLiteDatabaseName, Context.MODE_PRIVATE, null);

            database.beginTransaction();
            String query = "Select DISTINCT " + columnName + " from " + tableName + " where " + hackField + "=" + "'" + hackValue + "'";
            Cursor c = database.rawQuery(query, null);
            // moveToFirst comes before the count check so the do-while reads the first row before
            // it advances.
            c.moveToFirst();
            if(c.getCount()>0){do{
                String value = c.getString(0);
                // Cells holding the marker none are left out of the result.
                if(!value.equals("none")) {
                    dataList.add(value);
                }
            }while(c.moveToNext());}
            // The transaction ends without being marked successful; the query only reads, so
            // nothing is lost.
            database.endTransaction();
            c.close();
        } catch (SQLiteException e){
            if(database != null){
                database.endTransaction();
                database.close();
            }
        }
        return dataList.toArray(new String[dataList.size()]);
    }

    /**
     * Flattens every matching row into one array of column-name and value pairs, row by row.
     */
    public ColumnValueObject[] getRowValues(String sqLiteDatabaseName, String tableName, String hackField, String hackValue){
        SQLiteDatabase database = context.openOrCreateDatabase(sqLiteDatabaseName, Context.MODE_PRIVATE, null);
        if(hackField.contains("'"))
            hackField = hackField.replace("'", "");
        if(hackValue.contains("'"))
            hackValue = hackValue.replace("'", "");
        database.beginTransaction();
        String query = "Select * from " + tableName + " where " + hackField + "=" + "'" + hackValue + "'";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        int totalCount = c.getCount();
        // With no match the result is a one-element array whose element is null.
        ColumnValueObject [] columnValueObjects = new ColumnValueObject[1];
        if(totalCount >0){
            columnValueObjects = new ColumnValueObject[(c.getColumnCount() * totalCount)];
            do{
                if(c.getColumnCount() > 0)
                    for(int i = 0; i < c.getColumnCount(); i++) {
                        // With 3 columns, the cell in column 2 of row 1 lands at index 1 * 3 + 2 =
                        // 5.
                        int index = (c.getPosition() * c.getColumnCount()) + i;
                        String value = c.getString(i);
                        columnValueObjects[index] = new ColumnValueObject(c.getColumnName(i), value);
                    }
            } while(c.moveToNext());
        }
        database.endTransaction();
        c.close();
        return columnValueObjects;
    }

    /**
     * Builds one ContentTemplate per row where hackField equals hackValue; no match gives a
     * one-element array holding null. The table needs at least 18 columns.
     */
    public ContentTemplate[] getRowValuesContentTemplate(String sqLiteDatabaseName, String tableName, String hackField, String hackValue){
        SQLiteDatabase database = context.openOrCreateDatabase(sqLiteDatabaseName, Context.MODE_PRIVATE, null);
        if(hackField.contains("'"))
            hackField = hackField.replace("'", "");
        if(hackValue.contains("'"))
            hackValue = hackValue.replace("'", "");
        database.beginTransaction();
        String query = "Select * from " + tableName + " where " + hackField + "=" + "'" + hackValue + "'";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        int totalCount = c.getCount();
        ContentTemplate [] contentTemplate = new ContentTemplate[1];
        if(totalCount >0){
            contentTemplate = new ContentTemplate[totalCount];
            do{
                // Columns 0 to 17 fill, in order, categoryLevel1 to categoryLevel5, subtitle,
                // contentArabic, roman, translation, quranArabic, quranTranslation, hadith,
                // fazail, waqiah, description, references, the audio reference and the image
                // reference. workshop is set to none.
                contentTemplate[c.getPosition()] = new ContentTemplate("none", c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
            } while(c.moveToNext());
        }
        database.endTransaction();
        c.close();
        return contentTemplate;
    }

    /**
     * Uses the same column mapping as getRowValuesContentTemplate, but over every row of the table
     * in cursor order.
     */
    public ContentTemplate[] getContentTemplates(String sqLiteDatabaseName, String tableName){
        SQLiteDatabase database = context.openOrCreateDatabase(sqLiteDatabaseName, Context.MODE_PRIVATE, null);

        database.beginTransaction();
        String query = "Select * from " + tableName;
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        int totalCount = c.getCount();
        ContentTemplate [] contentTemplate = new ContentTemplate[1];
        if(totalCount >0){
            contentTemplate = new ContentTemplate[totalCount];
            do{
                contentTemplate[c.getPosition()] = new ContentTemplate("none", c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17));
            } while(c.moveToNext());
        }
        database.endTransaction();
        c.close();
        return contentTemplate;
    }
}
