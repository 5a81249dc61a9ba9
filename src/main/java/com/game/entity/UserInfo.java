/*
 * Holds one user's fields as public strings, all null until assigned.
 */
package com.game.entity;

public class UserInfo {

    public String uid;
    public String status;
    public String email;
    public String name;
    public String address;
    public String amount;

}
