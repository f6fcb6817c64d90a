/*
 * Stand-in for the LeanCloud data service: the in-process store behind the SDK stand-in. What a
 * run creates stays for that run.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tables of rows by class name and objectId. A pointer is kept as a Pointer; a relation as the
 * "className/objectId" entries under "ownerClass/ownerId/key". Every answer goes to the main
 * Looper, in the order of the calls.
 */
final class AVStore {
    static final Map<String, Map<String, Row>> tables = new HashMap<>();
    static final Map<String, Set<String>> relations = new HashMap<>();
    /** Passwords by user objectId, kept out of the user rows. */
    static final Map<String, String> passwords = new HashMap<>();
    /** The last SMS code sent to each phone number. */
    static final Map<String, String> smsCodes = new HashMap<>();
    /** While a test keeps it true, queries fail as with no network. */
    static boolean offline;
    private static long lastTime;

    static final class Row {
        final Map<String, Object> data = new HashMap<>();
        Date createdAt;
        Date updatedAt;
    }

    static final class Pointer {
        final String className;
        final String objectId;

        Pointer(String className, String objectId) {
            this.className = className;
            this.objectId = objectId;
        }
    }

    private AVStore() {
    }

    static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Strictly increasing, so that rows made in one millisecond still sort in their order. */
    private static Date tick() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return new Date(lastTime);
    }

    private static Map<String, Row> table(String className) {
        Map<String, Row> table = tables.get(className);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(className, table);
        }
        return table;
    }

    /**
     * The row and the objectId are written at once, on the caller's thread, before
     * saveInBackground returns. With the real SDK the objectId comes only with the service's
     * answer, so here code can see the id before its callback runs.
     */
    static synchronized void save(AVObject object) throws AVException {
        for (Object value : object.data.values()) {
            if (value instanceof AVObject && ((AVObject) value).objectId == null) {
                save((AVObject) value);
            }
        }
        Date now = tick();
        Row row;
        Set<String> keys = object.dirty;
        if (object.objectId == null) {
            row = new Row();
            row.createdAt = now;
            object.objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            object.createdAt = now;
            table(object.className).put(object.objectId, row);
            keys = object.data.keySet();
        } else {
            row = table(object.className).get(object.objectId);
            if (row == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            }
        }
        for (String key : keys) {
            Object value = object.data.get(key);
            if (value instanceof AVObject) {
                value = new Pointer(((AVObject) value).className, ((AVObject) value).objectId);
            } else if (value instanceof List) {
                value = new ArrayList<>((List<?>) value);
            }
            row.data.put(key, value);
        }
        row.updatedAt = now;
        object.updatedAt = now;
        for (Map.Entry<String, List<AVObject>> added : object.relationAdds.entrySet()) {
            Set<String> targets = relation(object, added.getKey());
            for (AVObject target : added.getValue()) {
                targets.add(target.className + "/" + target.objectId);
            }
        }
        AVUser current = AVUser.getCurrentUser();
        if (object instanceof AVUser && current != null && current != object
                && object.objectId.equals(current.objectId)) {
            for (String key : keys) {
                current.data.put(key, object.data.get(key));
            }
        }
        object.dirty.clear();
        object.relationAdds.clear();
    }

    static synchronized void delete(AVObject object) {
        table(object.className).remove(object.objectId);
    }

    static Set<String> relation(AVObject owner, String key) {
        String name = owner.className + "/" + owner.objectId + "/" + key;
        Set<String> targets = relations.get(name);
        if (targets == null) {
            targets = new LinkedHashSet<>();
            relations.put(name, targets);
        }
        return targets;
    }

    /**
     * Rows are read when the query is made, not when its answer arrives. The real service is
     * reached over the network after the call, but here only the callback waits on the main
     * Looper, so a save made between the call and the answer is not in the result.
     */
    static synchronized <T extends AVObject> List<T> find(final AVQuery<T> query) {
        List<T> found = new ArrayList<>();
        for (Map.Entry<String, Row> entry : table(query.className).entrySet()) {
            if (matches(query, entry.getKey(), entry.getValue())) {
                found.add((T) load(query.className, entry.getKey(), query.includes));
            }
        }
        if (query.orderKey != null) {
            Collections.sort(found, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    int order = compareValues(sortValue(a, query.orderKey), sortValue(b, query.orderKey));
                    return query.descending ? -order : order;
                }
            });
        }
        // The service answers at most 100 rows when a query sets no limit.
        return found.size() > 100 ? new ArrayList<>(found.subList(0, 100)) : found;
    }

    private static boolean matches(AVQuery<?> query, String objectId, Row row) {
        if (query.relationOwner != null && !relation(query.relationOwner, query.relationKey)
                .contains(query.className + "/" + objectId)) {
            return false;
        }
        for (Map.Entry<String, Object> condition : query.where.entrySet()) {
            Object wanted = condition.getValue();
            Object stored = "objectId".equals(condition.getKey()) ? objectId : row.data.get(condition.getKey());
            if (wanted instanceof AVObject) {
                if (!(stored instanceof Pointer)
                        || !((Pointer) stored).objectId.equals(((AVObject) wanted).objectId)) {
                    return false;
                }
            } else if (stored == null || !stored.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    /** A copy of the row; a pointer under an included key comes back whole, others as a bare object. */
    private static AVObject load(String className, String objectId, Set<String> includes) {
        AVObject object = AVObject.create(className);
        object.objectId = objectId;
        Row row = table(className).get(objectId);
        if (row == null) {
            return object;
        }
        object.createdAt = row.createdAt;
        object.updatedAt = row.updatedAt;
        for (Map.Entry<String, Object> entry : row.data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Pointer) {
                Pointer pointer = (Pointer) value;
                if (includes.contains(entry.getKey())) {
                    value = load(pointer.className, pointer.objectId, Collections.<String>emptySet());
                } else {
                    value = AVObject.create(pointer.className);
                    ((AVObject) value).objectId = pointer.objectId;
                }
            } else if (value instanceof List) {
                value = new ArrayList<>((List<?>) value);
            }
            object.data.put(entry.getKey(), value);
        }
        return object;
    }

    private static Object sortValue(AVObject object, String key) {
        if ("createdAt".equals(key)) {
            return object.createdAt;
        }
        return "updatedAt".equals(key) ? object.updatedAt : object.data.get(key);
    }

    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
