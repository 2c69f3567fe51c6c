package com.valmelio.base.widget.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.branevio.highqualitycloudmall.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On a change of the SMS store, the code of the given length is read from the sender's newest recent SMS. */
@RunWith(RobolectricTestRunner.class)
public class BaseSMSCodeServerTest {

	/** The device's SMS store (content://sms/), as the phone keeps it. */
	public static class SmsStore extends ContentProvider {
		private SQLiteDatabase db;
		/**
		 * It is static so the test can reach it without the provider instance, and it holds only
		 * the latest query's cursor.
		 */
		static Cursor last;

		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider that is set up starts
			// empty.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table sms (address text, date integer, body text)");
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each query goes to SQLite as given, selection and order included, so the library's
			// own filters run as real SQL.
			return last = db.query("sms", projection, selection, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			db.insert("sms", null, values);
			// This notify is what wakes the watcher; the table insert itself notifies nothing.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		public String getType(Uri uri) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private void receive(String address, long minutesAgo, String body) {
		ContentValues sms = new ContentValues();
		sms.put("address", address);
		// date is in milliseconds, so minutesAgo is scaled by 60000; 20 gives a message twenty
		// minutes old.
		sms.put("date", System.currentTimeMillis() - minutesAgo * 60000);
		sms.put("body", body);
		// The path is used only for the notification; SmsStore writes every insert to its one
		// table.
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
	}

	@Test
	public void readsTheCodeFromTheSendersNewestRecentSms() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		List<String> codes = new ArrayList<String>();
		BaseSMSCodeServer.register(app, "10690001", ":", 6, (body, code) -> codes.add(code));

		receive("10690001", 20, "验证码:111111");
		receive("10690002", 0, "验证码:222222");
		Screens.settle(100);
		// Neither message gives a code: the first is twenty minutes old and the second comes from
		// another sender. Age and sender therefore both filter messages out.
		assertEquals(new ArrayList<String>(), codes);

		// The code is the 6 characters after the mark ":", so 654321 is taken and the comma after
		// it is left out.
		receive("10690001", 1, "您的验证码:654321,请勿泄露");
		Screens.settle(100);
		assertEquals("654321", codes.get(codes.size() - 1));
	}

	@Test
	public void aLongerMarkIsSkippedWholeAndAMessageWithoutItGivesNoCode() {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		List<String> codes = new ArrayList<String>();
		// The mark here is a whole phrase, and the code is taken after all of it, not after its
		// first character.
		BaseSMSCodeServer.register(app, "10690001", "验证码:", 6, (body, code) -> codes.add(code));

		receive("10690001", 1, "您的验证码:654321,请勿泄露");
		Screens.settle(100);
		receive("10690001", 0, "欢迎使用本服务，祝您购物愉快");
		Screens.settle(100);
		// Only one code comes from both messages: the second message is the sender's newest and
		// has no mark, so it adds nothing.
		assertEquals(Arrays.asList("654321"), codes);
		// The cursor from the latest query must have been closed by the library.
		assertTrue(SmsStore.last.isClosed());
	}
}
