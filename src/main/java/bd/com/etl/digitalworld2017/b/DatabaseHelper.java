/*
 * Stores featured exhibitors, speakers and sessions, plus notifications, in a local SQLite
 * database whose schema DatabaseHelper2 creates and upgrades. Callers must call open() before any
 * other method, because every query and write uses the database field that open() assigns; close()
 * releases it again. Each featured type follows a check-then-write pattern: a has… method counts
 * rows with the given id so the caller can choose insert or update. Speaker seminars and session
 * speakers are stored as JSON text built by JsonSerializer. Exhibitors are read back as objects,
 * and unread notifications come back as a raw cursor.
 */
package bd.com.etl.digitalworld2017.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import bd.com.etl.digitalworld2017.util.JsonSerializer;
import bd.com.etl.digitalworld2017.model.EventNotification;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.model.Speaker;

import java.util.ArrayList;

public class DatabaseHelper
{
	// Database fields
	private SQLiteDatabase database;
	private SQLiteOpenHelper helper;

	public DatabaseHelper(Context context)
	{
		// Building the open helper does not touch the disk; the database file is created or
		// upgraded on the first getWritableDatabase() call in open().
		helper = new DatabaseHelper2(context);
	}

	public void open() throws SQLException
	{
		Log.d("kofil", "Database Opened");
		// When needed, getWritableDatabase runs DatabaseHelper2.onCreate or onUpgrade first, and
		// it throws if the database cannot be opened for writing.
		database = helper.getWritableDatabase();
	}

	public void close()
	{
		Log.d("kofil", "Database closed");
		// Closing the helper closes the database it handed out, so the database field must not be
		// used again until open() is called.
		helper.close();
	}

