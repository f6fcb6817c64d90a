/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A query on one class: equality conditions, one sort key and the pointers to include. */
public class AVQuery<T extends AVObject> {
    final String className;
    final Map<String, Object> where = new LinkedHashMap<>();
    final Set<String> includes = new HashSet<>();
    String orderKey;
    boolean descending;
    AVObject relationOwner;
    String relationKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(Class<T> type) {
        return new AVQuery<>(AVObject.classNameOf(type));
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    /** A pointer under this key comes back as a whole object of its registered class. */
    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = AVStore.offline ? null : AVStore.find(this);
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(found, found == null ? connectionFailed() : null);
            }
        });
    }

    /** No row is an error with code 101. */
    public void getFirstInBackground(final GetCallback<T> callback) {
        final List<T> found = AVStore.offline ? null : AVStore.find(this);
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    callback.done(null, connectionFailed());
                } else if (found.isEmpty()) {
                    callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "Object not found."));
                } else {
                    callback.done(found.get(0), null);
                }
            }
        });
    }

    private static AVException connectionFailed() {
        return new AVException(AVException.CONNECTION_FAILED, "Connection failed.");
    }

    public void getInBackground(String objectId, GetCallback<T> callback) {
        whereEqualTo("objectId", String.valueOf(objectId));
        getFirstInBackground(callback);
    }
}
