/*
 * Exercises two tools on the debug options screen, with native graphics so text layout has real
 * measurements. One test points the traceroute list at the loopback host and waits for the JSON
 * result. The other taps the middle of the API host inside the status text and reads the
 * clipboard.
 */
package cn.cc.hi.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.StartApp;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.instance.AppConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugOptionsTest {

    @Test
    public void traceRouteShowsTheRouteOfEachHostTheConfigNames() throws Exception {
        StartApp.launch();
        // The app's config (from the server) names the hosts to trace.
        AppConfigManager.getInstance().appConfig.config.traceRouteList = new ArrayList<>(List.of("127.0.0.1"));
        DebugOptionsActivity debug = Robolectric.buildActivity(DebugOptionsActivity.class).setup().get();

        debug.findViewById(R.id.test_trace_route).performClick();

        TextView result = debug.findViewById(R.id.traceRouteResult);
        // The result is filled in asynchronously, so the loop idles up to 40 rounds and stops as
        // soon as any text appears.
        for (int i = 0; i < 40 && result.getText().length() == 0; i++) {
            StartApp.idle();
        }
        assertTrue(result.getText().toString(), result.getText().toString().contains("\"host\":\"127.0.0.1\""));
        // The first hop in the route list must be the loopback address itself.
        assertTrue(result.getText().toString(), result.getText().toString().contains("\"route_list\":[{\"ip\":\"127.0.0.1\""));
    }

    @Test
    public void aTapOnTheApiHostCopiesIt() throws Exception {
        StartApp.launch();
        DebugOptionsActivity debug = Robolectric.buildActivity(DebugOptionsActivity.class).setup().get();
        TextView status = debug.findViewById(R.id.status);
        StartApp.idle();
        // Offset of the host's middle character: if the host starts at index 10 and is 20
        // characters long, middle is 10 + 20 / 2 = 20.
        int middle = status.getText().toString().indexOf(ApiHelper.apiHost()) + ApiHelper.apiHost().length() / 2;
        Layout lines = status.getLayout();
        int line = lines.getLineForOffset(middle);
        // Layout coordinates are relative to the text area, so padding is added to both axes, and
        // the tap lands halfway down the line holding that offset.
        StartApp.tap(status, status.getTotalPaddingLeft() + lines.getPrimaryHorizontal(middle),
                status.getTotalPaddingTop() + (lines.getLineTop(line) + lines.getLineBottom(line)) / 2f);

        ClipboardManager clipboard = (ClipboardManager) debug.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ApiHelper.apiHost(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
