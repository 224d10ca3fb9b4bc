/*
 * Wraps the ContentValues that NotifyAdapter inserts directly, or builds from a row it reads. The
 * setters store values under column names, and the getters convert the stored value. Because the
 * getters return primitives, reading a name that was never set throws NullPointerException when
 * the value is unboxed.
 */
package org.cocos2dx.plugin.notification;

import android.content.ContentValues;

/** One local notification: its values under the store's column names (_id, _title, _text, _time, ...). */
public class NotifyItem {
    /**
     * Package-private so that NotifyAdapter can pass the values to SQLite.
     */
    final ContentValues values;

    NotifyItem(ContentValues values) {
        this.values = values;
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public void set(String name, long value) {
        values.put(name, value);
    }

    public void set(String name, int value) {
        values.put(name, value);
    }

    public void set(String name, boolean value) {
        values.put(name, value);
    }

    public int getInt(String name) {
        return values.getAsInteger(name);
    }

    public long getLong(String name) {
        return values.getAsLong(name);
    }

    public boolean getBoolean(String name) {
        return values.getAsBoolean(name);
    }

    public String getString(String name) {
        return values.getAsString(name);
    }
}
