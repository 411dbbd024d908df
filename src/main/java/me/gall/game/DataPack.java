// A saved set of the battle and stage tables, taken by BattleScreen.saveGameData and put back by loadGameData.
package me.gall.game;

/**
 * Holds references to the arrays it is given, not copies, so changes made to them after saving
 * show through when they are put back.
 */
public class DataPack {
    private final byte[] byteCache;
    private final short[] scriptWaits;
    private final int[][][] stageTable;
    private final int[][][][] intTable4;
    private final int[][] levelKeys;
    private final int[][][] levelExtras;
    private final int stageIndex;
    private final int layerCount;
    private final int activeCount;
    private int[][] cardTable;
    private String[] itemNames;
    private String[] itemDescs;
    private int[][] costTable;
    private int[][] itemPrices;
    private int[][] itemLevels;
    private int[][] dropTable;
    private String[] hintTable;
    private String[] hintTableB;
    private boolean compact;
    private String mapName;

    /**
     * The stage data is fixed at construction; the item and drop tables, the compact flag and the
     * map name stay null or false until their setters run.
     */
    public DataPack(byte[] byteCache, short[] scriptWaits, int[][][] stageTable, int[][][][] intTable4,
            int[][] levelKeys, int[][][] levelExtras, int stageIndex, int layerCount, int activeCount) {
        this.byteCache = byteCache;
        this.scriptWaits = scriptWaits;
        this.stageTable = stageTable;
        this.intTable4 = intTable4;
        this.levelKeys = levelKeys;
        this.levelExtras = levelExtras;
        this.stageIndex = stageIndex;
        this.layerCount = layerCount;
        this.activeCount = activeCount;
    }

    /**
     * Each setter replaces its whole group; calling one again overwrites the arrays it set before.
     */
    public void setItemTables(int[][] cardTable, String[] itemNames, String[] itemDescs, int[][] costTable,
            int[][] itemPrices, int[][] itemLevels) {
        this.cardTable = cardTable;
        this.itemNames = itemNames;
        this.itemDescs = itemDescs;
        this.costTable = costTable;
        this.itemPrices = itemPrices;
        this.itemLevels = itemLevels;
    }

    public void setDropTables(int[][] dropTable, String[] hintTable, String[] hintTableB) {
        this.dropTable = dropTable;
        this.hintTable = hintTable;
        this.hintTableB = hintTableB;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    /**
     * Returns the stored array itself, so a caller's writes change the pack.
     */
    public byte[] getByteCache() {
        return byteCache;
    }

    public short[] getScriptWaits() {
        return scriptWaits;
    }

    public int[][][] getStageTable() {
        return stageTable;
    }

    public int[][][][] getIntTable4() {
        return intTable4;
    }

    public int[][] getLevelKeys() {
        return levelKeys;
    }

    public int[][][] getLevelExtras() {
        return levelExtras;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    /**
     * Null when setItemTables was never called.
     */
    public int[][] getCardTable() {
        return cardTable;
    }

    public String[] getItemNames() {
        return itemNames;
    }

    public String[] getItemDescs() {
        return itemDescs;
    }

    public int[][] getCostTable() {
        return costTable;
    }

    public int[][] getItemPrices() {
        return itemPrices;
    }

    public int[][] getItemLevels() {
        return itemLevels;
    }

    /**
     * Null when setDropTables was never called.
     */
    public int[][] getDropTable() {
        return dropTable;
    }

    public String[] getHintTable() {
        return hintTable;
    }

    public String[] getHintTableB() {
        return hintTableB;
    }

    /**
     * False until setCompact(true) is called.
     */
    public boolean isCompact() {
        return compact;
    }

    /**
     * Null until setMapName is called.
     */
    public String getMapName() {
        return mapName;
    }
}
