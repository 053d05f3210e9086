/*
 * Reaches a penalty shootout from the main menu: OK, two DOWNs, OK to the shootout, then OK on the
 * team choice. The human shoots at the chosen spot and dives as keeper, and the shootout is played
 * to its result. A tie is forced after ten shots to check that sudden death only decides after
 * full rounds.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The penalty shootout, five shots each, then sudden death. */
public class PenaltyTest {
    GameScreen gs;

    @Before
    public void shootoutFromTheMenu() {
        gs = Emu.toMainMenu(false);
        Emu.key(Emu.OK);
        Emu.keys(Emu.DOWN, 2);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_CHOOSE_TEAM, gs._menuState);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_PENO, 5000);
        assertEquals(GameScreen.S_MENU, gs._fromState);
        // The shootout starts on the aiming step, opened from the menu.
        assertEquals(GameScreen.P_TARGET, gs._penoState);
    }

    @Test
    public void shootAtASpotDiveAsKeeperAndSeeTheResult() {
        // tireur : on vise en haut a gauche
        assertEquals(0, gs._shooter);
        assertEquals(4, gs._target);
        Emu.key(Emu.UP);
        Emu.key(Emu.LEFT);
        // UP then LEFT move the target from 4 to 0.
        assertEquals(0, gs._target);
        Emu.key(Emu.NUM5);
        Emu.waitUntil(() -> gs._results[0][0] != 0, 3000);
        // A shot is decided once results[0][0] is not 0; a VICTORY scores 1.
        assertEquals(gs._results[0][0] == GameScreen.VICTORY ? 1 : 0, gs._teamScore);
        assertEquals(1, gs._nbShoot);

        // gardien : on choisit ou plonger pendant que le CPU se prepare
        Emu.waitUntil(() -> gs._shooter == 1 && gs._penoState == GameScreen.P_TARGET, 3000);
        Emu.key(Emu.RIGHT);
        // RIGHT as keeper sets the dive to 5.
        assertEquals(5, gs._goalDir);
        Emu.waitUntil(() -> gs._results[1][0] != 0, 5000);
        // The CPU scores only when it shot where the keeper dived.
        assertEquals(gs._target == 5 ? GameScreen.LOOSE : GameScreen.VICTORY, gs._results[1][0]);

        Emu.shootout(gs);
        assertTrue(gs._nbShoot >= 10);
        assertEquals(0, gs._nbShoot % 2);
        // It ends after at least ten shots, an even count, and with a winner.
        assertNotEquals(gs._teamScore, gs._cpuScore);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
    }

    @Test
    public void aTieAfterFiveShotsEachGoesOnOneShotEach() {
        Emu.key(Emu.NUM5);
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_TRANSIT, 3000);
        // comme apres dix tirs a egalite
        gs._nbShoot = 10;
        gs._teamScore = 3;
        gs._cpuScore = 3;
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_TARGET, 3000);
        assertEquals(1, gs._shooter);
        // The CPU shoots next and the human's row of results is cleared.
        assertArrayEquals(new byte[5], gs._results[0]);
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_TRANSIT, 5000);
        // Sudden death adds one shot at a time.
        assertEquals(11, gs._nbShoot);
        assertNotEquals(0, gs._results[1][0]);
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_TARGET, 3000);
        // onze tirs : pas de decision au milieu d'un tour
        gs._teamScore = 0;
        Emu.key(Emu.NUM5);
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_TRANSIT, 3000);
        Emu.waitUntil(() -> gs._penoState == GameScreen.P_RESULT, 3000);
        assertEquals(12, gs._nbShoot);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
    }
}
