/*
 * STAND-IN (host side, compiled with the tests only, never into the app): a stand-in for the
 * phone's MediaStore provider (authority "media"), which Robolectric does not provide. It indexes
 * the media files of a folder into an in-memory SQLite table with the columns the app reads
 * (AlbumComponent, LocalMediaLoaderService) and answers queries on the Images, Video and Files
 * URIs with the projection, selection, arguments and order the caller passes. It is not Android's
 * media provider: no scanner, no thumbnails, no volumes other than by name.
 */
package com.selleria.adplayer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * MediaStore stand-in. In a Robolectric test or start:
 * <pre>
 *   MediaStoreStandIn media = MediaStoreStandIn.register(folder);           // registers "media", indexes folder
 *   MediaStoreStandIn media = MediaStoreStandIn.register(folder, durations); // video durations in ms by path or name
 *   media.index(otherFolder); media.count(); media.clear();
 *   media.shutdown();                                                        // closes the in-memory table
 * </pre>
 * Indexed recursively: .png/.jpg/.jpeg (media_type 1) and .mp4 (media_type 3). Columns: _id,
 * _data, _display_name, title, mime_type, media_type, width, height (images: BitmapFactory bounds;
 * videos: the MP4 track header), duration (videos: the given map, else the MP4 movie header, else
 * 0), _size, bucket_id (lower-cased parent path's hashCode, as Android), bucket_display_name,
 * date_added / date_modified (s), datetaken (ms), orientation (JPEG EXIF, else 0).
 * <p>
 * URIs: content://media/&lt;volume&gt;/images/media[/id], .../video/media[/id], .../audio/media[/id]
 * (never has rows), .../file[/id] (all rows). query, delete, update, insert and openFile work on
 * them; delete also removes the files unless {@link #setDeleteFiles(boolean)} turned that off.
 */
public class MediaStoreStandIn extends ContentProvider {

    public static final String AUTHORITY = "media";
    public static final String TABLE = "files";
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    private SQLiteDatabase db;
    private volatile boolean deleteFiles = true;

    /** Registers a new stand-in for authority "media" in the running Robolectric environment and indexes {@code folder}. */
    public static MediaStoreStandIn register(File folder) {
        return register(folder, Collections.<String, Long>emptyMap());
    }

    /**
     * As {@link #register(File)}; {@code videoDurationsMs} gives video durations in ms keyed by
     * absolute path or file name (others are read from the MP4 header, or 0).
     */
    public static MediaStoreStandIn register(File folder, Map<String, Long> videoDurationsMs) {
        MediaStoreStandIn provider = Robolectric.setupContentProvider(MediaStoreStandIn.class, AUTHORITY);
        if (folder != null) provider.index(folder, videoDurationsMs);
        return provider;
    }

    @Override
    public boolean onCreate() {
        // Rows live in an in-memory SQLite table that is lost once shutdown() closes it, unlike
        // Android's media provider, which keeps its index in a database file.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_data TEXT UNIQUE, _display_name TEXT, title TEXT, mime_type TEXT, "
                + "media_type INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, "
                + "duration INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, bucket_id INTEGER, "
                + "bucket_display_name TEXT, date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, "
                + "datetaken INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0)");
        return true;
    }

    /** Closes the table; the provider answers nothing afterwards. */
    @Override
    public synchronized void shutdown() {
        if (db != null && db.isOpen()) db.close();
    }

    // ---- indexing ----

    /** Indexes the media files under {@code folder} (recursively, in path order); returns how many rows were added. */
    public int index(File folder) {
        return index(folder, Collections.<String, Long>emptyMap());
    }

    public synchronized int index(File folder, Map<String, Long> videoDurationsMs) {
        List<File> files = new ArrayList<>();
        collect(folder.getAbsoluteFile(), files);
        Collections.sort(files);
        int added = 0;
        for (File f : files) {
            if (db.insertWithOnConflict(TABLE, null, rowFor(f, videoDurationsMs), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                added++;
            }
        }
        notifyChange();
        return added;
    }

    /** Removes every row (files are left alone). */
    public synchronized void clear() {
        db.delete(TABLE, null, null);
        notifyChange();
    }

    /** Number of indexed rows. */
    public synchronized int count() {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Whether delete() also removes the files (true by default, as the real provider does). */
    public void setDeleteFiles(boolean deleteFiles) {
        this.deleteFiles = deleteFiles;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else if (mimeOf(f.getName()) != null) out.add(f);
        }
    }

    /**
     * Only .png, .jpg, .jpeg and .mp4 names are recognised, so GIF, WebP, other video formats and
     * all audio files are never indexed, unlike Android's media scanner, which indexes those types
     * as well.
     */
    static String mimeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return null;
    }

    private static ContentValues rowFor(File f, Map<String, Long> durations) {
        String mime = mimeOf(f.getName());
        boolean video = mime.startsWith("video/");
        File parent = f.getParentFile();
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        long modified = f.lastModified();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", dot > 0 ? name.substring(0, dot) : name);
        v.put("mime_type", mime);
        v.put("media_type", video ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE);
        v.put("_size", f.length());
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        // date_added is taken from the file's modification time here, whereas Android's provider
        // records the time the file entered its index.
        v.put("date_added", modified / 1000);
        v.put("date_modified", modified / 1000);
        // datetaken is the file's modification time in ms here, not the capture time that Android
        // reads from EXIF or video metadata when present.
        v.put("datetaken", modified);
        int width = 0, height = 0, orientation = 0;
        long duration = 0;
        if (video) {
            Mp4Info info = Mp4Info.read(f);
            width = info.width;
            height = info.height;
            duration = info.durationMs;
            Long given = durations == null ? null : durations.get(f.getAbsolutePath());
            if (given == null && durations != null) given = durations.get(name);
            if (given != null) duration = given;
        } else {
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                width = Math.max(0, o.outWidth);
                height = Math.max(0, o.outHeight);
            } catch (Throwable ignored) {
            }
            if (mime.equals("image/jpeg")) {
                try {
                    int exif = new ExifInterface(f.getAbsolutePath())
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    orientation = exif == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                            : exif == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                            : exif == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                } catch (Throwable ignored) {
                }
            }
        }
        v.put("width", width);
        v.put("height", height);
        v.put("duration", duration);
        v.put("orientation", orientation);
        return v;
    }

    // ---- URIs ----

    /** media_type restriction of a URI (-1: none, all rows), or null when the URI is not handled. */
    private static final class Target {
        final int mediaType;
        final long id;

        Target(int mediaType, long id) {
            this.mediaType = mediaType;
            this.id = id;
        }
    }

    private static Target parse(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (!AUTHORITY.equals(uri.getAuthority()) || s.size() < 2) return null;
        // s.get(0) is the volume: external, external_primary, internal, ...
        String kind = s.get(1);
        int type;
        int idAt;
        if (kind.equals("file") || kind.equals("object")) {
            type = -1;
            idAt = 2;
        } else if (s.size() >= 3 && s.get(2).equals("media")
                && (kind.equals("images") || kind.equals("video") || kind.equals("audio"))) {
            // Audio URIs are accepted, but indexing never adds audio rows, so queries on them
            // always come back empty, unlike Android's provider.
            type = kind.equals("images") ? MEDIA_TYPE_IMAGE : kind.equals("video") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO;
            idAt = 3;
        } else {
            return null;
        }
        long id = -1;
        if (s.size() > idAt) {
            try {
                id = Long.parseLong(s.get(idAt));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (s.size() > idAt + 1) return null;
        return new Target(type, id);
    }

    private static Target require(Uri uri) {
        Target t = parse(uri);
        if (t == null) throw new IllegalArgumentException("MediaStoreStandIn: unknown URI " + uri);
        return t;
    }

    /** The URI's own restriction, ANDed before the caller's selection. */
    private static String restriction(Target t) {
        StringBuilder sb = new StringBuilder();
        if (t.mediaType >= 0) sb.append("media_type=").append(t.mediaType);
        if (t.id >= 0) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append("_id=").append(t.id);
        }
        return sb.toString();
    }

    private static String where(Target t, String selection) {
        String r = restriction(t);
        boolean hasSel = !TextUtils.isEmpty(selection) && !selection.trim().isEmpty();
        if (r.isEmpty()) return hasSel ? selection : null;
        return hasSel ? r + " AND (" + selection + ")" : r;
    }

    // ---- provider ----

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target t = require(uri);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE);
        String sel = where(t, selection);
        Cursor c = qb.query(db, projection, sel, selectionArgs, null, null,
                TextUtils.isEmpty(sortOrder) ? null : sortOrder);
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = require(uri);
        String sel = where(t, selection);
        if (deleteFiles) {
            try (Cursor c = db.query(TABLE, new String[]{"_data"}, sel, selectionArgs, null, null, null)) {
                while (c.moveToNext()) {
                    String path = c.getString(0);
                    if (path != null) new File(path).delete();
                }
            }
        }
        int rows = db.delete(TABLE, sel, selectionArgs);
        if (rows > 0) notifyChange();
        return rows;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Target t = require(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (t.mediaType >= 0 && !v.containsKey("media_type")) v.put("media_type", t.mediaType);
        String path = v.getAsString("_data");
        if (path != null) {
            File f = new File(path);
            if (!v.containsKey("_display_name")) v.put("_display_name", f.getName());
            if (!v.containsKey("mime_type") && mimeOf(f.getName()) != null) v.put("mime_type", mimeOf(f.getName()));
            if (f.getParentFile() != null) {
                if (!v.containsKey("bucket_id")) v.put("bucket_id", f.getParentFile().getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                if (!v.containsKey("bucket_display_name")) v.put("bucket_display_name", f.getParentFile().getName());
            }
            if (!v.containsKey("_size") && f.exists()) v.put("_size", f.length());
        }
        long id = db.insert(TABLE, null, v);
        if (id < 0) return null;
        notifyChange();
        Uri base = t.id >= 0 ? uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build() : uri;
        return ContentUris.withAppendedId(base, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = require(uri);
        int rows = db.update(TABLE, values, where(t, selection), selectionArgs);
        if (rows > 0) notifyChange();
        return rows;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Target t = parse(uri);
        if (t == null) return null;
        if (t.id < 0) {
            return t.mediaType == MEDIA_TYPE_IMAGE ? "vnd.android.cursor.dir/image"
                    : t.mediaType == MEDIA_TYPE_VIDEO ? "vnd.android.cursor.dir/video" : "vnd.android.cursor.dir/file";
        }
        try (Cursor c = db.query(TABLE, new String[]{"mime_type"}, where(t, null), null, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Target t = require(uri);
        String path = null;
        if (t.id >= 0) {
            synchronized (this) {
                try (Cursor c = db.query(TABLE, new String[]{"_data"}, where(t, null), null, null, null, null)) {
                    if (c.moveToFirst()) path = c.getString(0);
                }
            }
        }
        if (path == null) throw new FileNotFoundException("MediaStoreStandIn: no file for " + uri);
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    private void notifyChange() {
        if (getContext() == null) return;
        try {
            // Only these three fixed external URIs are notified, whatever volume or row changed,
            // whereas Android's provider notifies the URI of the item that changed.
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/external/file"), null);
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/external/images/media"), null);
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/external/video/media"), null);
        } catch (RuntimeException ignored) {
        }
    }

    // ---- MP4 header reading (duration and the first video track's size) ----

    static final class Mp4Info {
        long durationMs;
        int width;
        int height;

        static Mp4Info read(File f) {
            Mp4Info info = new Mp4Info();
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                info.walk(in, 0, in.length(), 0);
            } catch (IOException | RuntimeException ignored) {
            }
            return info;
        }

        private void walk(RandomAccessFile in, long start, long end, int depth) throws IOException {
            long pos = start;
            while (pos + 8 <= end && depth < 8) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return;
                long body = pos + header;
                String name = new String(new byte[]{(byte) (type >> 24), (byte) (type >> 16), (byte) (type >> 8), (byte) type},
                        java.nio.charset.StandardCharsets.ISO_8859_1);
                switch (name) {
                    case "moov":
                    case "trak":
                        walk(in, body, Math.min(end, pos + size), depth + 1);
                        break;
                    case "mvhd": {
                        in.seek(body);
                        int version = in.readUnsignedByte();
                        in.skipBytes(3);
                        long timescale;
                        long duration;
                        if (version == 1) {
                            in.skipBytes(16);
                            timescale = in.readInt() & 0xffffffffL;
                            duration = in.readLong();
                        } else {
                            in.skipBytes(8);
                            timescale = in.readInt() & 0xffffffffL;
                            duration = in.readInt() & 0xffffffffL;
                        }
                        if (timescale > 0) durationMs = duration * 1000 / timescale;
                        break;
                    }
                    case "tkhd": {
                        if (width > 0 && height > 0) break;
                        in.seek(body);
                        int version = in.readUnsignedByte();
                        in.skipBytes(3 + (version == 1 ? 84 : 72));
                        int w = in.readInt() >>> 16;
                        int h = in.readInt() >>> 16;
                        if (w > 0 && h > 0) {
                            width = w;
                            height = h;
                        }
                        break;
                    }
                    default:
                        break;
                }
                pos += size;
            }
        }
    }
}
