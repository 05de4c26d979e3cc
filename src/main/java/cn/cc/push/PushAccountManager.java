package cn.cc.push;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import cn.cc.base.BaseApplication;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.push.receiver.MessageReceiver;

import java.util.Map;

/**
 * The app side of the push client: the processor (monitor) registered at start, the member id the
 * client is bound to, and the reporter through which the delivery code hands back what it did with
 * a push. No outside push service is attached, so the bound id stays with this client.
 */
public final class PushAccountManager {
    private static final String TAG = "PushAccountManager";

    /**
     * Set by {@link #init(MessageProcessor)}; null until then, and the delivery code checks for
     * that.
     */
    public static Reporter reporter;

    private static volatile PushAccountManager instance;

    private MessageProcessor processor;
    private String userId;

    private PushAccountManager() {
    }

    public static PushAccountManager getInstance() {
        if (instance == null) {
            synchronized (PushAccountManager.class) {
                if (instance == null) {
                    instance = new PushAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the processor that takes chat pushes and push stats, and installs the reporter
     * that hands them to it.
     */
    public static void init(MessageProcessor processor) {
        getInstance().processor = processor;
        reporter = new ProcessorReporter(processor);
    }

    /**
     * Binds the client to the member id (the alias pushes are addressed to).
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True when the intent that started the app came from a push notification (it carries the
     * push payload); the message is then handed on to open its target page.
     */
    public boolean intentFilter(Intent intent) {
        PushMessage message = MessageReceiver.readMessage(intent);
        if (message == null) {
            return false;
        }
        message.clickTime = System.currentTimeMillis();
        AppPrefs.getPushService().onResult(MessageReceiver.STATUS_CLICKED, intent.getAction(), message);
        return true;
    }

    public void removeNotification(int notifyId) {
        NotificationManagerCompat.from(BaseApplication.getAppContext()).cancel(notifyId);
    }

    /**
     * What the delivery code reports: a push arrived, a push it does not display itself (chat
     * types) is handed on, and the stats of one delivery.
     */
    public interface Reporter {
        void onReceive();

        void onSend(PushMessage message, String pushData);

        void onResult(Map<String, Object> stats);
    }

    private static final class ProcessorReporter implements Reporter {
        private final MessageProcessor processor;

        ProcessorReporter(MessageProcessor processor) {
            this.processor = processor;
        }

        @Override
        public void onReceive() {
            // Arrival is recorded in the stats map ("receive") that onResult gets.
        }

        /**
         * An enabled processor shows the message itself; otherwise it goes through the result
         * callback, which drops duplicates before showing it.
         */
        @Override
        public void onSend(PushMessage message, String pushData) {
            if (processor != null && processor.isEnabled()) {
                processor.dispatch(message, pushData);
            } else {
                AppPrefs.getPushService().onResult(MessageReceiver.STATUS_SHOW, null, message);
            }
        }

        /**
         * The processor adds its device details to the stats; when it has handled them itself
         * (returns true) nothing more is done, else the stats are logged.
         */
        @Override
        public void onResult(Map<String, Object> stats) {
            if (stats == null || processor == null || !processor.isEnabled()) {
                return;
            }
            if (!processor.handleExtras(stats)) {
                Log.i(TAG, "push stats " + stats);
            }
        }
    }
}
