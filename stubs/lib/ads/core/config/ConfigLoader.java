// Stand-in for the ad SDK's config loader: keeps the listeners registered under each config key.
package lib.ads.core.config;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigLoader {
    public static final String separator = "_";
    private static final ConfigLoader loader = new ConfigLoader();
    public final Listeners listeners = new Listeners();

    /** The listener lists per config key, handed out as plain Java lists. */
    public static class Listeners {
        private final Map<String, List<Object>> lists = new HashMap<>();

        public boolean containsKey(String key) {
            return lists.containsKey(key);
        }

        public List<Object> get(String key) {
            return lists.get(key);
        }

        public List<Object> remove(String key) {
            return lists.remove(key);
        }
    }

    public static ConfigLoader getInstance(Context context) {
        return loader;
    }

    public void register(int type, String name, Object listener) {
        listeners.lists.computeIfAbsent(type + separator + name, key -> new ArrayList<>()).add(listener);
    }
}
