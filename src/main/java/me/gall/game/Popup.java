// A popup message box. The code only declares fields of it (BattleScreen's messagePopup,
// confirmPopup and tipPopup) and calls no member, so it has none.
package me.gall.game;

/**
 * Having no members, any field of this type defaults to null until assigned.
 */
public class Popup {
}
