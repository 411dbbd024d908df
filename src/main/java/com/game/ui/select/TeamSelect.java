/*
 * Drives the screen that lists three role slots from PlayerSaveData.roleSlots. init loads the
 * sprite sheet, builds the window items and selects row 0. handleAction turns the hovered item
 * into a row selection, an enter or a delete prompt. onTouch calls confirmSelection, which binds
 * SaveManager.saveSlotName to the selected row's record name and rebuilds
 * BattleScreen.screenManager. It then opens screen 173 for an empty slot, or enters with the
 * stored player. selectedIndex and SaveManager.recordName change together in both init and
 * handleAction.
 */
package com.game.ui.select;

import com.game.core.ui.GameGraphics;
import com.game.core.ui.GameImage;
import com.game.data.storage.SaveManager;
import com.game.data.storage.SlotRepositories;
import com.game.sgp.service.PlayerManager;
import com.game.sgp.service.UserHolder;

import me.gall.game.BattleScreen;
import me.gall.game.GameUtil;
import me.gall.game.Sprite;
import me.gall.game.UiWindow;
import me.gall.game.Updatable;

public class TeamSelect implements Updatable {

    public static final int PLAYER_ICON_X = 23 + 204;

    public static final int PLAYER_ICON_Y = 24 + 208;
    public static final int PLAYER_TITLE_X = 0;
    public static final int PLAYER_TITLE_Y = 0;

    /**
     * Icon and name y positions shift by slotListRect[3] (57) per row. For example, row 2's name
     * sits at y 130 + 114 = 244.
     */
    public static final int PLAYER_NAME_X = 24 + 40;
    public static final int PLAYER_NAME_Y = 24 + 106;
    public static final int PLAYER_LEVEL_X = 24 + 104;
    public static final int PLAYER_PROF_X = 24 + 186;



    public static final int PLAYER_ANIM_X = 24 + 208;
    public static final int PLAYER_ANIM_Y = 24 + 234;


    /**
     * Back button
     */
    public static final int[] backButtonRect = {27, 567 - 192, 73, 36};
    /**
     * Enter button
     */
    public static final int[] startButtonRect = {135 - 25, 544 - 176, 111, 44};


    /**
     * These are hovered item values. handleAction matches 3 and 4 to enter and delete, and treats
     * any other non-negative value as a row index. The amount is the item count init gives
     * ui.totalItems.
     */
    public static final int MI_IGM_AMOUNT = 5;
    public static final int MI_IGM_ENTER = 3;
    public static final int MI_IGM_DELETE = 4;


    public static final int[] detailButtonRect = {232, 375, 74, 35};
    public static final int[] slotListRect = {10, 114, 186, 57};
    public static GameImage pendingScreen = null;
    public static Sprite renderer = null;
    /**
     * The row index, 0 to 2, into PlayerSaveData.roleSlots. init resets it to 0.
     */
    public static int selectedIndex = 0;

    public static void render(GameGraphics g, UiWindow ui) {
        BattleScreen.drawToCanvas(g);
        renderer.drawFrame(g, 0, 0, 0);
        renderer.drawButton(g, ui, backButtonRect, backButtonRect[0], backButtonRect[1], 7, 1);
        renderer.drawButton(g, ui, startButtonRect, 110, 368, 5, 1);

        // For an occupied slot, the role's type string is parsed as an int and mapped through
        // cardSlots to the actor drawn at PLAYER_ANIM_X and PLAYER_ANIM_Y. getType must therefore
        // hold a number, or parseInt throws.
        if (PlayerSaveData.roleSlots[selectedIndex] != null) {
            renderer.drawButton(g, ui, detailButtonRect, detailButtonRect[0], detailButtonRect[1], 9, 1);
            BattleScreen.actors[BattleScreen.cardSlots[Integer.parseInt(PlayerSaveData.roleSlots[selectedIndex].getType())]].visible = true;
            BattleScreen.actors[BattleScreen.cardSlots[Integer.parseInt(PlayerSaveData.roleSlots[selectedIndex].getType())]].setPosition(PLAYER_ANIM_X, PLAYER_ANIM_Y);
            BattleScreen.actors[BattleScreen.cardSlots[Integer.parseInt(PlayerSaveData.roleSlots[selectedIndex].getType())]].draw(g, 0, 0);
        }

        for (int i = 0; i < 3; i++) {
            // The selected row uses frame 3 and the others use frame 2. Rows start at y 114 and
            // sit 57 pixels apart.
            renderer.drawFrame(g, slotListRect[0], slotListRect[1] + slotListRect[3] * i, selectedIndex == i ? 3 : 2);

            // An empty slot shows text 5906 in place of the name and level.
            if (PlayerSaveData.roleSlots[i] == null) {
                BattleScreen.drawOutlinedText(g, BattleScreen.texts[5906], PLAYER_NAME_X, PLAYER_NAME_Y + slotListRect[3] * i, 17,
                        0xffffff, 0);
            } else {

                renderer.drawFrame(g, PLAYER_ICON_X, PLAYER_ICON_Y + slotListRect[3] * i, 4);

                BattleScreen.drawOutlinedText(g, PlayerSaveData.roleSlots[i].getName(), PLAYER_NAME_X,
                        PLAYER_NAME_Y + slotListRect[3] * i, 17, 0xffffff, 0);
                // The level is followed by the suffix text 5907.
                BattleScreen.drawOutlinedText(g, PlayerSaveData.roleSlots[i].getLevel() + BattleScreen.texts[5907],
                        PLAYER_LEVEL_X, PLAYER_NAME_Y + slotListRect[3] * i, 17, 0xffffff, 0);
            }
        }
    }

