/*
 * Tracks the user ids that have a run in progress in a concurrent in-memory set, so threads can
 * set and check flags without locking. The set is lost when the process ends.
 */
package com.evvirex.Util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which users have a run in progress, kept in memory.
 */
public class FlagStore {
    private static final Set<String> running = ConcurrentHashMap.newKeySet();

    public static boolean isRunning(String userId) {
        return running.contains(userId);
    }

    public static void setRunning(String userId, boolean isRunning) {
        // Adding an id twice or removing an absent one changes nothing.
        if (isRunning) {
            running.add(userId);
        } else {
            running.remove(userId);
        }
    }
}
