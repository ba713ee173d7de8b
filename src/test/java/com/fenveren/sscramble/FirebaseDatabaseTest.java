/*
 * Drives FirebaseGM's realtime-database functions and checks the events they send back. Each
 * function takes its path, and for writes the value after it, as a JSON list built by json.
 * keysAndValues turns a step's events into short strings, so whole sequences can be compared in
 * order. Start calls for continuous listeners return a numeric id, which is passed back to the
 * remove calls to stop them. events() returns what arrived since its last call, so each assertion
 * sees only the events of the steps just before it.
 */
package com.fenveren.sscramble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The realtime database functions of FirebaseGM; each test works under a root of its own. */
public class FirebaseDatabaseTest extends ExtensionTest {
    /** The JSON that FirebaseGM decodes: {"num":N,"0":key,...}. */
    private static String json(Object... keys) throws Exception {
        // num holds the count and each key sits under its index as a string, so json("d1", "p1",
        // "Ann") gives num 3 with 0=d1, 1=p1, 2=Ann; a number such as 2.5 stays a JSON number,
        // which is how setDouble receives its value.
        JSONObject json = new JSONObject().put("num", keys.length);
        for (int i = 0; i < keys.length; i++) {
            json.put(String.valueOf(i), keys[i]);
        }
        return json.toString();
    }

    private void setString(String... pathAndValue) throws Exception {
        // The cast passes the strings as the key list itself; the last one is the value written
        // and the ones before it are the path.
        firebase.Firebase_DataBase_setString(json((Object[]) pathAndValue));
    }

    private static List<String> keysAndValues(List<Map<String, Object>> events) {
        List<String> seen = new ArrayList<>();
        for (Map<String, Object> event : events) {
            // Appends a space and the key, then = and the value, each only when present. A start
            // event with neither reads DataBase_Ordened_Start, and a Double 7 reads score=7.0
            // because the value is appended through its toString.
            seen.add(event.get("event") + (event.containsKey("key") ? " " + event.get("key") : "")
                    + (event.containsKey("value") ? "=" + event.get("value") : ""));
        }
        return seen;
    }

    @Test
    public void setStringAndSetDoubleWriteAtThePath() throws Exception {
        setString("d1", "players", "p1", "Ann");
        firebase.Firebase_DataBase_setDouble(json("d1", "scores", "p1", 2.5));
        firebase.Firebase_DataBase_startListenerForSingle_Node(json("d1"));
        // The node comes back as one JSON string of the whole subtree under d1, holding both
        // writes.
        assertEquals("{\"players\":{\"p1\":\"Ann\"},\"scores\":{\"p1\":2.5}}", event("DataBase_ForSingle_Node").get("value"));
    }

    @Test
    public void removeValueDeletesThePathAndItsEmptyParents() throws Exception {
        setString("d2", "players", "p1", "Ann");
        setString("d2", "keep", "yes");
        firebase.Firebase_DataBase_removeValue(json("d2", "players", "p1"));
        firebase.Firebase_DataBase_ReferenceExists(json("d2", "players"));
        firebase.Firebase_DataBase_ReferenceExists(json("d2", "keep"));
        // ReferenceExists events carry the key they were asked about and no value, so each shows
        // here only as its name and key.
        assertEquals(Arrays.asList("DataBase_ReferenceExists players", "DataBase_ReferenceExists keep"), keysAndValues(events()));
    }

    @Test
    public void referenceExistsReportsTheKeyAndWhetherDataIsThere() throws Exception {
        setString("d3", "p1", "Ann");
        firebase.Firebase_DataBase_ReferenceExists(json("d3", "p1"));
        firebase.Firebase_DataBase_ReferenceExists(json("d3", "never_written"));
        List<Map<String, Object>> events = events();
        assertEquals("p1", events.get(0).get("key"));
        // exists is 1.0 for data that is there and 0.0 for a path never written.
        assertEquals(1.0, events.get(0).get("exists"));
        assertEquals("never_written", events.get(1).get("key"));
        assertEquals(0.0, events.get(1).get("exists"));
    }

