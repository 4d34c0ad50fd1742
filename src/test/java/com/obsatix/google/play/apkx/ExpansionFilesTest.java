/*
 * Checks the expansion-file support under Robolectric in three tests. One covers the content
 * provider serving entries from OBB zips that the test writes itself. One covers the alarm
 * receiver. One covers the validation AsyncTask relaying its stages to a handler. setUp only
 * prepares the device, and each test builds its own files or objects.
 */
package com.obsatix.google.play.apkx;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import launch.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Launch.prepareDevice(app);
    }

    private void expansionFile(String kind, String... entries) throws Exception {
        // The name follows the expansion-file pattern kind.version.package.obb, always version 1
        // here, for example main.1.<package>.obb.
        File obb = new File(app.getObbDir(), kind + ".1." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Entries alternate name and content, so the pair config/units.json and {"tanks":3}
            // becomes one zip entry.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    private String read(String entry) throws Exception {
        // An entry is addressed by appending its path to the provider's ASSET_URI and is opened
        // through the content resolver.
        Uri uri = Uri.withAppendedPath(SampleZipFileProvider.ASSET_URI, entry);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theProviderServesEntriesOfTheExpansionFiles() throws Exception {
        expansionFile("main", "config/units.json", "{\"tanks\":3}", "audio/theme.txt", "main theme");
        expansionFile("patch", "audio/theme.txt", "patched theme");
        assertEquals("{\"tanks\":3}", read("config/units.json"));
        // Both files hold audio/theme.txt, and the patch file's copy is the one served.
        assertEquals("patched theme", read("audio/theme.txt"));
        try {
            // An entry found in neither file must make openInputStream raise
            // FileNotFoundException.
            read("config/missing.json");
            fail("an absent entry was served");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void theAlarmStartsNoDownloadWithoutALicence() {
        new SampleAlarmReceiver().onReceive(app, new Intent("alarm"));
        // No recorded service start shows that the alarm began no download.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theValidationTaskRelaysItsStagesInOrder() throws Exception {
        final List<String> stages = new ArrayList<>();
        // A one-element array, because the handler must reach the task, which is created after the
        // handler and so cannot be captured directly.
        final ValidationAsynTask[] task = new ValidationAsynTask[1];
        IValidationHandler handler = new IValidationHandler() {
            @Override
            public void onPreExecuteValidate() {
                stages.add("pre");
            }

            @Override
            public Boolean doInBackgroundValidate(Object... params) {
                stages.add("background " + params[0]);
                // Publishing from the background sends the progress to the main thread, where the
                // handler records 40 of 100.
                task[0].notifyPublishProgress(new DownloadProgressInfo(100, 40, 6, 1.5f));
                return Boolean.FALSE;
            }

            @Override
            public void onProgressUpdateValidate(DownloadProgressInfo... value) {
                stages.add("progress " + value[0].mOverallProgress + "/" + value[0].mOverallTotal);
            }

            @Override
            public void onPostExecuteValidate(Boolean result) {
                stages.add("post " + result);
            }
        };
        task[0] = new ValidationAsynTask(handler);
        task[0].execute("main.obb");
        assertEquals(Boolean.FALSE, task[0].get(5, TimeUnit.SECONDS));
        // get waits only for doInBackground's result. The progress and post callbacks are posted
        // to the paused main looper and run when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[pre, background main.obb, progress 40/100, post false]", stages.toString());

        // A task with no handler still completes, with TRUE.
        ValidationAsynTask orphan = new ValidationAsynTask(null);
        orphan.execute();
        assertEquals(Boolean.TRUE, orphan.get(5, TimeUnit.SECONDS));
    }
}
