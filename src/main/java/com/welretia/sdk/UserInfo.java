/*
 * An immutable holder for the account's id, name and token. All three are set once in the
 * constructor and only read afterwards.
 */
package com.welretia.sdk;

/**
 * The account a login channel hands to the game.
 */
public class UserInfo {
    private final String id;
    private final String name;
    private final String token;

    public UserInfo(String id, String name, String token) {
        this.id = id;
        this.name = name;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
