package com.selnera.smartcookie.adblock;

/**
 * The ad blocker used when ad blocking is off: it blocks nothing.
 */
public class NoOpAdBlocker {
}
