/*
 * Debug screen that exports app databases. onCreate connects two buttons to onClick: one exports
 * the fixed book_shelf_item.db, and the other exports whatever database name is typed into the
 * text field. DatabaseExporter.export returns the exported path. An empty path is treated as a
 * failure, and either outcome is reported in a toast.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.DatabaseExporter;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.NavigationBar;

public class DebugCenterActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navigationBar;
    private View exportShelfItemButton;
    private View exportDbButton;
    private EditText exportDbName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_center_activity);

        exportShelfItemButton = findViewById(R.id.export_book_shelf_item_db);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("DEBUG");
        exportDbButton = find(R.id.export_db);
        exportDbName = (EditText) find(R.id.export_db_name);
        exportShelfItemButton.setOnClickListener(this);
        exportDbButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String exportDbPath;
        switch (v.getId()) {
            case R.id.export_book_shelf_item_db:
                // A null or empty path from export means the export failed. Otherwise the toast
                // shows where the file was written.
                exportDbPath = DatabaseExporter.export(DebugCenterActivity.this, "book_shelf_item.db");
                if (StringUtil.isEmpty(exportDbPath)) {
                    ToastUtil.show("导出失败");
                } else {
                    ToastUtil.show("导出数据库:" + exportDbPath);
                }
                break;
            case R.id.export_db:
                String dbName = exportDbName.getText().toString();
                // If the name field is empty, nothing happens: there is no export and no toast.
                if (!TextUtils.isEmpty(dbName)) {
                    // The typed text is passed to export exactly as entered, so it has to match a
                    // database name character for character.
                    exportDbPath = DatabaseExporter.export(DebugCenterActivity.this, dbName);
                    if (StringUtil.isEmpty(exportDbPath)) {
                        ToastUtil.show("导出" + dbName + "失败");
                    } else {
                        ToastUtil.show("导出数据库:" + dbName + "path=" + exportDbPath);
                    }
                }
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DebugCenterActivity.class);
        context.startActivity(intent);
    }
}
