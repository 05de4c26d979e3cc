/*
 * Checks under Robolectric that stored reports are uploaded as one JSON array of their payloads,
 * in insertion order, and that a failed upload keeps them while a successful one removes them. A
 * mock web server stands in for the endpoint; each upload uses one queued response and leaves one
 * recorded request.
 */
package app.report;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.report.model.ReportEntry;
import app.report.upload.ReportUploader;
import app.report.util.ReportStore;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportUploadTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        // Frees the server's port after each test.
        server.shutdown();
    }

    @Test
    public void storedReportsAreUploadedAsOneArrayAndDeletedOnlyAfterSuccess() throws Exception {
        AnalyticsSdk.init(RuntimeEnvironment.getApplication());
        app.report.Config.enabled = true;
        app.report.Config.key = "key";
        app.report.Config.url = server.url("/report").toString();
        ReportStore.getInstance().insert(new ReportEntry("open", "{\"a\":1}"));
        ReportStore.getInstance().insert(new ReportEntry("click", "{\"b\":2}"));

        // A 500 answer: the batch is still sent, but both entries stay stored.
        server.enqueue(new MockResponse().setResponseCode(500));
        ReportUploader.getInstance().uploadBatch(AnalyticsSdk.loadReports("key"));
        assertEquals("[{\"a\":1},{\"b\":2}]", server.takeRequest().getBody().readUtf8());
        assertEquals(2, AnalyticsSdk.loadReports("key").size());

        // After a 200 the same batch is sent again and the store ends empty.
        server.enqueue(new MockResponse().setResponseCode(200));
        ReportUploader.getInstance().uploadBatch(AnalyticsSdk.loadReports("key"));
        assertEquals("[{\"a\":1},{\"b\":2}]", server.takeRequest().getBody().readUtf8());
        assertEquals(0, AnalyticsSdk.loadReports("key").size());
    }
}
