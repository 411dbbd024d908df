/*
 * Describes one reward of a given CurrencyType, parsed from JSON, and grants it through
 * BattleScreen. load() reads the type, an amount and, except for MONEY and TOKEN, a lookup key,
 * then init() resolves the table row, cost and icon. Amount and key are stored shifted by a
 * per-class random offset, and the getters shift them back.
 */
package me.gall.game;

import engine.util.MathUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardItem implements Updatable {

    CurrencyType type;
    public int iconId, cost;
    int id;

    private int encodedValue;
    private int encodedCount;

    /**
     * Chosen once when the class loads. With an offset of 37, an amount of 500 is stored as 537,
     * and getValue() returns 500 again.
     */
    public static final int cheatRandom = MathUtils.getRandom(-128, 128);
    


    public void load(JSONObject content) {
        try {
            type = CurrencyType.copyValues()[content.getInt("t")];
            setEncodedValue(content.getInt("n"));
            if (type != CurrencyType.MONEY && type != CurrencyType.TOKEN) {
                setEncodedCount(content.getInt("i"));
            }
            init();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    public void setEncodedCount(int id) {
        this.encodedCount = cheatRandom + id;
    }


    public void setEncodedValue(int value) {
        this.encodedValue = cheatRandom + value;
    }


    void init() {
        switch (this.type) {
            case MONEY:
                id = -1;
                cost = 0;
                iconId = 23;
                break;
            case TOKEN:
                id = -1;
                cost = 0;
                iconId = 24;
                break;
            case ITEM:
                // The stored count is the key searched for; the row index found becomes id and
                // supplies cost and icon.
                id = BattleScreen.findIndexInTable(getCount(), BattleScreen.itemTable, 35);
                cost = BattleScreen.itemTable[id][11];
                iconId = BattleScreen.itemTable[id][12];
                break;
            case TRIGRAM:
                id = BattleScreen.findIndexInTable(getCount(), BattleScreen.classTable, 11);
                cost = 14;
                iconId = BattleScreen.classTable[id][12];
                break;
            default:
                break;
        }
    }


    public int getCount() {
        return encodedCount - cheatRandom;
    }


    public int getValue() {
        return encodedValue - cheatRandom;
    }


    public void use() {
        switch (type) {
            case MONEY:
                BattleScreen.drawBarArray(0, 0, getValue(), null);
                break;
            case TOKEN:
                BattleScreen.drawBarArray(0, 1, getValue(), null);
                break;
            case ITEM:
                BattleScreen.drawLevelIcon(id, getValue());
                break;
            case TRIGRAM:
                BattleScreen.showNotice(id);
                break;
            default:
                break;
        }
    }

}
