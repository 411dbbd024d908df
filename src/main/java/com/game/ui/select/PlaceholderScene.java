/*
 * Declares an empty class in this package with no members.
 */
package com.game.ui.select;

public class PlaceholderScene {
}
