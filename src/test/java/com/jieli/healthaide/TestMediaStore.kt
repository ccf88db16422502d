/*
 * Acts as an in-memory media content provider: insert adds a row and an empty cache file, query
 * lists one collection's rows, delete drops a row by id, and openFile opens that id's file. The
 * collection is the URI's second path segment, so the path external/images/media files a row under
 * images.
 */
package com.jieli.healthaide

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * The phone's media store for the tests (Robolectric has none; register it under
 * [MediaStore.AUTHORITY]): rows of the images and video collections kept in memory, whatever the
 * volume name, each with a file in the cache folder.
 */
class TestMediaStore : ContentProvider() {
    override fun onCreate() = true

    private fun file(id: Long) = File(context!!.cacheDir, "media/$id").apply { parentFile!!.mkdirs() }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids start at 1 and only grow, so a deleted id is never reused.
        val id = ++lastId
        rows.add(ContentValues(values).apply { put(MediaStore.MediaColumns._ID, id); put("collection", uri.pathSegments[1]) })
        file(id).createNewFile()
        return ContentUris.withAppendedId(uri, id)
    }

    /**
     * Selection, arguments and sort order are ignored; a column a row lacks reads as null.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID)
        val cursor = MatrixCursor(columns)
        rows.filter { it.getAsString("collection") == uri.pathSegments[1] }
            .forEach { row -> cursor.addRow(columns.map { row.get(it) }) }
        return cursor
    }

    /**
     * Matches by id in every collection and keeps the file; returns 1 if a row was removed, else
     * 0.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val id = ContentUris.parseId(uri)
        return if (rows.removeIf { it.getAsLong(MediaStore.MediaColumns._ID) == id }) 1 else 0
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    private val rows = ArrayList<ContentValues>()
    private var lastId = 0L
}
