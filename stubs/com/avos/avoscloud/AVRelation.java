/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.List;

/** The objects related to one owner under one key; additions are saved with the owner. */
public class AVRelation<T extends AVObject> {
    private final AVObject owner;
    private final String key;

    AVRelation(AVObject owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    /** The object must have been saved: a relation holds objectIds. */
    public void add(T object) {
        if (object.getObjectId() == null) {
            throw new IllegalArgumentException("All objects in a relation must have object ids.");
        }
        List<AVObject> added = owner.relationAdds.get(key);
        if (added == null) {
            added = new ArrayList<>();
            owner.relationAdds.put(key, added);
        }
        added.add(object);
    }

    /** The related rows, of the class that the relation holds. */
    public AVQuery<T> getQuery() {
        String className = null;
        for (String target : AVStore.relation(owner, key)) {
            className = target.substring(0, target.indexOf('/'));
        }
        return getQuery(className);
    }

    public AVQuery<T> getQuery(Class<T> type) {
        return getQuery(AVObject.classNameOf(type));
    }

    private AVQuery<T> getQuery(String className) {
        AVQuery<T> query = new AVQuery<>(className);
        query.relationOwner = owner;
        query.relationKey = key;
        return query;
    }
}