    @Test
    public void continuousListenersReportAtOnceAndAfterEachChangeUntilRemoved() throws Exception {
        setString("d4", "name", "Ann");
        firebase.Firebase_DataBase_setDouble(json("d4", "score", 2.5));
        double stringListener = firebase.Firebase_DataBase_startListener_String(json("d4", "name"));
        double doubleListener = firebase.Firebase_DataBase_startListener_Double(json("d4", "score"));
        double nodeListener = firebase.Firebase_DataBase_startListener_Node(json("d4"));
        // Listener ids come back one apart, in the order the listeners were started.
        assertEquals(stringListener + 1, doubleListener, 0);
        assertEquals(doubleListener + 1, nodeListener, 0);
        // Each continuous listener reports the current data as soon as it starts, in start order;
        // the Node event's key is the last path part, d4.
        assertEquals(Arrays.asList("DataBase_String name=Ann", "DataBase_Double score=2.5",
                "DataBase_Node d4={\"name\":\"Ann\",\"score\":2.5}"), keysAndValues(events()));
        setString("d4", "name", "Bea");
        // Changing name wakes the String and Node listeners but not the Double one on score.
        assertEquals(Arrays.asList("DataBase_String name=Bea", "DataBase_Node d4={\"name\":\"Bea\",\"score\":2.5}"),
                keysAndValues(events()));
        firebase.Firebase_DataBase_RemoveListener(stringListener);
        firebase.Firebase_DataBase_RemoveListener(nodeListener);
        // With the String and Node listeners removed, the name write reports nothing and only the
        // score write is heard, as 7.0 because it is read as a Double.
        setString("d4", "name", "Cid");
        firebase.Firebase_DataBase_setDouble(json("d4", "score", 7));
        assertEquals(Arrays.asList("DataBase_Double score=7.0"), keysAndValues(events()));
        // Drops the Double listener that is still running, so it does not outlive the test.
        firebase.Firebase_DataBase_RemoveAllListeners();
    }

    @Test
    public void singleListenersReportOnce() throws Exception {
        setString("d5", "name", "Ann");
        firebase.Firebase_DataBase_setDouble(json("d5", "score", 3));
        firebase.Firebase_DataBase_startListenerForSingle_String(json("d5", "name"));
        firebase.Firebase_DataBase_startListenerForSingle_Double(json("d5", "score"));
        firebase.Firebase_DataBase_startListenerForSingle_Node(json("d5"));
        // Bea is written after the single reads and never shows, because each single listener
        // reports once with the data as it was. Read as a Double the score shows 3.0, but inside
        // the node JSON it stays 3.
        setString("d5", "name", "Bea");
        assertEquals(Arrays.asList("DataBase_ForSingle_String name=Ann", "DataBase_ForSingle_Double score=3.0",
                "DataBase_ForSingle_Node d5={\"name\":\"Ann\",\"score\":3}"), keysAndValues(events()));
    }

    @Test
    public void childListenerReportsAddedChangedAndRemovedChildrenUntilRemoved() throws Exception {
        setString("d6", "p1", "Ann");
        // The child listener first reports the existing p1 as added, then each add, change and
        // removal under d6, giving only the child's key.
        double listener = firebase.Firebase_DataBase_startListener_Childrens(json("d6"));
        setString("d6", "p2", "Bea");
        setString("d6", "p1", "Ada");
        firebase.Firebase_DataBase_removeValue(json("d6", "p2"));
        assertEquals(Arrays.asList("DataBase_ChildAdded p1", "DataBase_ChildAdded p2", "DataBase_ChildChanged p1",
                "DataBase_ChildRemoved p2"), keysAndValues(events()));
        firebase.Firebase_DataBase_RemoveChildListener(listener);
        // After the listener is removed, a new child brings no event.
        setString("d6", "p3", "Cid");
        assertEquals(0, events().size());
    }

    /** Players d7/{a,b,c,d} with a name child; the ordered query's events, in order. */
    private List<String> ordered(boolean single, double sortedBy, String child, double startType, String start,
                                 double endType, String end, double limitTo, double limit) throws Exception {
        // c has no name child, and when ordering by key, 10 and 9 sort as numbers, so 9 comes
        // before 10.
        setString("d7", "a", "name", "Dan");
        setString("d7", "b", "name", "Ann");
        setString("d7", "c", "level", "1");
        setString("d7", "10", "name", "Cid");
        setString("d7", "9", "name", "Bea");
        // Ordered reads take the sort, child, bounds and limit as plain arguments, and only the
        // path as JSON.
        if (single) {
            firebase.Firebase_DataBase_startListenerForSingle_Ordened(sortedBy, child, startType, start, endType, end, limitTo, limit, json("d7"));
        } else {
            firebase.Firebase_DataBase_startListener_Ordened(sortedBy, child, startType, start, endType, end, limitTo, limit, json("d7"));
        }
        return keysAndValues(events());
    }

