package cn.solrelin.game.whatdiff;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Lets a test make the platform take a payment (robolectric.properties names it for every test);
 * otherwise billing goes to the stand-in, which answers not paid.
 */
@Implements(GameInterface.class)
public class PaidPlatform {
    static boolean paid;

    @Implementation
    protected static void doBilling(Context context, int mode, int repeated, String index, String cp,
            GameInterface.IPayCallback callback) {
        if (paid) {
            callback.onResult(1, index, null);
        } else {
            reflector(Billing.class).doBilling(context, mode, repeated, index, cp, callback);
        }
    }

    @ForType(GameInterface.class)
    interface Billing {
        @Static
        @Direct
        void doBilling(Context context, int mode, int repeated, String index, String cp,
                GameInterface.IPayCallback callback);
    }
}
