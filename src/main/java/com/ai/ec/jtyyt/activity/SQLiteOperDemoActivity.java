/*
 * Opens or creates native.db in the app's database directory through the SQLite3 Java binding and
 * makes sure the Person table exists. It then inserts six sample rows, reads the whole table back
 * and lists each row as text. Any SQLite3.Exception is logged and shown as a toast, and the
 * database is closed on both paths.
 */
package com.ai.ec.jtyyt.activity;

import SQLite3.Database;
import SQLite3.TableResult;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ai.ec.jtyyt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SQLiteOperDemoActivity extends Activity{

    private ListView listView=null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        if(this.listView==null){
            this.listView=(ListView)findViewById(R.id.list_data);
        }
        String strDBFileName = "native.db";
        File file = this.getDatabasePath(strDBFileName);

        // The databases directory is created first so the open below has a directory for the file.
        if(!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Database db = null;
        try
        {
            // open a database.
            db = new Database();
            db.open( file.getPath(), 6);
            db.key("DB_KEY_PLACEHOLDER");
            db.exec("create table if not exists Person (name, age, gender)", null);// 新库里先建表
            
            // These inserts run on every onCreate and the table has no uniqueness, so each launch
            // adds another copy of the six rows.
            String strSQL = new String( "insert into Person (name, age, gender) values('jdoe','30','man')" );
            db.exec( strSQL, null);

            strSQL = new String( "insert into Person (name, age, gender) values('HTC','10','mobile')" );
            db.exec( strSQL, null);

            strSQL = new String( "insert into Person (name, age, gender) values('ZTE','50','company')" );
            db.exec( strSQL, null);
            
            strSQL = new String( "insert into Person (name, age, gender) values('Lily','18','girl')" );
            db.exec( strSQL, null);
            
            strSQL = new String( "insert into Person (name, age, gender) values('tom','1','boy')" );
            db.exec( strSQL, null);
            
            strSQL = new String( "insert into Person (name, age, gender) values('admin','0','admin')" );
            db.exec( strSQL, null);

            Log.i("NativeTest", "insert ok");
            
            List<String> list=null;
            
            strSQL = "select * from Person";
            TableResult tbRst = db.get_table( strSQL);
            // Each row becomes "row:" followed by every column value and two spaces, e.g.
            // "row:jdoe  30  man  ".
            for (String rows[] : tbRst.rows) 
            {
                // The list is created on the first row; once the six inserts succeed there is at
                // least one row.
                if(list==null){
                    list=new ArrayList<String>();
                }
                StringBuilder rn=null;
                for (String row : rows) 
                {                  
                    if(rn==null){
                        rn=new StringBuilder("row:");
                    }
                    rn.append(row);
                    rn.append("  ");                    
                }
                list.add(rn.toString());
            }
            
            this.listView.setAdapter(new ArrayAdapter<String>(SQLiteOperDemoActivity.this,android.R.layout.simple_expandable_list_item_1,list));
            
        }
        catch (SQLite3.Exception e)
        {
            
            // Only SQLite3.Exception is caught; String.valueOf turns a null message into the text
            // "null".
            Log.i("NativeTest", String.valueOf(e.getMessage()), e);
            Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        finally
        {
            // Runs after success or failure; a failure while closing is logged and not rethrown.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                    Log.i("NativeTest", "close failed", ex);
                }
            }
        }
    }
}
