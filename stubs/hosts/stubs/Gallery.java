// Stand-in for the device's image gallery: the MediaStore images provider (authority "media") that
// an ACTION_PICK on MediaStore.Images.Media.EXTERNAL_CONTENT_URI picks from. It holds the image
// files added to it, gives each a content Uri under that address, and answers a query for such a
// Uri with the file's path in the MediaStore DATA column.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class Gallery extends ContentProvider {

    private final List<String> paths = new ArrayList<String>();

    /** The gallery, installed on the device that Robolectric runs. */
    public static Gallery install() {
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** Adds an image file; the Uri is what picking it hands back. */
    public Uri add(File image) {
        paths.add(image.getPath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only DATA is filled and selection and sortOrder are ignored, unlike the platform media
        // provider, which fills each column asked and applies both.
        MatrixCursor cursor = new MatrixCursor(projection);
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index >= 0 && index < paths.size()) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (MediaStore.Images.Media.DATA.equals(projection[i])) {
                    row[i] = paths.get(index);
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The platform media provider accepts inserts, while this stub always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
