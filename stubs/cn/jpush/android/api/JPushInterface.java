/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush push SDK, which no registry serves): the members
 * the app calls. There is no push service here: each call is recorded (alias, tags, badge, in the order made) so that
 * what the app asked of the service can be read back; the registration id is made once per install and kept.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /** One call made to the push service. */
    public static class Call {
        public final String action;
        public final int sequence;
        public final Object value;

        Call(String action, int sequence, Object value) {
            this.action = action;
            this.sequence = sequence;
            this.value = value;
        }

        @Override
        public String toString() {
            return action + "#" + sequence + "=" + value;
        }
    }

    private static final List<Call> calls = new ArrayList<>();
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static int badgeNumber;

    private static synchronized void record(String action, int sequence, Object value) {
        calls.add(new Call(action, sequence, value));
    }

    /** Replaces the device's tags with the given set. */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) tags.addAll(newTags);
        record("setTags", sequence, new LinkedHashSet<>(tags));
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        record("cleanTags", sequence, null);
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        record("setAlias", sequence, newAlias);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        record("deleteAlias", sequence, null);
    }

    public static synchronized void setBadgeNumber(Context context, int number) {
        badgeNumber = number;
        record("setBadgeNumber", 0, number);
    }

    /** The install's registration id: made on first use and kept in the app's settings. */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            sp.edit().putString("registrationId", id).apply();
        }
        return id;
    }

    /** The calls made so far, oldest first. */
    public static synchronized List<Call> getCalls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    public static synchronized String getAlias() {
        return alias;
    }

    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public static synchronized int getBadgeNumber() {
        return badgeNumber;
    }
}
