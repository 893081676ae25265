package com.elvonia.mobile.common;

/**
 * Events for login
 *
 */
public class LoginEvents {

    /**
     * When login finished, this action can be sent to notify
     */
    public static final String LOGIN_FINISHED_ACTION = "login_finished";
}
