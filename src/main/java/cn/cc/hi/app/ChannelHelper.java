/*
 * Finds a channel string in a file whose path comes from a system class looked up by reflection.
 * This runs only in the main process and only when StartupHelper is enabled. The file is read on a
 * lightweight background thread, and AppController.resetChannel then copies the value. Until that
 * read finishes, getChannel returns the empty string.
 */
package cn.cc.hi.app;

import android.app.Application;
import android.text.TextUtils;

import cn.cc.hi.common.instance.AppPrefs;
import com.zy.startup.StartupHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class ChannelHelper {

    public static void initChannel(Application application, boolean mainProcess) {
        if (mainProcess && StartupHelper.isEnabled()) {
            loadMiuiChannel(application.getPackageName());
        }
    }

    private static void loadMiuiChannel(String packageName) {

        final String path = readMiuiChannelPath(packageName);

        // An empty path means no channel file, so nothing is scheduled and the channel stays
        // empty.
        if (!TextUtils.isEmpty(path)) {
            AppPrefs.getThreadPool().forLightweightBackgroundTasks().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(path);
                            try {
                                // The whole file content becomes the channel, untrimmed. A read
                                // error leaves the previous value and skips resetChannel.
                                channel = org.apache.commons.io.FileUtils.readFileToString(file, Charset.forName("utf-8"));
                                AppController.instance().resetChannel();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
    }

    /**
     * Volatile because it is written on the pool thread and read from other threads through
     * getChannel.
     */
    private static volatile String channel = "";

    /**
     * Any failure, such as the class or method being absent on the device, returns "", which
     * loadMiuiChannel treats as no file.
     */
    private static String readMiuiChannelPath(String packageName) {

        try {
            Class<?> clazz = Class.forName("miui.os.MiuiInit");
            Method method = clazz.getMethod("getMiuiChannelPath", String.class);
            return (String) method.invoke(null, packageName);
        } catch (Exception e) {
        }
        return "";
    }

    public static String getChannel() {
        return channel;
    }
}
