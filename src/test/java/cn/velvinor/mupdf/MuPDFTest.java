package cn.velvinor.mupdf;

import android.content.Intent;
import android.net.Uri;

import com.velvinor.reader.book706741.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MuPDFTest {

    /** Opens the file the way the shelf does: ACTION_VIEW with the path as data. */
    static MuPDFActivity open(File f) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse of a bare path gives a URI with no scheme, only the path.
        intent.setData(Uri.parse(f.getAbsolutePath()));
        return Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
    }

    @Test
    public void aMissingFileToastsAndCloses() {
        // gone.pdf is never created, so opening it fails.
        MuPDFActivity a = open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.pdf"));
        assertTrue(a.isFinishing());
        // The static core stays null after a failed open.
        assertNull(MuPDFActivity.core);
        assertEquals(a.getString(R.string.cannot_open_document), ShadowToast.getTextOfLatestToast());
    }
}
