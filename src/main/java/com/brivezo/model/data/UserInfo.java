/*
 * Holds only an email, which is public, mutable and null until set.
 */
package com.brivezo.model.data;

/**
 * Profile fields sent by Query.UserQuery.edit.
 */
public class UserInfo {

    public String email;
}
