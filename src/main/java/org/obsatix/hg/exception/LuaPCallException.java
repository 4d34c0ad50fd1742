package org.obsatix.hg.exception;

/**
 * An error raised inside the game's Lua scripts, reported to the crash reporter.
 */
public class LuaPCallException extends Exception {
    public LuaPCallException(String message) {
        super(message);
    }
}
