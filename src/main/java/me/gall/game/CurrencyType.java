/*
 * Four currency kinds; fromName requires an exact constant name, and copyValues returns a fresh
 * array.
 */
package me.gall.game;

enum CurrencyType {
    MONEY,
    TOKEN,
    ITEM,
    TRIGRAM;

    public static CurrencyType fromName(String value) {
        return Enum.valueOf(CurrencyType.class, value);
    }

    public static CurrencyType[] copyValues() {
        return (CurrencyType[]) values().clone();
    }
}
