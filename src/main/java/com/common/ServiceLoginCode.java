package com.common;

/**
 * The LoginCode sent to the game with a third-party sign-in result.
 */
public class ServiceLoginCode {
    public static final int LoginSucesss = 0;
    public static final int LoginFailed = 1;
    public static final int UserCanceled = 2;
}
