package com.mivotro.chinatelecom114.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivotro.chinatelecom114.entity.personal.HistoryBean;
import com.mivotro.chinatelecom114.ui.ChinaNetApp;

import java.util.ArrayList;
import java.util.List;

public class AppDBManager {

    private AppDBHelper dbHelper = null;

    public AppDBManager(Context context) {
        //获取本地保存的数据库版本
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                ChinaNetApp.share_xml, Context.MODE_PRIVATE);
        // Falls back to 1 when nothing is saved yet; a version raised in AppDBHelper.onUpgrade is
        // read back here, so the helper opens at that version next time.
        int data_version = sharedPreferences.getInt("data_version", 1);
        dbHelper = new AppDBHelper(context, AppDBHelper.DATABASE_NAME, data_version);
    }


    /**
     * 功能：获取本地数据库历史记录列表
     */
    public List<HistoryBean> getRecommendAppList() {
        // Readable and writable handles share the helper's one connection, and each method closes
        // it when done.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<HistoryBean> appList = null;
        // Returns null, not an empty list, when the database is not open or the query throws.
        if (db.isOpen()) {
            db.beginTransaction();
            try {
                String table = AppDBHelper.HISTORY_TABLE_NAME;
                String columns[] = {"key", "count"};
                String selection = null;
                String selectionArgs[] = null;
                String groupBy = null;
                String having = null;
                // Orders by count, ascending.
                String orderBy = "count";
                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                appList = new ArrayList<HistoryBean>();
                while (cursor.moveToNext()) {
                    HistoryBean app = new HistoryBean();
                    app.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                    app.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    //将app添加到list中
                    appList.add(app);
                }
                cursor.close();
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.v("AppDBManager", "查询推荐应用列表出现错误");
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            //关闭数据库
            db.close();
        }
        return appList;
    }




    /**
     * 功能：添加数据库历史记录
     * 进行查询，如果存在将次数加一，否则增加
     */
    public boolean addHistory(String key) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean exeSuccess = false;
        boolean isExist = false;

        int temp = 0;
        if (db.isOpen()) {
            db.beginTransaction();
            try {
                //检索该关键字是否在表中
                String table = AppDBHelper.HISTORY_TABLE_NAME;
                String columns[] = {"id", "key", "count"};
                String selection = "key=?";
                String selectionArgs[] = {key};
                String groupBy = null;
                String having = null;
                String orderBy = "count";

                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                // Rows are already filtered by key=?, so the equals check only repeats that match;
                // break stops after the first hit, and duplicate keys keep their own counts.
                while (cursor.moveToNext()) {
                    String history = cursor.getString(cursor.getColumnIndex("key"));
                    if (history.equals(key)) {
                        //查询是否已经存在
                        temp = cursor.getInt(cursor.getColumnIndex("count"));
                        temp = temp + 1;
                        //将原来的key修改，并将次数加一
                        ContentValues cv = new ContentValues();
                        cv.put("count", temp);
                        String whereClause = "key=?";
                        String[] whereArgs = {history};
                        // The update matches every row with this key, so duplicates all get the
                        // same new count.
                        db.update(AppDBHelper.HISTORY_TABLE_NAME, cv, whereClause, whereArgs);
                        isExist = true;
                        break;
                    }
                }
                cursor.close();
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            // The insert runs after the transaction has ended and only when no row matched; an
            // exception in the lookup also leaves isExist false, so a new row with count 1 is
            // added.
            if (!isExist) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("key", key);
                contentValues.put("count", 1);
                db.insert(AppDBHelper.HISTORY_TABLE_NAME, null, contentValues);
            }
            //关闭数据库,更新成功
            db.close();
            // True whenever the database was open, whatever the query, update or insert returned.
            exeSuccess = true;
        }
        return exeSuccess;
    }

    public int deleteAllHistory() {
        int num = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            try {
                String table = AppDBHelper.HISTORY_TABLE_NAME;
                String whereClause = null;
                String whereArgs[] = null;
                // A null where clause deletes every row, and the return value is the number of
                // rows removed.
                num = db.delete(table, whereClause, whereArgs);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                Log.v("AppDBManager", "删除全部历史记录出现错误");
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
            //关闭数据库,更新成功
            db.close();
        }
        //返回删除记录的条数
        return num;
    }

    /*
    * execSQL
    * */
    public boolean executeSql(String sql) {
        boolean exeSuccess = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.beginTransaction();
            try {
                // execSQL takes a single statement, and any failure rolls back and returns false.
                db.execSQL(sql);
                db.setTransactionSuccessful();
                exeSuccess = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
                //关闭数据库
                db.close();
            }
        }
        return exeSuccess;
    }

    public boolean queryIsExist(String appName) {
        boolean isExist = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Queries the table myapp, which AppDBHelper does not create here, and the cursor is never
        // closed.
        Cursor c = db.query("myapp", new String[]{"appname"}, "appname=?", new String[]{appName}, null, null, null);

        if (c.getCount() != 0) {
            isExist = true;
        }

        return isExist;
    }

    //myApp
    public void add(HistoryBean MyApp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();  //开始事务
        try {
            // Binds count and key to the third and fourth columns of MyApp, so that table needs
            // exactly four columns in that order.
            db.execSQL("INSERT INTO MyApp VALUES(null, null, ?, ?)",
                    new Object[]{MyApp.getCount(), MyApp.getKey()});
            db.setTransactionSuccessful();  //设置事务成功完成
        } finally {
            db.endTransaction();    //结束事务
            db.close();
        }
    }
}
