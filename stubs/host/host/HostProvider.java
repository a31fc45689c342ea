// Stands in for the Android system's contacts provider (authority com.android.contacts) and call
// log provider (authority call_log), which Robolectric does not have. It answers the URIs, columns,
// selections and sort orders that the app sends, from one in-memory SQLite database that
// install() fills from host-data.sql on the class path. Not part of the app.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCallLogCalls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HostProvider extends ContentProvider {

	static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
	static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
	static final String POSTAL = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
	static final String MEMBER = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;

	static final String[] SCHEMA = {
		"CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, display_name_alt TEXT,"
			+ " lookup TEXT, starred INTEGER NOT NULL DEFAULT 0, in_visible_group INTEGER NOT NULL DEFAULT 1,"
			+ " times_contacted INTEGER NOT NULL DEFAULT 0, photo_id INTEGER)",
		// One raw contact per contact, so raw_contact_id is carried on the data row only.
		"CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER NOT NULL, raw_contact_id INTEGER NOT NULL,"
			+ " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
			+ " is_super_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
			+ " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data15 BLOB)",
		"CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT)",
		"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
			+ " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, is_read INTEGER, name TEXT,"
			+ " numbertype INTEGER, numberlabel TEXT)",
		// CASTs give the computed columns INTEGER affinity, so selections such as "> 0" or
		// ">= '0'" compare them as numbers.
		"CREATE VIEW view_contacts AS SELECT c.*, CAST(EXISTS (SELECT 1 FROM data d WHERE d.contact_id = c._id"
			+ " AND d.mimetype = '" + PHONE + "') AS INTEGER) AS has_phone_number FROM contacts c",
		"CREATE VIEW view_data AS SELECT d._id AS _id, d.contact_id AS contact_id,"
			+ " d.raw_contact_id AS raw_contact_id, d.mimetype AS mimetype, d.is_primary AS is_primary,"
			+ " d.is_super_primary AS is_super_primary, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
			+ " d.data4 AS data4, d.data5 AS data5, d.data6 AS data6, d.data7 AS data7, d.data8 AS data8,"
			+ " d.data9 AS data9, d.data10 AS data10, d.data15 AS data15, c.display_name AS display_name,"
			+ " c.display_name_alt AS display_name_alt, c.lookup AS lookup, c.photo_id AS photo_id,"
			+ " c.starred AS starred, c.times_contacted AS times_contacted,"
			+ " c.in_visible_group AS in_visible_group, c.has_phone_number AS has_phone_number"
			+ " FROM data d JOIN view_contacts c ON d.contact_id = c._id",
		// PhoneLookup rows: the contact's columns plus the matching number; _id is the contact's.
		"CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, _id AS data_id, display_name, lookup,"
			+ " photo_id, starred, times_contacted, in_visible_group, has_phone_number, data1 AS number,"
			+ " data2 AS type, data3 AS label FROM view_data WHERE mimetype = '" + PHONE + "'",
		"CREATE VIEW view_groups_summary AS SELECT g._id AS _id, g.title AS title,"
			+ " CAST((SELECT COUNT(DISTINCT d.contact_id) FROM data d WHERE d.mimetype = '" + MEMBER + "'"
			+ " AND d.data1 = g._id) AS INTEGER) AS summ_count,"
			+ " CAST((SELECT COUNT(DISTINCT d.contact_id) FROM view_data d WHERE d.mimetype = '" + MEMBER + "'"
			+ " AND d.data1 = g._id AND d.has_phone_number = 1) AS INTEGER) AS summ_phones FROM groups g",
	};

	static final int CONTACTS = 1, CONTACT_PHOTO = 2, LOOKUP_PHOTO = 3, DATA = 4, DATA_ID = 5,
			PHONES = 6, EMAILS = 7, POSTALS = 8, PHONE_LOOKUP = 9, GROUPS_SUMMARY = 10, CALLS = 11,
			CALL_ID = 12;
	static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String c = ContactsContract.AUTHORITY;
		MATCHER.addURI(c, "contacts", CONTACTS);
		MATCHER.addURI(c, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(c, "contacts/lookup/*/#/photo", LOOKUP_PHOTO);
		MATCHER.addURI(c, "data", DATA);
		MATCHER.addURI(c, "data/phones", PHONES);
		MATCHER.addURI(c, "data/emails", EMAILS);
		MATCHER.addURI(c, "data/postals", POSTALS);
		MATCHER.addURI(c, "data/#", DATA_ID);
		MATCHER.addURI(c, "phone_lookup/*", PHONE_LOOKUP);
		MATCHER.addURI(c, "groups_summary", GROUPS_SUMMARY);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
		MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
	}

	static SQLiteOpenHelper helper;

	/**
	 * Makes a fresh database loaded from host-data.sql and registers the provider for both
	 * authorities. Call it inside a Robolectric test (e.g. in @Before: Robolectric forgets
	 * registered providers between tests) or a Robolectric-hosted start. Calling it again
	 * reloads the data.
	 */
	public static void install() {
		if (helper != null) helper.close();
		helper = new Helper(RuntimeEnvironment.getApplication());
		syncLastOutgoingCall();
		// the host phone's SIM is a US one, like the numbers in the data
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
		Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
	}

	/**
	 * Robolectric answers CallLog.Calls.getLastOutgoingCall from ShadowCallLogCalls instead of
	 * asking a provider, so the newest outgoing number (or "", as on a device) is handed to it
	 * whenever the calls change.
	 */
	static void syncLastOutgoingCall() {
		Cursor c = helper.getReadableDatabase().query("calls", new String[] { "number" }, "type = ?",
				new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE) }, null, null, "date DESC", "1");
		try {
			ShadowCallLogCalls.setLastOutgoingCall(c.moveToFirst() ? c.getString(0) : "");
		} finally {
			c.close();
		}
	}

	static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : SCHEMA) db.execSQL(sql);
			for (String sql : readStatements("/host-data.sql")) db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** The file's statements, each ending with ";" at a line end; "--" lines are comments. */
	static List<String> readStatements(String resource) {
		List<String> statements = new ArrayList<String>();
		try (InputStream in = HostProvider.class.getResourceAsStream(resource)) {
			if (in == null) throw new IllegalStateException(resource + " is not on the class path");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.isEmpty() || trimmed.startsWith("--")) continue;
				statement.append(line).append('\n');
				if (trimmed.endsWith(";")) {
					statements.add(statement.toString());
					statement.setLength(0);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return statements;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The table or view a URI reads, and the condition (with its arguments) the URI adds. */
	static class Target {
		String table;
		String where;
		String[] args;

		Target(String table, String where, String... args) {
			this.table = table;
			this.where = where;
			this.args = args;
		}

		String selection(String selection) {
			if (where == null) return selection;
			if (selection == null || selection.isEmpty()) return where;
			return where + " AND (" + selection + ")";
		}

		String[] args(String[] selectionArgs) {
			if (selectionArgs == null || selectionArgs.length == 0) return args;
			String[] all = Arrays.copyOf(args, args.length + selectionArgs.length);
			System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
			return all;
		}
	}

	Target target(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return new Target("view_contacts", null);
		case CONTACT_PHOTO:
		case LOOKUP_PHOTO:
			return new Target("view_data", "(_id IN (SELECT photo_id FROM contacts WHERE _id = ?))",
					uri.getPathSegments().get(uri.getPathSegments().size() - 2));
		case DATA:
			return new Target("view_data", null);
		case DATA_ID:
			return new Target("view_data", "(_id = ?)", uri.getLastPathSegment());
		case PHONES:
			return new Target("view_data", "(mimetype = ?)", PHONE);
		case EMAILS:
			return new Target("view_data", "(mimetype = ?)", EMAIL);
		case POSTALS:
			return new Target("view_data", "(mimetype = ?)", POSTAL);
		case PHONE_LOOKUP:
			return phoneLookup(uri.getLastPathSegment());
		case GROUPS_SUMMARY:
			return new Target("view_groups_summary", null);
		case CALLS:
			return new Target("calls", null);
		case CALL_ID:
			return new Target("calls", "(_id = ?)", uri.getLastPathSegment());
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/** Phone rows whose number matches, ignoring formatting, as PhoneNumberUtils.compare judges. */
	Target phoneLookup(String number) {
		List<String> ids = new ArrayList<String>();
		Cursor c = helper.getReadableDatabase().query("data", new String[] { "_id", "data1" },
				"mimetype = ?", new String[] { PHONE }, null, null, null);
		try {
			while (c.moveToNext()) {
				if (PhoneNumberUtils.compare(number, c.getString(1))) ids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		StringBuilder in = new StringBuilder("(data_id IN (");
		for (int i = 0; i < ids.size(); i++) in.append(i == 0 ? "?" : ", ?");
		in.append("))");
		return new Target("view_phone_lookup", in.toString(), ids.toArray(new String[0]));
	}

	Uri notifyUri(Uri uri) {
		return CallLog.AUTHORITY.equals(uri.getAuthority()) ? CallLog.CONTENT_URI : ContactsContract.AUTHORITY_URI;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = target(uri);
		Cursor c = helper.getReadableDatabase().query(t.table, projection, t.selection(selection),
				t.args(selectionArgs), null, null, sortOrder, uri.getQueryParameter("limit"));
		c.setNotificationUri(getContext().getContentResolver(), notifyUri(uri));
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = target(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		int count;
		if (t.table.equals("view_data")) {
			count = updateData(db, t, values, selection, selectionArgs);
		} else {
			String table = t.table.equals("view_contacts") ? "contacts" : t.table;
			if (!table.equals("contacts") && !table.equals("calls")) {
				throw new UnsupportedOperationException("No update of " + uri);
			}
			count = db.update(table, values, "_id IN (SELECT _id FROM " + t.table + " WHERE "
					+ nonEmpty(t.selection(selection)) + ")", t.args(selectionArgs));
			if (table.equals("calls")) syncLastOutgoingCall();
		}
		if (count > 0) getContext().getContentResolver().notifyChange(notifyUri(uri), null);
		return count;
	}

	/**
	 * Writes the rows one by one. A row made super primary becomes primary too, and the other
	 * rows of its kind on the same contact lose both marks, as on a device.
	 */
	int updateData(SQLiteDatabase db, Target t, ContentValues values, String selection, String[] selectionArgs) {
		Integer superPrimary = values.getAsInteger(ContactsContract.Data.IS_SUPER_PRIMARY);
		int count = 0;
		db.beginTransaction();
		try {
			Cursor c = db.query(t.table, new String[] { "_id", "contact_id", "mimetype" }, t.selection(selection),
					t.args(selectionArgs), null, null, null);
			try {
				while (c.moveToNext()) {
					String id = c.getString(0);
					ContentValues row = new ContentValues(values);
					if (superPrimary != null && superPrimary != 0) {
						ContentValues cleared = new ContentValues();
						cleared.put(ContactsContract.Data.IS_PRIMARY, 0);
						cleared.put(ContactsContract.Data.IS_SUPER_PRIMARY, 0);
						db.update("data", cleared, "contact_id = ? AND mimetype = ? AND _id <> ?",
								new String[] { c.getString(1), c.getString(2), id });
						row.put(ContactsContract.Data.IS_PRIMARY, 1);
					}
					count += db.update("data", row, "_id = ?", new String[] { id });
				}
			} finally {
				c.close();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	static String nonEmpty(String selection) {
		return selection == null || selection.isEmpty() ? "1" : selection;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = target(uri);
		// Only call log rows can be deleted here. Android's contacts provider also deletes
		// contacts and data rows, where this provider throws UnsupportedOperationException.
		if (!t.table.equals("calls")) throw new UnsupportedOperationException("No delete of " + uri);
		int count = helper.getWritableDatabase().delete("calls", t.selection(selection), t.args(selectionArgs));
		syncLastOutgoingCall();
		if (count > 0) getContext().getContentResolver().notifyChange(notifyUri(uri), null);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Every insert throws here. The Android contacts and call log providers do add rows;
		// CallLog.Calls.addCall, for example, inserts into calls.
		throw new UnsupportedOperationException("No insert of " + uri);
	}

	@Override
	public String getType(Uri uri) {
		// what a VIEW intent of the call log resolves to (the app's manifest filters on it)
		int match = MATCHER.match(uri);
		// Contacts URIs get a null type here, while Android's contacts provider gives them types
		// such as ContactsContract.Contacts.CONTENT_TYPE.
		return match == CALLS ? CallLog.Calls.CONTENT_TYPE : match == CALL_ID ? CallLog.Calls.CONTENT_ITEM_TYPE : null;
	}
}
