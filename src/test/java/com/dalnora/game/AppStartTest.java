/*
 * Checks that the Application named in the manifest starts the Mimo SDK from the config, and that
 * running its onCreate again reports success to the init listener.
 */
package com.dalnora.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnora.game.plugin.sdk.FAdHelper;
import com.dalnora.game.plugin.sdk.FApplication;
import com.dalnora.game.plugin.sdk.ISdkInitListener;
import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestInitsMimoWithTheConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FApplication);
        // Robolectric builds the Application before the test runs, so the SDK is already ready
        // here.
        assertTrue(MimoSdk.isSdkReady());

        final List<String> results = new ArrayList<>();
        FAdHelper.getAdManager().setSdkInitListener(new ISdkInitListener() {
            @Override
            public void inited(String message) {
                results.add("inited");
            }

            @Override
            public void error(String message) {
                results.add("error");
            }
        });
        // The listener is set after the first init, so onCreate runs again to have it called;
        // exactly one inited and no error is expected.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(List.of("inited"), results);
    }
}
