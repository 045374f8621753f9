/*
 * Declares a final class with no members of its own, so it carries no state and no behavior.
 */
package com.seltatra.hider.ui;

public final class EmptyHolder {
}
