// An effect animation of a battle skill. The code only declares arrays of it (BattleScreen's
// hitEffects to weatherEffects) and calls no member, so it has none.
package me.gall.game;

/**
 * Having no members, it holds no state; a new array of it starts with every element null.
 */
public class Effect {
}