    @Test
    public void orderedListenersSendAStartThenEachChildInOrder() throws Exception {
        // Sorted by the name child: c lacks it and sorts first, then Ann, Bea, Cid and Dan; a
        // Start event comes before the children.
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened c={\"level\":\"1\"}",
                "DataBase_ForSingle_Ordened b={\"name\":\"Ann\"}", "DataBase_ForSingle_Ordened 9={\"name\":\"Bea\"}",
                "DataBase_ForSingle_Ordened 10={\"name\":\"Cid\"}", "DataBase_ForSingle_Ordened a={\"name\":\"Dan\"}"),
                ordered(true, 0, "name", -1, "", -1, "", -1, 0));
        // Ordered by name from B with a limit of 1: Ann is below the bound, so Bea is the one
        // child sent.
        double listener = firebase.Firebase_DataBase_startListener_Ordened(0, "name", 0, "B", -1, "", 0, 1, json("d7"));
        assertEquals(Arrays.asList("DataBase_Ordened_Start", "DataBase_Ordened 9={\"name\":\"Bea\"}"), keysAndValues(events()));
        // Bart sorts before Bea, so adding e changes the result; the listener sends Start again
        // and then the whole new result, e alone.
        setString("d7", "e", "name", "Bart");
        assertEquals(Arrays.asList("DataBase_Ordened_Start", "DataBase_Ordened e={\"name\":\"Bart\"}"), keysAndValues(events()));
        // Once removed, the listener stays silent even though removing e changes its result.
        firebase.Firebase_DataBase_RemoveListener(listener);
        firebase.Firebase_DataBase_removeValue(json("d7", "e"));
        assertEquals(0, events().size());
    }

    /**
     * Keys sort 9, 10, a, b, c, so the bounds 10 to b leave 10, a, b, and the last two are a and
     * b. By child, equalTo Ann keeps only b, while endAt Ann keeps b and c, which has no name. By
     * value every child is a node, so all tie, key order decides, and 9 comes first.
     */
    @Test
    public void orderingBoundsAndLimits() throws Exception {
        // by key: integer keys first, in numeric order; bounds and limitToLast
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened a={\"name\":\"Dan\"}",
                "DataBase_ForSingle_Ordened b={\"name\":\"Ann\"}"), ordered(true, 1, "", 0, "10", 1, "b", 1, 2));
        // With only the end bound b, the children 9, 10, a and b remain, and the first two of them
        // are sent.
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened 9={\"name\":\"Bea\"}",
                "DataBase_ForSingle_Ordened 10={\"name\":\"Cid\"}"), ordered(true, 1, "", -1, "", 1, "b", 0, 2));
        // by child: equalTo
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened b={\"name\":\"Ann\"}"),
                ordered(true, 0, "name", 2, "Ann", -1, "", -1, 0));
        // by child: endAt keeps the children without it, which come first
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened c={\"level\":\"1\"}",
                "DataBase_ForSingle_Ordened b={\"name\":\"Ann\"}"), ordered(true, 0, "name", -1, "", 1, "Ann", -1, 0));
        // by value: nodes tie, so key order
        assertEquals(Arrays.asList("DataBase_ForSingle_Ordened_Start", "DataBase_ForSingle_Ordened 9={\"name\":\"Bea\"}"),
                ordered(true, 2, "", -1, "", -1, "", 0, 1));
    }

    @Test
    public void removeAllListenersStopsValueAndChildListeners() throws Exception {
        setString("d8", "p1", "Ann");
        firebase.Firebase_DataBase_startListener_Node(json("d8"));
        firebase.Firebase_DataBase_startListener_Childrens(json("d8"));
        // Clears the first reports of both listeners, so any later event could only come from the
        // p2 write.
        events();
        firebase.Firebase_DataBase_RemoveAllListeners();
        setString("d8", "p2", "Bea");
        assertEquals(0, events().size());
    }

    @Test
    public void missingPathReportsExistsZero() throws Exception {
        // d9 is never written, so both single reads report exists 0 and carry no value key at all.
        firebase.Firebase_DataBase_startListenerForSingle_String(json("d9", "nobody"));
        firebase.Firebase_DataBase_startListenerForSingle_Node(json("d9"));
        List<Map<String, Object>> events = events();
        assertEquals(2, events.size());
        for (Map<String, Object> event : events) {
            assertEquals(0.0, event.get("exists"));
            assertTrue(!event.containsKey("value"));
        }
    }
}
