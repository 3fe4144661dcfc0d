/*
 * Covers two paths on the settings side: the debug center copying named databases out and
 * reporting each result by toast, and ProcessCommunicationService making SettingManager reload
 * values written straight into the settings preferences. Robolectric drives both, and the main
 * looper is idled so messages sent to the service's Messenger are handled before the checks.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.tormelin.ApplicationInit;
import com.tormelin.os.ProcessCommunicationService;
import com.unlimit.ulreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DebugAndSettingsTest {

    @Test
    public void debugCenterExportsNamedDatabases() {
        Context context = ApplicationInit.appContext;
        // An empty book_shelf_item.db is created first so the export button has a file to copy.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("book_shelf_item.db"), null).close();
        DebugCenterActivity activity = Robolectric.buildActivity(DebugCenterActivity.class).setup().get();

        activity.findViewById(R.id.export_book_shelf_item_db).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast is the prefix followed by the exported file's path, and that path must name an
        // existing file.
        assertTrue(toast, toast.startsWith("导出数据库:"));
        assertTrue(new File(toast.substring("导出数据库:".length())).isFile());

        EditText name = activity.findViewById(R.id.export_db_name);
        name.setText("missing.db");
        activity.findViewById(R.id.export_db).performClick();
        // A name with no database behind it gives the failure toast naming it.
        assertEquals("导出missing.db失败", ShadowToast.getTextOfLatestToast());

        name.setText("");
        activity.findViewById(R.id.export_db).performClick();
        // An empty name shows no toast: the count stays at the two earlier ones.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void messageActionReloadsSettingsWrittenElsewhere() throws Exception {
        // SettingManager keeps its values in memory, so writing 30 straight to the preferences
        // leaves getFontSize at 18.
        assertEquals(18, SettingManager.getInstance().getFontSize());
        ApplicationInit.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putInt("font_size", 30).commit();
        assertEquals(18, SettingManager.getInstance().getFontSize());

        ProcessCommunicationService service = Robolectric.buildService(ProcessCommunicationService.class).create().get();
        // A message with what 2 triggers no reload; MSG_ACTION does, after which the stored 30 is
        // read.
        new Messenger(service.onBind(null)).send(Message.obtain(null, 2));
        ShadowLooper.idleMainLooper();
        assertEquals(18, SettingManager.getInstance().getFontSize());
        new Messenger(service.onBind(null)).send(Message.obtain(null, ProcessCommunicationService.MSG_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(30, SettingManager.getInstance().getFontSize());
    }
}
