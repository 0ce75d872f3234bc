/*
 * Stand-in for LitePal (not served on Maven Central): the base class of the app's stored classes.
 * save, delete and findAll run parameterised SQL on the table of the class (see LitePal); rows come
 * back in the order they were saved.
 */
package org.litepal.crud;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import android.content.ContentValues;
import android.database.Cursor;

public class DataSupport {

	private long mBaseObjId;

	public synchronized boolean save() {
		ContentValues values = new ContentValues();
		try {
			for (Field f : LitePal.columns(getClass())) {
				Object v = f.get(this);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v ? 1 : 0);
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Every call inserts a new row and moves this object to it, even when the object was saved
		// before, whereas LitePal updates the stored row.
		mBaseObjId = LitePal.getDatabase().insert(getClass().getSimpleName(), null, values);
		return mBaseObjId != -1;
	}

	public synchronized int delete() {
		if (mBaseObjId <= 0) {
			return 0;
		}
		int rows = LitePal.getDatabase().delete(getClass().getSimpleName(), "id = ?",
				new String[] { String.valueOf(mBaseObjId) });
		mBaseObjId = 0;
		return rows;
	}

	public static synchronized <T> List<T> findAll(Class<T> modelClass) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null, null, null, null, null, "id");
		try {
			List<Field> fields = LitePal.columns(modelClass);
			while (cursor.moveToNext()) {
				T item = modelClass.newInstance();
				// Only String, int, long, double and boolean fields are read back; fields of other
				// types, which LitePal also fills, keep their defaults here.
				for (Field f : fields) {
					int i = cursor.getColumnIndexOrThrow(f.getName());
					Class<?> t = f.getType();
					if (t == String.class) {
						f.set(item, cursor.getString(i));
					} else if (t == int.class) {
						f.setInt(item, cursor.getInt(i));
					} else if (t == long.class) {
						f.setLong(item, cursor.getLong(i));
					} else if (t == double.class) {
						f.setDouble(item, cursor.getDouble(i));
					} else if (t == boolean.class) {
						f.setBoolean(item, cursor.getInt(i) != 0);
					}
				}
				((DataSupport) item).mBaseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
				list.add(item);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
