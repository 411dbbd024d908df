/*
 * Runnable that opens BattleScreen screen 18, used as the clock-alert callback.
 */
package me.gall.game;

class ShowMenuTask implements Runnable {
    final IMARPGAndroid app;

    ShowMenuTask(IMARPGAndroid owner) {
        app = owner;
    }

    @Override
    public void run() {
        BattleScreen.openScreen((byte) 18);
    }
}
