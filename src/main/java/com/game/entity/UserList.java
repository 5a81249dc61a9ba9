/*
 * Wraps a list of UserInfo records in a field named uid, which is null until assigned.
 */
package com.game.entity;

import java.util.ArrayList;

public class UserList {

    public ArrayList<UserInfo> uid;

}
