/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A row of a service class. Values live under string keys; put() marks a key changed, and a save
 * sends only the changed keys (all of them for a new object) and the relation additions.
 */
public class AVObject implements Parcelable {
    static final Map<String, Class<? extends AVObject>> SUBCLASSES = new HashMap<>();

    /** Public so that Parcel finds it on subclasses that declare their own CREATOR private. */
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new LinkedHashMap<>();
    final Set<String> dirty = new HashSet<>();
    final Map<String, List<AVObject>> relationAdds = new HashMap<>();

    public AVObject() {
        className = classNameOf(getClass());
    }

    public AVObject(String className) {
        this.className = className;
    }

    public AVObject(Parcel in) {
        this();
        objectId = in.readString();
        createdAt = readDate(in);
        updatedAt = readDate(in);
        in.readMap(data, AVObject.class.getClassLoader());
    }

    public static void registerSubclass(Class<? extends AVObject> subclass) {
        SUBCLASSES.put(classNameOf(subclass), subclass);
    }

    static String classNameOf(Class<?> type) {
        if (type == AVUser.class) {
            return "_User";
        }
        AVClassName name = type.getAnnotation(AVClassName.class);
        return name == null ? null : name.value();
    }

    /** The subclass registered for the class name. */
    static Class<? extends AVObject> typeOf(String className) {
        Class<? extends AVObject> type = SUBCLASSES.get(className);
        if (type == null) {
            return "_User".equals(className) ? AVUser.class : AVObject.class;
        }
        return type;
    }

    /** A new, empty object of the subclass registered for the class name. */
    static AVObject create(String className) {
        try {
            AVObject object = typeOf(className).newInstance();
            object.className = className;
            return object;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** An absent key reads false. */
    public boolean getBoolean(String key) {
        Object value = data.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List getList(String key) {
        return (List) data.get(key);
    }

    public Date getDate(String key) {
        return (Date) data.get(key);
    }

    public AVUser getAVUser(String key) {
        return (AVUser) data.get(key);
    }

    public <T extends AVObject> AVRelation<T> getRelation(String key) {
        return new AVRelation<>(this, key);
    }

    /** Appends the value to the array under the key. */
    public void add(String key, Object value) {
        List<Object> list = new ArrayList<>();
        if (getList(key) != null) {
            list.addAll(getList(key));
        }
        list.add(value);
        put(key, list);
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            AVStore.save(this);
        } catch (AVException e) {
            error = e;
        }
        final AVException answer = error;
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(answer);
                }
            }
        });
    }

    public void deleteInBackground() {
        AVStore.delete(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(objectId);
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        dest.writeMap(data);
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time < 0 ? null : new Date(time);
    }

    /** Rebuilds the registered subclass of the class name written first in the parcel. */
    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel in) {
            String className = in.readString();
            AVObject object;
            try {
                object = typeOf(className).getConstructor(Parcel.class).newInstance(in);
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + className + " from a parcel", e);
            }
            object.className = className;
            return object;
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