    public static void handleAction(UiWindow ui) {
        if (PlayerSaveData.roleSlots[selectedIndex] != null) {
            // This advances the selected role's actor once per call, which render then draws.
            BattleScreen.actors[BattleScreen.cardSlots[Integer.parseInt(PlayerSaveData.roleSlots[selectedIndex].getType())]].update();
        }
        if (ui.hoverIndex >= 0) {
            switch (ui.hoverIndex) {
                case MI_IGM_ENTER:
                    ui.stateCode = -1;
                    break;
                case MI_IGM_DELETE:
                    // For an occupied slot, delete only opens scene 152 with text 5806 in child 0.
                    // Nothing in this method removes data.
                    if (PlayerSaveData.roleSlots[selectedIndex] != null) {
                        ui.children[0].beginScene(152, 5806);
                        ui.children[0].enterScene(-1, BattleScreen.buttons[0], BattleScreen.buttons[1]);
                    }
                    break;
                default:
                    // Any other hovered value becomes the selection and names its record. For
                    // example, row 2 gives GTZS_MM_2.
                    selectedIndex = ui.hoverIndex;
                    SaveManager.recordName = "GTZS_MM_" + selectedIndex;
                    break;
            }
        }
    }

    public static void onTouch(UiWindow ui) {
        // Only event type 3 for this window confirms; other event types are ignored.
        if (BattleScreen.eventTypes[ui.windowIndex] == 3) {
            confirmSelection(ui);
        }
    }

    // Opens screen 173 for an empty slot, otherwise enters with the player of the selected slot
    public static void confirmSelection(UiWindow ui) {
        // The role's own stores, GTZS_MM_<slot>_0 to _17, so that roles do not share them.
        SaveManager.saveSlotName = SaveManager.recordName;
        // This must follow the name assignment, since the constructor builds the store names from
        // saveSlotName.
        BattleScreen.screenManager = new SlotRepositories();
        if (PlayerSaveData.roleSlots[selectedIndex] == null) {
            ui.startScreen(173);
            ui.stopScene();
            GameUtil.stopMidi();
            GameUtil.playMidiDefaultVolume(5);
        } else {
            // The stored entry itself becomes the current player, so changes made through
            // PlayerManager also appear in roleSlots.
            PlayerManager.currentPlayer = PlayerSaveData.roleSlots[selectedIndex];

            // Without a current user, the player keeps whatever user id it already had.
            if (UserHolder.currentUser != null) {
                PlayerManager.currentPlayer.setUserId(UserHolder.currentUser.getUserid());
            }

            BattleScreen.setScreenState((byte) 3, true);
        }
    }

    public static void init(UiWindow ui) {
        // the slot screen's sheet (/UI_dataSelect, sprite 108), loaded on opening; CreateRoleScene.releaseImages frees it
        try {
            // The sheet loads only while renderer is null, so a later init reuses it. A load
            // failure is printed and leaves renderer null.
            if (renderer == null) {
                pendingScreen = GameImage.loadImage("/UI_dataSelect");
                renderer = new Sprite(108, 108, -1, pendingScreen, true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ui.totalItems = MI_IGM_AMOUNT;
        ui.setupFrame(0, 1, 2, 14543359, 0);
        ui.setupParams(16388, 258, 264224, true, 81);
        final UiWindow item0 = UiWindow.obtain();
        // Child 0 covers the full 320 by 480 screen, and handleAction opens the delete
        // confirmation scene in it.
        item0.setupLayout(0, 0, 0, 320, 480, false);
        ui.addChild(item0);
        UiWindow item1;
        item1 = UiWindow.obtain(); //  Back Button
        item1.setupFrom(backButtonRect, 4, -1);
        ui.addItem(item1);

        for (int i = 0; i < 3; i++) {
            item1 = UiWindow.obtain(); //  List Item
            // Rows use the same slotListRect spacing that render draws with, so each touch area
            // lines up with its frame.
            item1.setupPaged(slotListRect[0], slotListRect[1] + slotListRect[3] * i, slotListRect[2], slotListRect[3], 3, i);
            ui.addItem(item1);
        }
        item1 = UiWindow.obtain(); //  Enter Button
        item1.setupFrom(startButtonRect, 3, TeamSelect.MI_IGM_ENTER);
        ui.addItem(item1);
        item1 = UiWindow.obtain(); //  Delete Button
        item1.setupFrom(detailButtonRect, 3, TeamSelect.MI_IGM_DELETE);
        ui.addItem(item1);
        // Each init starts on row 0 and points recordName at GTZS_MM_0.
        selectedIndex = 0;
        SaveManager.recordName = "GTZS_MM_" + selectedIndex;

    }
}
