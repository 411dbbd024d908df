/*
 * Error condition that flags a client time error on BattleScreen and reports that no error should
 * be shown.
 */
package com.game.sgp.service;

import me.gall.game.BattleScreen;
import me.gall.game.ErrorCondition;

final class ClientTimeCheck implements ErrorCondition {
    ClientTimeCheck() {
        super();
    }

    @Override
    public boolean shouldShowError() {
        BattleScreen.clientTimeError = true;
        return false;
    }
}
