/*
 * Shows every row of the categories table in a list, labelled from the name column for the device
 * language, and opens the item list for the tapped category with its id and shown name. The cursor
 * lives as long as the activity and is closed in onDestroy.
 */
package org.selvitix.quotes.controller;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.selvitix.quotes.R;
import org.selvitix.quotes.data.DatabaseHelper;

/**
 * Lists the categories by their name in the device language. A tap opens ItemsListActivity with
 * source 1 for that category.
 */
public class CategoriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);
        ListView listView = (ListView) findViewById(R.id.list_view);
        // The query comes first: it builds the helper, which picks the device language's column.
        Cursor cursor = DatabaseHelper.Companion.query("select * from categories");
        String nameColumn = DatabaseHelper.Companion.getNameColumn();
        // simple_list_item_1 makes each row a single TextView showing the name column; flag 0
        // registers no content observer, so the list does not refresh itself when the table
        // changes.
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{nameColumn}, new int[]{android.R.id.text1}, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CategoriesActivity.this, ItemsListActivity.class);
                intent.putExtra("source", 1);
                // id is the row's _id value narrowed to int; in ListTest, position 1 with id 2
                // opens category 2, titled Life.
                intent.putExtra("cat_id", (int) id);
                intent.putExtra("cat_name", ((TextView) view).getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * changeCursor(null) closes the old cursor, so the query's cursor is released together with
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((CursorAdapter) ((ListView) findViewById(R.id.list_view)).getAdapter()).changeCursor(null);
    }
}
