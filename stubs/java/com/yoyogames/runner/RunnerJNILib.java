// Stand-in for the GameMaker runner's native bridge (the runner is the host program and is not
// rebuilt here). It keeps the ds_maps that the extensions build and queues the async events that
// they send, for the host side to take.
package com.yoyogames.runner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RunnerJNILib {
    /** An async event as the game receives it: its event type and its ds_map. */
    public static class AsyncEvent {
        public final int type;
        public final Map<String, Object> map;

        AsyncEvent(int type, Map<String, Object> map) {
            this.type = type;
            this.map = map;
        }

        @Override
        public String toString() {
            return type + " " + map;
        }
    }

    private static final Map<Integer, Map<String, Object>> maps = new LinkedHashMap<>();
    private static final List<AsyncEvent> events = new ArrayList<>();
    private static int nextMap = 0;

    /** A new empty map; the extensions pass null for all three arrays and add keys one by one. */
    public static synchronized int jCreateDsMap(String[] keys, String[] strValues, double[] dblValues) {
        maps.put(nextMap, new LinkedHashMap<String, Object>());
        return nextMap++;
    }

    public static synchronized void DsMapAddString(int map, String key, String value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void DsMapAddDouble(int map, String key, double value) {
        maps.get(map).put(key, value);
    }

    public static synchronized void CreateAsynEventWithDSMap(int map, int eventType) {
        events.add(new AsyncEvent(eventType, maps.remove(map)));
    }

    /** Takes the queued async events, oldest first, and empties the queue. */
    public static synchronized List<AsyncEvent> takeEvents() {
        List<AsyncEvent> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