	public boolean hasFeaturedExhibitor(String id)
	{
		int total = 0;
		boolean isExist = false;

		String table = "t_feturedexhib";

		// The id is bound as a parameter, not spliced into the SQL. Since id is the primary key,
		// COUNT returns one row holding 0 or 1.
		String sql = "SELECT COUNT(id) FROM [" + table + "] WHERE [id]=? LIMIT 1;";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });

		// With COUNT the cursor holds one row, so total > 0 means a row with this id exists.
		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			total = cursor.getInt(0);

			if (total > 0)
			{
				isExist = true;
			}
		}

		cursor.close();

		return isExist;
	}

	public boolean insertExhibitor(Exhibitor exhibitor)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", exhibitor.getId());
		cv.put("name", exhibitor.getName());
		cv.put("phone", exhibitor.getPhone());
		cv.put("email", exhibitor.getEmail());
		cv.put("website", exhibitor.getWebsite());
		cv.put("stallno", exhibitor.getStallNo());
		cv.put("logo", exhibitor.getLogo());
		cv.put("zonename", exhibitor.getZone());

		// insert returns -1 on failure, such as a duplicate primary key, so the result is false
		// when no row was written.
		return database.insert("t_feturedexhib", null, cv) > 0;
	}

	public boolean updateExhibitor(Exhibitor exhibitor)
	{
		// The id serves only as the WHERE key and is left out of the values, so an update never
		// changes a row's id.
		String refNo = exhibitor.getId();
		String whereString = "id=?";

		ContentValues cv = new ContentValues();
		cv.put("name", exhibitor.getName());
		cv.put("phone", exhibitor.getPhone());
		cv.put("email", exhibitor.getEmail());
		cv.put("website", exhibitor.getWebsite());
		cv.put("stallno", exhibitor.getStallNo());
		cv.put("logo", exhibitor.getLogo());
		cv.put("zonename", exhibitor.getZone());

		// update returns the number of rows changed; 0 means no row had this id, and
		// insertExhibitor is the call for that case.
		return database.update("t_feturedexhib", cv, whereString, new String[] { String.valueOf(refNo) }) > 0;
	}

	public boolean hasFeaturedSpeaker(String id)
	{
		int total = 0;
		boolean isExist = false;

		String table = "t_featuredspkr";

		String sql = "SELECT COUNT(id) FROM [" + table + "] WHERE [id]=? LIMIT 1;";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			total = cursor.getInt(0);

			if (total > 0)
			{
				isExist = true;
			}
		}

		cursor.close();

		return isExist;
	}

	public boolean insertSpeaker(Speaker speaker)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", speaker.getId());
		cv.put("name", speaker.getName());
		cv.put("designation", speaker.getDesignation());
		cv.put("organization", speaker.getOrganization());
		cv.put("description", speaker.getDescription());
		cv.put("picture", speaker.getPicture());
		// The seminar list is stored as a JSON string in sid, so any reader of this table must
		// parse it back.
		cv.put("sid", JsonSerializer.toSeminarJson(speaker.getSeminars()));

		return database.insert("t_featuredspkr", null, cv) > 0;
	}

	public boolean updateSpeaker(Speaker speaker)
	{
		String refNo = speaker.getId();
		String whereString = "id=?";

		ContentValues cv = new ContentValues();
		cv.put("name", speaker.getName());
		cv.put("designation", speaker.getDesignation());
		cv.put("organization", speaker.getOrganization());
		cv.put("description", speaker.getDescription());
		cv.put("picture", speaker.getPicture());
		cv.put("sid", JsonSerializer.toSeminarJson(speaker.getSeminars()));

		return database.update("t_featuredspkr", cv, whereString, new String[] { String.valueOf(refNo) }) > 0;
	}

	public boolean hasFeaturedSession(String id)
	{
		int total = 0;
		boolean isExist = false;

		String table = "t_featuredsessions";

		String sql = "SELECT COUNT(id) FROM [" + table + "] WHERE [id]=? LIMIT 1;";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(id) });

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			total = cursor.getInt(0);

			if (total > 0)
			{
				isExist = true;
			}
		}

		cursor.close();

		return isExist;
	}

	public boolean insertSession(Session session)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", session.getSessionId());
		cv.put("title", session.getTitle());
		cv.put("topics", session.getTopics());
		cv.put("eventdate", session.getStartDate());
		cv.put("venue", session.getVenue());
		cv.put("starttime", session.getStartDate());
		cv.put("endtime", session.getEndTime());
		// spid holds the session's speaker list serialized as JSON text.
		cv.put("spid", JsonSerializer.toSpeakerJson(session.getSpeakers()));

		return database.insert("t_featuredsessions", null, cv) > 0;
	}

	public boolean updateSession(Session session)
	{
		String refNo = session.getSessionId();
		String whereString = "id=?";

		ContentValues cv = new ContentValues();
		cv.put("title", session.getTitle());
		cv.put("topics", session.getTopics());
		cv.put("eventdate", session.getStartDate());
		cv.put("venue", session.getVenue());
		cv.put("starttime", session.getStartDate());
		cv.put("endtime", session.getEndTime());
		cv.put("spid", JsonSerializer.toSpeakerJson(session.getSpeakers()));

		return database.update("t_featuredsessions", cv, whereString, new String[] { String.valueOf(refNo) }) > 0;
	}

	public boolean insertNotification(EventNotification notification)
	{
		ContentValues cv = new ContentValues();
		cv.put("title", notification.getTitle());
		cv.put("message", notification.getMessage());
		cv.put("data", notification.getData());
		cv.put("type", notification.getType());
		// isread is a TEXT column, and the unread queries below match the string '0', so unread
		// notifications must be stored with that value.
		cv.put("isread", notification.getIsread());
		// id and showtime are left out so that SQLite fills them with the autoincrement id and the
		// local time at insert.
		return database.insert("t_notification", null, cv) > 0;
	}

	public int getUnreadNotificationCount()
	{
		int unreadCount = 0;

		// COUNT yields exactly one row, so the result is 0 when nothing is unread.
		String sql = "SELECT COUNT(id) as total FROM t_notification WHERE isread='0' LIMIT 1;";

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			unreadCount = cursor.getInt(0);
		}

		cursor.close();

		return unreadCount;
	}

	public Cursor getUnreadNotifications()
	{
		// Rows come newest first by showtime. The caller owns the returned cursor, must close it,
		// and cannot use it after close() is called here.
		String sql = "SELECT * FROM t_notification WHERE isread='0' ORDER BY showtime DESC;";
		return database.rawQuery(sql, null);
	}

	public ArrayList<Exhibitor> getExhibitors()
	{
		ArrayList<Exhibitor> exhibitors = new ArrayList<>();
		// Columns are read by position below, which relies on SELECT * returning the CREATE TABLE
		// order: id, name, phone, email, website, stallno, logo, zonename. stallno is TEXT, so it
		// sorts as a string: "9" comes before "10" in descending order.
		String query = "select* from t_feturedexhib order by stallno desc;";
		Cursor cursor = database.rawQuery(query, null);

		if ((cursor != null) && (cursor.getCount() > 0))
		{
			// Starting from the position before the first row, moveToNext visits each row exactly
			// once.
			while (cursor.moveToNext())
			{
				Exhibitor exhibitor = new Exhibitor();
				exhibitor.setId(cursor.getString(0));
				exhibitor.setName(cursor.getString(1));
				exhibitor.setPhone(cursor.getString(2));
				exhibitor.setEmail(cursor.getString(3));
				exhibitor.setWebsite(cursor.getString(4));
				exhibitor.setStallNo(cursor.getString(5));
				exhibitor.setLogo(cursor.getString(6));
				exhibitor.setZone(cursor.getString(7));
				exhibitors.add(exhibitor);
			}
		}

		cursor.close();

		return exhibitors;
	}
}
