/*
 * Checks that ProjektAccessibilityService sets itself on App.getInstance().accessibilityService
 * once it is connected, and that destroying it clears that field again.
 */
package projekt.launcher.utils.services;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class ProjektAccessibilityServiceTest {

    @Test
    public void reachableThroughAppOnlyWhileConnected() {
        ServiceController<ProjektAccessibilityService> controller = Robolectric.buildService(ProjektAccessibilityService.class).create();
        ProjektAccessibilityService service = controller.get();
        // create() only runs onCreate, so the connect callback is invoked by hand.
        service.onServiceConnected();
        assertSame(service, App.getInstance().accessibilityService);
        controller.destroy();
        assertNull(App.getInstance().accessibilityService);
    }
}
