/*
 * Drives the dial-pad page of the main pager activity through its keys, field, menus and T9
 * results list, and checks what each action dials, shows or starts. Most tests call start() and
 * then press(), which clicks keys one at a time and settles after each, and then read the results
 * list's adapter, its laid-out rows or the number recorded as called. Some tests write a
 * preference, a content row, a clipboard clip or a voicemail number before start(), so that the
 * launch reads it. The last test calls the static T9 name matcher directly, with no activity.
 */
package com.mb.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mb.contactlist.LayoutContactListTest;
import com.mb.recients.LayoutRecientsTest;
import com.mb.settings.ShowSettingsActivity;
import com.mb.swipedial.R;
import com.mb.utils.Utils;
import com.mb.viewpager.ViewPagerStyle1Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import host.HostProvider;
import host.Start;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutDialerTest {

	/**
	 * Set only by start(), so any test that touches the activity must call start() first.
	 */
	ViewPagerStyle1Activity activity;

	@Before
	public void setUp() throws Exception {
		// Clears the static preferences so that each test reads the shared preferences as that
		// test left them.
		Utils.prefs = null;
		HostProvider.install();
	}

	void start() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist once
		// this returns.
		activity = Robolectric.buildActivity(ViewPagerStyle1Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Start.settle();
	}

	/**
	 * Each key is clicked and then settled before the next one, so that each key's search or
	 * formatting is done before the next key arrives.
	 */
	void press(int... keys) throws Exception {
		for (int key : keys) {
			activity.findViewById(key).performClick();
			Start.settle();
		}
	}

	@Test
	public void typedDigitsFindTheContactWhoseNameTheySpellAndCallDialsThem() throws Exception {
		start();
		// On a phone keypad 6 holds M, N and O and 7 holds P, Q, R and S, so 6, 6, 7 spells the
		// start of "Nora", and that is the only match.
		press(R.id.imageButton6, R.id.imageButton6, R.id.imageButton7);

		ListView found = (ListView) activity.findViewById(R.id.foundContacts);
		assertEquals(1, found.getAdapter().getCount());
		// A ListView creates no child rows until it is measured and laid out, so a fixed 720 by
		// 1000 layout is forced before getChildAt is read.
		found.measure(0, 0);
		found.layout(0, 0, 720, 1000);
		assertEquals("Nora Patel", ((TextView) found.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());

		press(R.id.imageButtoncall);
		// With no row chosen, Call dials the typed digits themselves.
		assertEquals("667", LayoutContactListTest.called(activity));
	}

	@Test
	public void t9RowsWhoseDataUriGivesNoLookupUriStillLoadTheirPictures() throws Exception {
		// contacts (all but the starred one) with no lookup key: their data uris give no lookup uri
		ContentValues noKey = new ContentValues();
		noKey.putNull(Contacts.LOOKUP_KEY);
		// Only the starred contact keeps its lookup key, so every other row built from these
		// contacts has a data uri with no lookup uri.
		RuntimeEnvironment.getApplication().getContentResolver().update(Contacts.CONTENT_URI, noKey, Contacts.STARRED + " = 0", null);
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Failures on background threads would not fail the test directly, so they are gathered by
		// a default handler that the test installs.
		Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
		try {
			start();
			press(R.id.imageButton6, R.id.imageButton6, R.id.imageButton7);
		} finally {
			// The earlier handler is put back even if start() throws, so later tests are not left
			// with this collector.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing the list's text rather than its size makes any gathered failure appear in the
		// assertion message.
		assertEquals("[]", failures.toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typingAContactsLettersListsHisRowsWithHisOwnPhoto() throws Exception {
		start();
		// 5, 3, 8, 4 spells K, E, V, I, the start of "Kevin", and both of his rows are expected.
		press(R.id.imageButton5, R.id.imageButton3, R.id.imageButton8, R.id.imageButton4);
		ListView found = LayoutContactListTest.laidOut((ListView) activity.findViewById(R.id.foundContacts));
		Start.settle();

		assertEquals(2, found.getChildCount());
		for (int row = 0; row < 2; row++) {
			assertEquals("Kevin Lee", ((TextView) found.getChildAt(row).findViewById(R.id.contact_name)).getText().toString());
			Bitmap photo = ((BitmapDrawable) ((ImageView) found.getChildAt(row).findViewById(R.id.contact_photo)).getDrawable()).getBitmap();
			// Each row's photo is expected to be his own picture, checked by its centre pixel
			// being pure blue.
			assertEquals(Color.BLUE, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
		}
	}

	/**
	 * Reads the first name in the results cursor rather than in the laid-out rows, and expects
	 * eight rows for the three fives typed by both callers.
	 */
	String firstFound() {
		Cursor found = ((T9CursorAdapter) ((ListView) activity.findViewById(R.id.foundContacts)).getAdapter()).getCursor();
		assertEquals(8, found.getCount());
		found.moveToFirst();
		return found.getString(found.getColumnIndex("display_name"));
	}

	@Test
	public void digitsInEveryNumberListTheMostContactedFirst() throws Exception {
		start();
		// "555" is not spelled by any name, so the eight rows come from digits found in the
		// numbers.
		press(R.id.imageButton5, R.id.imageButton5, R.id.imageButton5);

		assertEquals("Carlos Diaz", firstFound());
	}

	@Test
	public void digitsInEveryNumberListByNameWhenMostContactedIsOff() throws Exception {
		// With most-contacted sorting turned off, the same eight rows are expected in name order,
		// so a different contact comes first.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_T9_sort_by_most_contacted", false).commit();
		start();
		press(R.id.imageButton5, R.id.imageButton5, R.id.imageButton5);

		assertEquals("Alice Bennett", firstFound());
	}

	@Test
	public void callWithAnEmptyFieldBringsBackTheLastOutgoingNumber() throws Exception {
		start();
		// Call is pressed with nothing typed, so the field is expected to fill with the last
		// outgoing number.
		press(R.id.imageButtoncall);

		TextView field = (TextView) activity.findViewById(R.id.text_DialerNumber);
		// Every non-digit is dropped, so the check holds whatever formatting the field applies.
		assertEquals("9175550120", field.getText().toString().replaceAll("[^0-9]", ""));
	}

	@Test
	public void longPressOnASpeedDialKeyCallsItsNumber() throws Exception {
		// The value 13 is stored under the speed-dial preference for key 5 before launch, so a
		// long press on 5 is expected to dial that entry's number.
		Utils.prefputint("pref_speeddial5", 13, RuntimeEnvironment.getApplication());
		start();

		activity.findViewById(R.id.imageButton5).performLongClick();
		Start.settle();

		assertEquals("4155550140", LayoutContactListTest.called(activity));
	}

	@Test
	public void typedDigitsAreFormattedAsYouTypeAndADigitInsertedInTheMiddleKeepsTheCaretAfterIt() throws Exception {
		start();
		// These nine keys are clicked with no settle between them and settled once at the end, and
		// they give the digits 212555010, shown as "(212) 555-010".
		int[] keys = { R.id.imageButton2, R.id.imageButton1, R.id.imageButton2, R.id.imageButton5, R.id.imageButton5,
				R.id.imageButton5, R.id.imageButton0, R.id.imageButton1, R.id.imageButton0 };
		for (int key : keys)
			activity.findViewById(key).performClick();
		Start.settle();
		TextView field = (TextView) activity.findViewById(R.id.text_DialerNumber);
		assertEquals("(212) 555-010", field.getText().toString());

		((EditText) field).setSelection(3);
		// The caret is set at 3, just after "(21". Pressing 9 makes the digits 2192555010,
		// formatted as "(219) 255-5010", and the caret is expected at 4, just after the inserted 9
		// and before the ")".
		press(R.id.imageButton9);
		assertEquals("(219) 255-5010", field.getText().toString());
		assertEquals(4, field.getSelectionStart());
	}

	@Test
	public void longPressOnTheNumberFieldOffersPasteWhichFillsItFromTheClipboard() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("number", "3035550150"));
		start();
		TextView field = (TextView) activity.findViewById(R.id.text_DialerNumber);
		field.performLongClick();
		// The long press opens an alert dialog whose list holds the menu items. Position 1 is
		// expected to be Paste, and it is clicked with a null view.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("Paste", ((MenuItem) menu.getItemAtPosition(1)).getTitle().toString());
		menu.performItemClick(null, 1, 1);
		Start.settle();

		assertEquals("3035550150", field.getText().toString());

		// a clip with no text, such as a link, leaves the field as it is
		clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://contacts/people/1")));
		field.performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Start.settle();
		assertEquals("3035550150", field.getText().toString());
	}

	@Test
	public void editOnAT9RowOpensThatRowsContact() throws Exception {
		start();
		// 0, 1, 5, 0 spells no name, so Nora Patel's row is expected to come from digits in her
		// number.
		press(R.id.imageButton0, R.id.imageButton1, R.id.imageButton5, R.id.imageButton0);
		ListView found = (ListView) activity.findViewById(R.id.foundContacts);
		found.measure(0, 0);
		found.layout(0, 0, 720, 1000);
		assertEquals("Nora Patel", ((TextView) found.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());

		found.getChildAt(0).performLongClick();
		// Item id 3 on the row's long-press popup is the one expected to start an edit of that
		// row's contact.
		LayoutRecientsTest.choose(3);

		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit intent's data must be the contact's lookup uri, built from the row's contact id
		// and its lookup key.
		assertEquals(Contacts.getLookupUri(6, "0r6-7F9B1D"), edit.getData());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void stockSwipeDialerBackgroundIsShownBehindTheDialPad() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_dialer_background_list", "Stock SwipeDialer").commit();
		start();

		Drawable background = activity.findViewById(R.id.dialer_layout).getBackground();
		assertTrue(background instanceof BitmapDrawable);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aThemeThatChangesOnlyTheKeyLettersColourShowsThemInIt() throws Exception {
		// The activity is launched once before the colour preference is written and once after, so
		// the check is that a later launch picks up the new letter colour.
		start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("pref_dialer_dial_text_color", Color.RED).commit();
		start();

		Bitmap key = ((BitmapDrawable) ((ImageButton) activity.findViewById(R.id.imageButton2)).getDrawable()).getBitmap();
		boolean red = false;
		// The scan covers x from 96 to 199 and y from 36 to 110 on the 2 key's bitmap. A single
		// pixel that is exactly red passes the test.
		for (int x = 96; x < 200; x++)
			for (int y = 36; y < 111; y++)
				red |= key.getPixel(x, y) == Color.RED;
		assertTrue(red);
	}

	@Test
	public void dialPadMenuOpensTheSettingsAndAddsTheTypedNumberToTheContacts() throws Exception {
		start();
		press(R.id.imageButtonmenu);
		// The popup is found through its shadow, and the item is fired by id, with no click on the
		// popup's views.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.settings, 0);
		assertEquals(ShowSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		press(R.id.imageButton5, R.id.imageButton5, R.id.imageButton5, R.id.imageButtonmenu);
		// This menu id is the one expected to open insert-or-edit with the typed "555" as the
		// phone extra.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.text_numberofcalls_out, 0);
		Intent insert = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
		assertEquals("555", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void longPressOnOneCallsTheVoicemailNumber() throws Exception {
		// The voicemail number is set on the telephony shadow before launch, so a long press on 1
		// must read it from there.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setVoiceMailNumber("2125550199");
		start();

		activity.findViewById(R.id.imageButton1).performLongClick();
		Start.settle();
		assertEquals("2125550199", LayoutContactListTest.called(activity));
	}

	@Test
	public void t9NamesMatchFromTheStartOfAnyWordAndOnlyByTheKeysLetters() {
		// "6672" spells N, O, R, A, so matches may start at the first word.
		assertTrue(T9CursorTask.nameMatches("Nora Patel", "6672"));
		assertTrue(T9CursorTask.nameMatches("Nora Patel", "728"));
		// "66727" runs on from "Nora" to the P of "Patel", so a match can cross the space between
		// words.
		assertTrue(T9CursorTask.nameMatches("Nora Patel", "66727"));
		// A word may also start after a hyphen. Here 2, 6, 6 spells "Ann".
		assertTrue(T9CursorTask.nameMatches("Mary-Ann O'Neil", "266"));
		// "28" spells "AT", which occurs only inside "Patel", so a match in the middle of a word
		// is refused.
		assertFalse(T9CursorTask.nameMatches("Nora Patel", "28"));
		// 1 and 0 have no letters, so they match no name made only of letters.
		assertFalse(T9CursorTask.nameMatches("Nora Patel", "1"));
		assertFalse(T9CursorTask.nameMatches("Nora Patel", "0"));
		// A digit in the name matches its own key, so "4" then B on key 2 gives "42".
		assertTrue(T9CursorTask.nameMatches("Flat 4B", "42"));
		// An accented capital is not taken as E on key 3.
		assertFalse(T9CursorTask.nameMatches("Émile", "3"));
		assertFalse(T9CursorTask.nameMatches(null, "2"));
	}
}
