// A stand-in for the system's documents provider in tests: Robolectric has none. It serves the
// files of one folder (filesDir/documents) by document URI and renames them for
// DocumentsContract.renameDocument.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class DocumentsProviderStub extends ContentProvider {
    /** The folder whose files are served. */
    public File folder() {
        File dir = new File(getContext().getFilesDir(), "documents");
        dir.mkdirs();
        return dir;
    }

    private File file(Uri uri) {
        return new File(folder(), DocumentsContract.getDocumentId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        File file = file(uri);
        if (file.exists()) cursor.addRow(new Object[] {file.getName(), file.length()});
        return cursor;
    }

    /** DocumentsContract.renameDocument: renames the file and answers the new document URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:renameDocument".equals(method)) return super.call(method, arg, extras);
        Uri uri = extras.getParcelable("uri");
        String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
        if (!file(uri).renameTo(new File(folder(), name))) throw new IllegalStateException("rename failed: " + uri);
        Bundle out = new Bundle();
        out.putParcelable("uri", DocumentsContract.buildDocumentUri(uri.getAuthority(), name));
        return out;
    }

    /**
     * Gives null for every document, where a DocumentsProvider answers the document's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert here, and delete and update below, do nothing and report nothing changed, where a
     * DocumentsProvider throws UnsupportedOperationException for each.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
