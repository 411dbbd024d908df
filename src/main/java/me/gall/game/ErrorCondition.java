/*
 * Asked by a failed ScreenTask whether its error scene should appear.
 */
package me.gall.game;

public interface ErrorCondition {
    boolean shouldShowError();
}
