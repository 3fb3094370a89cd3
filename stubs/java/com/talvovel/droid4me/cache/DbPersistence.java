// Stand-in for the droid4me framework (not served anywhere): written from the app's call sites.
package com.talvovel.droid4me.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvovel.droid4me.bo.Business;
import com.talvovel.droid4me.log.Logger;
import com.talvovel.droid4me.log.LoggerFactory;

/**
 * Keeps the streams in a SQLite table keyed by URI, in the file and table of the instance.
 */
public class DbPersistence
    extends Persistence
{

  private static final Logger log = LoggerFactory.getInstance(DbPersistence.class);

  public static String[] FILE_NAMES = new String[] { "persistence.db" };

  public static String[] TABLE_NAMES = new String[] { "persistence" };

  private SQLiteDatabase database;

  private final String tableName;

  public DbPersistence(String storageDirectoryPath, int instanceIndex)
  {
    super(storageDirectoryPath, instanceIndex);
    tableName = TABLE_NAMES[instanceIndex];
  }

  private synchronized SQLiteDatabase getDatabase()
  {
    if (database == null)
    {
      final File file = new File(storageDirectoryPath, FILE_NAMES[instanceIndex]);
      file.getParentFile().mkdirs();
      database = SQLiteDatabase.openOrCreateDatabase(file, null);
      database.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (uri TEXT PRIMARY KEY, timestamp INTEGER, contents BLOB)");
    }
    return database;
  }

  @Override
  public synchronized Business.InputAtom extractInputStream(String uri)
  {
    if (uri == null)
    {
      return null;
    }
    try (Cursor cursor = getDatabase().query("\"" + tableName + "\"", new String[] { "timestamp", "contents" }, "uri = ?", new String[] { uri }, null, null, null))
    {
      if (cursor.moveToFirst() == false)
      {
        return null;
      }
      return new Business.InputAtom(new Date(cursor.getLong(0)), new ByteArrayInputStream(cursor.getBlob(1)));
    }
  }

  @Override
  public synchronized Business.InputAtom flushInputStream(String uri, Business.InputAtom inputAtom)
  {
    if (uri == null || inputAtom == null || inputAtom.inputStream == null)
    {
      return null;
    }
    final byte[] bytes;
    try
    {
      bytes = readFully(inputAtom.inputStream);
    }
    catch (IOException exception)
    {
      log.warn("Cannot read the stream to store under '" + uri + "'", exception);
      return null;
    }
    final ContentValues values = new ContentValues();
    values.put("uri", uri);
    values.put("timestamp", inputAtom.timestamp == null ? System.currentTimeMillis() : inputAtom.timestamp.getTime());
    values.put("contents", bytes);
    getDatabase().insertWithOnConflict("\"" + tableName + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    return new Business.InputAtom(inputAtom.timestamp, new ByteArrayInputStream(bytes));
  }

  public static byte[] readFully(InputStream inputStream)
      throws IOException
  {
    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    final byte[] buffer = new byte[8192];
    int count;
    while ((count = inputStream.read(buffer)) != -1)
    {
      outputStream.write(buffer, 0, count);
    }
    inputStream.close();
    return outputStream.toByteArray();
  }

}
