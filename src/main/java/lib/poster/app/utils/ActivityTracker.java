/*
 * Stores saved designs in SQLite. saveTemplate writes a design row and its element rows in one
 * transaction, the getters read them back, and deleteTemplate removes both. Elements are tied to
 * their design only by template_id and come back ordered by element_id, so their insertion order
 * is their z order. refreshState and applyState just open and close the helper's connection.
 */
package lib.poster.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrabex.postermaker.model.TemplateInfo;

import java.util.ArrayList;

/**
 * The designs database: table templates (one row a design: preview image, background image,
 * ratio, type, effect asset path or null) and table elements (one row an element of a design, in
 * z order: type "text" or "image" and the element's properties, the columns PosterActivity writes).
 */
public class ActivityTracker extends SQLiteOpenHelper {

    public ActivityTracker(Context context) {
        // Schema version 1; onUpgrade does nothing, so a version bump would keep the existing
        // tables as they are.
        super(context, "designs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE templates (template_id INTEGER PRIMARY KEY AUTOINCREMENT, thumb_uri TEXT,"
                + " frame_name TEXT, ratio TEXT, type TEXT, effect TEXT)");
        db.execSQL("CREATE TABLE elements (element_id INTEGER PRIMARY KEY AUTOINCREMENT, template_id INTEGER,"
                + " type TEXT, path TEXT, x REAL, y REAL, width INTEGER, height INTEGER, rotation REAL, unlocked INTEGER,"
                + " text TEXT, font TEXT, text_size REAL, text_color INTEGER, text_alpha INTEGER, shadow_prog INTEGER,"
                + " shadow_color INTEGER, bg_color INTEGER, bg_alpha INTEGER, bg_drawable TEXT, style INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, which creates its tables on first use. */
    public void refreshState() {
        getWritableDatabase();
    }

    /** Closes the database refreshState opened. */
    public void applyState() {
        close();
    }

    /**
     * Inserts the design when templateId is 0, else replaces that design's row and elements.
     * Returns the design's id.
     */
    public int saveTemplate(int templateId, ContentValues template, ArrayList<ContentValues> elements) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Built before the insert, so it holds the caller's id, which only the update path
            // uses.
            String[] id = {String.valueOf(templateId)};
            if (templateId == 0) {
                // insert returns the new row id, or -1 if the row could not be written. That value
                // becomes the id stored on the elements and the return value.
                templateId = (int) db.insert("templates", null, template);
            } else {
                db.update("templates", template, "template_id = ?", id);
                // Elements are replaced wholesale rather than matched, so the list passed in is
                // the complete new set and its order is the new z order.
                db.delete("elements", "template_id = ?", id);
            }
            for (ContentValues element : elements) {
                // Copied so the caller's ContentValues are not given a template_id. Every element
                // gets the design's id, including a freshly inserted one.
                ContentValues row = new ContentValues(element);
                row.put("template_id", templateId);
                db.insert("elements", null, row);
            }
            // Without this call endTransaction rolls back, so an exception anywhere above leaves
            // both tables unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return templateId;
    }

    public ArrayList<TemplateInfo> getTemplatesByType(String type) {
        ArrayList<TemplateInfo> templates = new ArrayList<>();
        // Newest design first. The null projection returns every column in table order, which the
        // indices 0 to 5 below rely on: id, thumb_uri, frame_name, ratio, type, effect.
        Cursor cursor = getReadableDatabase().query("templates", null, "type = ?", new String[]{type}, null, null, "template_id DESC");
        while (cursor.moveToNext()) {
            templates.add(new TemplateInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return templates;
    }

    public TemplateInfo getTemplate(int templateId) {
        Cursor cursor = getReadableDatabase().query("templates", null, "template_id = ?", new String[]{String.valueOf(templateId)}, null, null, null);
        // Null when no design has this id.
        TemplateInfo template = cursor.moveToFirst() ? new TemplateInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)) : null;
        cursor.close();
        return template;
    }

    /** The design's elements in z order, each row as the editor wrote it. */
    public ArrayList<ContentValues> getElements(int templateId) {
        ArrayList<ContentValues> elements = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("elements", null, "template_id = ?", new String[]{String.valueOf(templateId)}, null, null, "element_id");
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();
            // Each row also carries element_id and template_id besides the element's properties.
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            elements.add(row);
        }
        cursor.close();
        return elements;
    }

    public void deleteTemplate(int templateId) {
        String[] id = {String.valueOf(templateId)};
        SQLiteDatabase db = getWritableDatabase();
        // Removes the design's elements first, then its row; an unknown id deletes nothing.
        db.delete("elements", "template_id = ?", id);
        db.delete("templates", "template_id = ?", id);
    }
}
