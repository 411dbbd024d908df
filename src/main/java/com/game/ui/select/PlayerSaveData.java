package com.game.ui.select;

import engine.util.rms.HashStore;
import engine.util.rms.Savable;

import me.gall.sgp.sdk.entity.app.SgpPlayer;

/**
 * 玩家角色存档数据：继承 {@link SgpPlayer}，并实现
 * {@link Savable} 持久化逻辑。
 *
 * <p>静态持有 3 个角色存档槽 {@link #roleSlots}。</p>
 */
public class PlayerSaveData extends SgpPlayer implements Savable {

    /** 存档槽数量：3（与 {@link #roleSlots} 长度一致） */
    public static final int PLAYER_AMOUNT = 3;

    /** 存档槽内容：每个元素 = 一个角色的存档数据（null = 空槽） */
    public static PlayerSaveData[] roleSlots = new PlayerSaveData[PLAYER_AMOUNT];

    /** 默认职业名数组：战士、先锋者、异能者、渗透者 */
    public static final String[] typeNames = new String[]{
            "\u6218\u58eb",     // 0 战士
            "\u5148\u950b\u8005", // 1 先锋者
            "\u5f02\u80fd\u8005", // 2 异能者
            "\u6e17\u900f\u8005"  // 3 渗透者
    };

    // ─── Savable 实现 ───

    /** 从 HashStore 读取存档。Key：0=id, 1=name, 2=type,
     *  3=level(int), 4=vip(int) 。 */
    @Override
    public void get(HashStore rms) {
        // Keys missing from the store fall back to defaults: id and type "-1", empty name, level
        // 1, vip 0.
        setId(rms.getString("0", "-1"));
        setName(rms.getString("1", ""));
        setType(rms.getString("2", "-1"));
        setLevel(rms.getInt ("3", 1));
        setVip(rms.getInt ("4", 0));
    }

    /** 把当前数据写入 HashStore 。 */
    @Override
    public void put(HashStore rms) {
        // Keys must stay the same as the ones get() reads. If a key changes, existing saves read
        // back as defaults.
        rms.putString("0", getId());
        rms.putString("1", getName());
        rms.putString("2", getType());
        rms.putInt   ("3", getLevel());
        rms.putInt   ("4", getVip());
    }
}
