/*
 * Stand-in for the Umeng community SDK (a sign-in service that no registry here serves): a plain
 * stand-in that lets the app's login run; it keeps the login implementation that the app registers.
 */
package com.umeng.comm.core.beans;

public class CommUser {
    public String id;
    public String name;
    public String iconUrl;
    public Source source;
    public Gender gender;
    public int level;
    public int score;

    public enum Gender {
        MALE, FEMALE;

        /** "male" and "female"; anything else has no gender. */
        public static Gender convertToEnum(String gender) {
            if ("male".equals(gender)) {
                return MALE;
            }
            return "female".equals(gender) ? FEMALE : null;
        }
    }
}
