package com.avos.avoscloud;

/** Empties the LeanCloud stand-in's in-process store between tests, and logs the user out. */
public final class StoreReset {
    public static void clear() {
        AVStore.tables.clear();
        AVStore.relations.clear();
        AVStore.passwords.clear();
        AVStore.smsCodes.clear();
        AVStore.offline = false;
        AVUser.logOut();
    }

    /** Queries fail from now on, as with no network. */
    public static void goOffline() {
        AVStore.offline = true;
    }
}
