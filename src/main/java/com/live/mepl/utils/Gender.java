package com.live.mepl.utils;

/**
 * Gender choices in the order of R.array.list_gender_name and R.array.list_gender_id.
 */
public enum Gender {
    Secret, Male, Female;

    /**
     * The list position, which is also the gender id: Secret 0, Male 1, Female 2.
     */
    public int toId() {
        return ordinal();
    }
}
