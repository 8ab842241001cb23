/*
 * Creates and upgrades the local SQLite database that holds the search-history table of key/count
 * rows. onCreate builds the table once. onUpgrade runs the SQL statements held in
 * ChinaNetApp.sql_list inside one transaction and, if they all run, writes the new version to
 * shared preferences under "data_version". AppDBManager reads that preference to choose the
 * version it opens with, so an upgrade happens only when the stored number is higher than the
 * database's own version.
 */
package com.mivotro.chinatelecom114.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mivotro.chinatelecom114.ui.ChinaNetApp;

public class AppDBHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "anhui.db";//数据库名称
    public final static String HISTORY_TABLE_NAME = "history";//历史记录数据表名称
    /**
     * Only the single-argument constructor uses this version; AppDBManager passes its own version
     * from preferences.
     */
    private static int DATABASE_VERSION = 1;//数据库版本，用数据版本
    /**
     * Kept so onUpgrade can open the shared preferences file and record the version it reached.
     */
    private Context context = null;

    public AppDBHelper(Context context, String dateBaseName, SQLiteDatabase.CursorFactory factory, int dataVersion) {
        super(context, dateBaseName, factory, dataVersion);
        this.context = context;
    }

    public AppDBHelper(Context context) {
        this(context, DATABASE_NAME, DATABASE_VERSION);
    }

    public AppDBHelper(Context context, String dateBaseName, int dataVersion) {
        this(context, dateBaseName, null, dataVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建历史记录表
        createHistoryTable(db);
    }

    private void createHistoryTable(SQLiteDatabase db) {
        // "key" holds the history string and "count" holds how many times it was added; IF NOT
        // EXISTS makes a repeated call leave an existing table and its rows alone.
        String sql = "CREATE TABLE IF NOT EXISTS " + HISTORY_TABLE_NAME + "(" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " key TEXT," +
                "count TEXT" + ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("newVersion=" + newVersion);
        System.out.println("oldVersion=" + oldVersion);
        if (newVersion > oldVersion) {
            System.out.println("更新数据库!");
            if (db.isOpen()) {
                System.out.println("开始事物!");
                //开始事物
                db.beginTransaction();
                try {
                    // Statements come from ChinaNetApp.sql_list; when it is null nothing runs and
                    // the transaction is not marked successful, so the version SQLiteOpenHelper
                    // sets rolls back with it and the next open at the new version upgrades again.
                    if (ChinaNetApp.sql_list != null) {
                        for (int i = 0; i < ChinaNetApp.sql_list.size(); i++) {
                            String temp = ChinaNetApp.sql_list.get(i);
                            // Empty or whitespace-only entries in the list are skipped rather than
                            // passed to execSQL.
                            if (temp.trim().length() > 0) {
                                db.execSQL(temp);
                            }
                        }
                        //将当前数据库版本更改为最新的版本
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                ChinaNetApp.share_xml, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Written only after every statement has run, so AppDBManager opens at
                        // this version next time; if a statement throws, this line is never
                        // reached.
                        editor.putInt("data_version", newVersion);
                        editor.commit();
                        // Marked last, so a failure at any earlier step rolls back all statements
                        // and the version change together.
                        db.setTransactionSuccessful();
                        System.out.println("成功提交事物!");
                    } else {
                        Log.v("AppDBManager", "获取服务器更新数据库的SQL语句失败!");
                    }
                } catch (Exception ex) {
                    Log.v("AppDBManager", "更新数据库失败!");
                    ex.printStackTrace();
                } finally {
                    db.endTransaction();
                    System.out.println("结束事物!");
                }
            }
        }
    }
}
