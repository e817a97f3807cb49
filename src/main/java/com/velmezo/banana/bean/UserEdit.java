/*
 * Gson target that keeps only the status integer of a reply; a missing status reads as 0.
 */
package com.velmezo.banana.bean;

public class UserEdit {
    private int status;

    public int getStatus() {
        return status;
    }
}
