package com.welretia.sdk;

/**
 * The player data a game hands to IUser.submitExtraData.
 */
public class UserExtraData {
}
