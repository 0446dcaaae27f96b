/*
 * Sends config requests through ConfigRequestTask to the local server and checks which callback
 * fires. run starts the task on a real thread pool and waits on the main looper until onSuccess
 * has stored the body or onFailure has set the flag. A POST with the encoded data parameter is
 * expected to succeed with a JSON body; a GET without it is expected to fail.
 */
package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rallevel.flashlight.util.App;
import com.rallevel.flashlight.util.DensityUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import app.model.AppConstants;
import localserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigRequestTaskTest {

    @Rule
    public final TestServer server = new TestServer();
    private String result;
    private boolean failed;

    private void run(boolean post, String url, String params) throws InterruptedException {
        // Each call creates a new cached thread pool, so the request runs on a real background
        // thread while await runs the main looper for the callbacks.
        new ConfigRequestTask(App.getInstance(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                result = body;
            }

            @Override
            public void onFailure() {
                failed = true;
            }
        }, post).executeOnExecutor(Executors.newCachedThreadPool(), url, params);
        // Fails with "timed out" if neither callback has run within about 5 s.
        TestServer.await(() -> result != null || failed);
    }

    @Test
    public void startConfigPostGetsThePrepsOfTheChannel() throws Exception {
        String raw = "aidx=37_&source=huawei&currentversion=24&imei=&apkname=com.rallevel.flashlight&mac=";
        // The raw parameters are encoded with DensityUtil.encode and sent as the single data
        // field.
        run(true, AppConstants.getDoWhatUrl(), "data=" + DensityUtil.encode(raw));
        assertNotNull(result);
        JSONObject json = new JSONObject(result);
        assertEquals(1, json.getInt("preps"));
        assertEquals(24, json.getInt("currentversion"));
    }

    @Test
    public void errorAnswerAndGetWithoutDataGoToOnFailure() throws Exception {
        // A GET with only source and no data must end in onFailure, not onSuccess.
        run(false, AppConstants.getDoWhatUrl(), "source=huawei");
        assertTrue(failed);
    }
}
