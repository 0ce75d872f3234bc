/*
 * Stand-in for LitePal (not served on Maven Central): the entry point. The Application calls
 * initialize once; DataSupport then keeps the classes listed in assets/litepal.xml in Android's
 * SQLite, one table per class named after it, with an auto id column.
 */
package org.litepal;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

public class LitePal {

	private static SQLiteOpenHelper sHelper;

	public static void initialize(Context context) {
		final Context app = context.getApplicationContext();
		String dbName = null;
		int version = 1;
		final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
		try {
			InputStream in = app.getAssets().open("litepal.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type != XmlPullParser.START_TAG) {
						continue;
					}
					String value = parser.getAttributeValue(null, "value");
					if ("dbname".equals(parser.getName())) {
						dbName = value;
					} else if ("version".equals(parser.getName())) {
						version = Integer.parseInt(value);
					} else if ("mapping".equals(parser.getName())) {
						classes.add(Class.forName(parser.getAttributeValue(null, "class")));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("assets/litepal.xml can't be read", e);
		} catch (XmlPullParserException e) {
			throw new IllegalStateException("assets/litepal.xml is not valid", e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("a class mapped in assets/litepal.xml is missing", e);
		}
		sHelper = new SQLiteOpenHelper(app, dbName + ".db", null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Class<?> c : classes) {
					StringBuilder sql = new StringBuilder("CREATE TABLE ").append(c.getSimpleName())
							.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
					for (Field f : columns(c)) {
						Class<?> t = f.getType();
						sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
								: t == double.class ? " REAL" : " INTEGER");
					}
					db.execSQL(sql.append(")").toString());
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (Class<?> c : classes) {
					db.execSQL("DROP TABLE IF EXISTS " + c.getSimpleName());
				}
				onCreate(db);
			}
		};
	}

	/** The open database; LitePal.initialize must have run. */
	public static SQLiteDatabase getDatabase() {
		if (sHelper == null) {
			throw new IllegalStateException("LitePal.initialize was not called");
		}
		return sHelper.getWritableDatabase();
	}

	/**
	 * The stored fields of a mapped class: its own and its superclasses' up to DataSupport, all
	 * but static and transient ones.
	 */
	public static ArrayList<Field> columns(Class<?> c) {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}
}
