/*
 * Writes a zip backup of the app's SQLite database file and its picture files, reporting a
 * percentage through a callback. The stream overload checkpoints and closes the database, then
 * writes meta.txt, the database file and each picture file that exists under pictures/, advancing
 * a Progress once per item. The Uri overload opens a document through the content resolver, runs
 * the stream overload on it, and deletes the document if an exception escapes.
 */
package ch.elvinix.florapp.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;


import ch.elvinix.florapp.data.database.Database;
import ch.elvinix.florapp.data.database.DatabaseProvider;
import ch.elvinix.florapp.data.repository.DatabaseSurveysRepository;
import ch.elvinix.florapp.domain.model.Picture;
import ch.elvinix.florapp.domain.repository.PicturesRepository;
import ch.elvinix.florapp.net.user.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;

public final class BackupGenerator {
  public final Context context;
  
  public static final String TAG = Reflection.getOrCreateKotlinClass(BackupGenerator.class).getSimpleName();
  
  public BackupGenerator(Context context) {
    this.context = context;
  }
  
  public final void backup(OutputStream outputStream, Function1<Integer, Unit> callback) throws IOException {
    DatabaseProvider databaseProvider = DependencyProvider.databaseProvider(context);
    Database database = databaseProvider.getDatabase();
    File file = new File(database.database.getPath());
    // The pictures are gathered while the database is still open, since it is closed before the
    // zip is written.
    ArrayList<Picture> pictures = new DatabaseSurveysRepository(databaseProvider, DependencyProvider.masterDataRepository(context), 1).allPictures();
    // The schema version is read before the close and recorded in the metadata.
    int version = databaseProvider.getDatabase().database.getVersion();
    // Flush the write-ahead log into the database file before copying it
    Cursor cursor = databaseProvider.getDatabase().database.rawQuery("pragma wal_checkpoint(truncate)", null);
    try {
      cursor.moveToFirst();
    } catch (Throwable e) {
      CloseableKt.closeFinally(cursor, e);
      throw e;
    } 
    CloseableKt.closeFinally(cursor, null);
    // Closing here means the file copied below is no longer being written through this provider's
    // database.
    databaseProvider.getDatabase().close();
    // One step for meta.txt, one for the database file and one per picture: with 3 pictures there
    // are 5 steps, so the callback gets 20 and then 40 before any picture. A picture with no file
    // advances nothing, so the last report can stay below 100.
    Progress progress = new Progress(pictures.size() + 2, callback);
    ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
    try {
      writeMetaData(zipOutputStream, pictures.size(), version);
      progress.next();
      // The database file sits at the zip root under its own file name; putNextEntry also closes
      // the still-open meta.txt entry.
      zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
      FileInputStream fileInputStream = new FileInputStream(file);
      try {
        // Copies in 8192-byte chunks; closeFinally closes the input and rethrows the original
        // error.
        ByteStreamsKt.copyTo(fileInputStream, zipOutputStream, 8192);
      } catch (Throwable e) {
        CloseableKt.closeFinally(fileInputStream, e);
        throw e;
      } 
      fileInputStream.close();
      progress.next();
      writePictures(zipOutputStream, pictures, progress);
    } catch (Throwable e) {
      // On any failure the zip stream, and with it the caller's output stream, is closed before
      // the error propagates.
      CloseableKt.closeFinally(zipOutputStream, e);
      throw e;
    } 
    zipOutputStream.close();
  }
  
  public final void writeMetaData(ZipOutputStream zipOutputStream, int pictureCount, int databaseVersion) throws IOException {
    UserInfo userInfo = DependencyProvider.userManager(context).getUserInfo();
    Preferences preferences = Preferences.instance(context);
    String system = "Android " + Build.VERSION.RELEASE;
    String masterDataVersion = preferences.getMasterDataVersion();
    String username;
    if (userInfo != null) {
      username = userInfo.username;
    } else {
      username = null;
    } 
    // A missing user and a null username both become ?.
    if (username == null)
      username = "?"; 
    BackupMetaData backupMetaData = new BackupMetaData(system, "FlorApp", "3.6.1 (201)", masterDataVersion, username, databaseVersion, pictureCount);
    zipOutputStream.putNextEntry(new ZipEntry("meta.txt"));
    // Encoded as UTF-8; the entry is left open and ends at the next putNextEntry or at the stream
    // close.
    byte[] bytes = backupMetaData.toString().getBytes(Charsets.UTF_8);
    zipOutputStream.write(bytes);
  }
  
  public final void writePictures(ZipOutputStream zipOutputStream, ArrayList<Picture> pictures, Progress progress) throws IOException {
    PicturesRepository picturesRepository = DependencyProvider.picturesRepository(this.context);
    int index = 0;
    int size = pictures.size();
    while (index < size) {
      Picture picture = pictures.get(index);
      index++;
      File file = ((ch.elvinix.florapp.data.repository.PicturesRepository)picturesRepository).pictureFile(picture);
      // A picture with no file on disk gets neither an entry nor a progress step.
      if (file.exists()) {
        // Entries are named by file name only, so two pictures with the same file name would make
        // ZipOutputStream throw a duplicate-entry ZipException.
        zipOutputStream.putNextEntry(new ZipEntry("pictures/" + file.getName()));
        FileInputStream fileInputStream = new FileInputStream(file);
        try {
          ByteStreamsKt.copyTo(fileInputStream, zipOutputStream, 8192);
        } catch (Throwable e) {
          CloseableKt.closeFinally(fileInputStream, e);
          throw e;
        } 
        fileInputStream.close();
        progress.next();
      } 
    } 
  }
  
  public final void backup(Context context, Uri uri, Function1<Integer, Unit> callback) throws IOException {
    try {
      // Uses the passed context's content resolver rather than the field; when the resolver
      // returns null, nothing is written.
      OutputStream outputStream = context.getContentResolver().openOutputStream(uri);
      if (outputStream != null) {
        try {
          backup(outputStream, callback);
        } catch (Throwable e) {
          CloseableKt.closeFinally(outputStream, e);
          throw e;
        } 
      } 
      CloseableKt.closeFinally(outputStream, null);
    } catch (Exception exception) {
      // Remove the incomplete backup document
      try {
        // Only an Exception reaches this cleanup; a failed delete is logged at info level and the
        // original exception is still rethrown.
        DocumentsContract.deleteDocument(context.getContentResolver(), uri);
      } catch (Exception deleteException) {
        String message = "Cannot delete document " + uri;
        Log.i(TAG, message, deleteException);
      } 
      throw exception;
    } 
  }
}
