// Stand-in for the SMS verification SDK (not served by any registry; the real one needs its maker's servers):
// a code is "sent" by writing it to the Android log (tag SMSSDK) and checked here on submit.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> sentCodes = new HashMap<String, String>(); // phone -> last code
    private static final Random random = new Random();

    /**
     * Does nothing here; the real SDK needs this call, with the app's key and secret, before it
     * sends any code.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * country is ignored here, while the real SDK dials phone under that country code.
     */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        sentCodes.put(phone, code);
        Log.i("SMSSDK", "verification code for " + phone + ": " + code);
        tell(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String sent = sentCodes.get(phone);
        if (sent == null) {
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("no verification code was sent to " + phone));
        } else if (!sent.equals(code)) {
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code for " + phone));
        } else {
            tell(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        }
    }

    private static void tell(int event, int result, Object data) {
        for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
            handler.afterEvent(event, result, data);
        }
    }
}
