package com.mb.dialer;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.ListView;

import com.mb.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the phone rows for the digits typed in the dialer off the UI thread, then hands them to
 * the T9 adapter. A row matches when its name is spelled by the digits on the keypad, starting at
 * the start of any word of the name, or when its number holds the digits.
 */
public class T9CursorTask extends AsyncTask<Void, Void, Cursor> {

	/**
	 * The columns T9CursorAdapter.newView looks up by name, so every cursor handed to the adapter
	 * has this layout. _id holds the contact's id: the adapter hands it on as a contact id.
	 * data_id holds the phone row's own id, from which the adapter loads the row's photo.
	 */
	static final String[] T9_COLUMNS = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY,
			Phone.TYPE, Phone.LABEL, Phone.NUMBER, Contacts.Entity.DATA_ID };

	/**
	 * Letters of the keys 2 to 9, in key order.
	 */
	private static final String[] KEY_LETTERS = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

	private Context mContext;
	private String mDigits;
	private boolean mSearchNumbers;
	private T9CursorAdapter mAdapter;
	private ListView mLst;

	/**
	 * With searchNumbers false only the names are searched.
	 */
	public T9CursorTask(Context context, String digits, boolean searchNumbers, T9CursorAdapter adapter, ListView lst) {
		mContext = context;
		mDigits = digits;
		mSearchNumbers = searchNumbers;
		mAdapter = adapter;
		mLst = lst;
	}

	/**
	 * One T9 result row, with what the sort needs next to the cursor values.
	 */
	private static class T9Row {
		Object[] values;
		String name;
		int timesContacted;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		MatrixCursor result = new MatrixCursor(T9_COLUMNS);

		// The field may hold formatting, "+", "*" or "#"; only the digits are searched. Without
		// any digit nothing matches.
		String digits = mDigits.replaceAll("[^0-9]", "");
		if (digits.length() == 0) {
			return result;
		}

		// The contacts that may be shown, with how often each was contacted. Hidden contacts are
		// left out unless all contacts are to be shown.
		String selection = Contacts.HAS_PHONE_NUMBER + " = ?";
		String[] selectionArgs = { "1" };
		if (!PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_show_all_contacts", true)) {
			selection = selection + " AND " + Contacts.IN_VISIBLE_GROUP + " = ?";
			selectionArgs = new String[] { "1", "1" };
		}
		HashMap<Long, Integer> timesContacted = new HashMap<Long, Integer>();
		Cursor contacts = mContext.getContentResolver().query(Contacts.CONTENT_URI,
				new String[] { Contacts._ID, Contacts.TIMES_CONTACTED }, selection, selectionArgs, null);
		while (contacts.moveToNext()) {
			timesContacted.put(contacts.getLong(0), contacts.getInt(1));
		}
		contacts.close();

		final String[] projection = { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.LOOKUP_KEY,
				Phone.TYPE, Phone.LABEL, Phone.NUMBER };
		Cursor phones = mContext.getContentResolver().query(Phone.CONTENT_URI, projection, null, null, null);

		List<T9Row> rows = new ArrayList<T9Row>();
		while (phones.moveToNext()) {
			Integer times = timesContacted.get(phones.getLong(1));
			if (times == null) {
				continue;
			}
			String name = phones.getString(2);
			String number = phones.getString(6);
			boolean match = nameMatches(name, digits);
			if (!match && mSearchNumbers && number != null) {
				match = number.replaceAll("[^0-9]", "").contains(digits);
			}
			if (match) {
				T9Row row = new T9Row();
				row.values = new Object[] { phones.getLong(1), name, phones.getString(3), phones.getInt(4),
						phones.getString(5), number, phones.getLong(0) };
				row.name = name == null ? "" : name;
				row.timesContacted = times;
				rows.add(row);
			}
		}
		phones.close();

		// Most contacted first when the preference asks for it, otherwise by name alone.
		final boolean byMostContacted = Utils.T9sortbymostcontacted;
		Collections.sort(rows, new Comparator<T9Row>() {
			@Override
			public int compare(T9Row a, T9Row b) {
				if (byMostContacted && a.timesContacted != b.timesContacted) {
					return a.timesContacted > b.timesContacted ? -1 : 1;
				}
				return String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
			}
		});

		for (T9Row row : rows) {
			result.addRow(row.values);
		}
		return result;
	}

	@Override
	protected void onPostExecute(Cursor cursor) {
		// The list may have moved on to the recent calls, or been cleared, while this ran. Then
		// the result is dropped.
		if (mLst.getAdapter() == mAdapter) {
			mAdapter.changeCursor(cursor);
		} else {
			cursor.close();
		}
	}

	/**
	 * True when the keys of the name, read from the start of one of its words, begin with the
	 * digits. Characters other than letters and digits only separate words, so "John Smith" is
	 * found by 5646 (John), 76484 (Smith) and 56467 (John S).
	 */
	static boolean nameMatches(String name, String digits) {
		if (name == null) {
			return false;
		}
		StringBuilder keys = new StringBuilder();
		List<Integer> wordStarts = new ArrayList<Integer>();
		boolean inWord = false;
		for (char c : name.toLowerCase().toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				if (!inWord) {
					wordStarts.add(keys.length());
				}
				keys.append(keyForChar(c));
				inWord = true;
			} else {
				inWord = false;
			}
		}
		String keyString = keys.toString();
		for (int start : wordStarts) {
			if (keyString.startsWith(digits, start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The key a character is on: a digit is its own key, a letter a to z the key that carries it.
	 * Any other letter gets '-', which no digit matches.
	 */
	private static char keyForChar(char c) {
		if (c >= '0' && c <= '9') {
			return c;
		}
		for (int key = 0; key < KEY_LETTERS.length; key++) {
			if (KEY_LETTERS[key].indexOf(c) >= 0) {
				return (char) ('2' + key);
			}
		}
		return '-';
	}
}
