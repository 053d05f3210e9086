/*
 * Plays a five-team tournament through the menus with helpers from Emu, and also sets up tables
 * directly to test who reaches the final. It checks the penalty shootout that decides a drawn
 * final, and calls Update_Tournoi directly to check points. The assertions read the columns of a
 * _stats row as points, wins, losses and draws.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Five teams, four matches, the table, the final and the cup. */
public class TournamentTest {
    GameScreen gs;

    @Before
    public void mainMenu() {
        gs = Emu.toMainMenu(true);
        Emu.listen();
        // aucune coupe, pas de tournoi en cours
        java.util.Arrays.fill(gs._trophy, (byte) 1);
        // Clears any tournament in progress, so the first entry opens the settings rather than the
        // question about an unfinished one.
        gs.Init_Tournoi();
    }

    /** From the main menu to the tournament: the table, or the question of an unfinished one. */
    void toTournament() {
        Emu.key(Emu.OK);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
    }

    void waitTable() {
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_TOURNOI, 8000);
    }

    @Test
    public void fourMatchesThenTheFinalWinTheCup() {
        toTournament();
        assertEquals(GameScreen.M_SETTINGS, gs._menuState);
        Emu.key(Emu.RIGHT);
        assertEquals(GameScreen.AMATEUR, gs._diff);
        Emu.key(Emu.OK);
        Emu.keys(Emu.RIGHT, 3);
        assertEquals(0, gs._teamH);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_TOURNOI, gs._menuState);
        // Slot 0 holds the player's team, here team 1, and the other teams keep their order in
        // slots 1 to 4.
        assertArrayEquals(new byte[]{1, 0, 2, 3, 4}, gs._teams);

        Emu.key(Emu.OK);
        assertEquals(1, gs._opp);
        Emu.playMatch(gs, true);
        waitTable();
        // A win gives 3 points and one win, and the beaten opponent in slot 1 gets one loss.
        assertArrayEquals(new byte[]{3, 1, 0, 0}, gs._stats[0]);
        assertEquals(1, gs._stats[1][2]);

        // un tournoi en cours se continue
        Emu.key(Emu.SOFT2);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_RESTART, gs._menuState);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_TOURNOI, gs._menuState);
        assertEquals(1, gs._nbMatch);

        for (int opp = 2; opp <= 4; opp++) {
            // On the fourth day the player has no match. One OK plays that day and brings _nbMatch
            // from 3 to 4.
            if (opp == 4) {
                // journee sans match pour le joueur
                Emu.key(Emu.OK);
                assertEquals(4, gs._nbMatch);
            }
            Emu.key(Emu.OK);
            assertEquals(opp, gs._opp);
            assertEquals(gs._teams[opp], gs._teamC);
            Emu.playMatch(gs, true);
            waitTable();
        }
        assertEquals(5, gs._nbMatch);
        // Four wins at 3 points each make 12.
        assertArrayEquals(new byte[]{12, 4, 0, 0}, gs._stats[0]);

        Emu.key(Emu.OK);
        assertEquals(GameScreen.FINALE, gs._phase);
        assertEquals(0, gs._fin1);
        Emu.key(Emu.OK);
        assertEquals(gs._fin2, gs._teamC);
        Emu.playMatch(gs, true);
        waitTable();
        // The trophy and the victory sound are checked only after two more frames have run.
        Emu.frames(2);
        // The setup filled _trophy with 1 for no cup, so 0 here means this cup was won.
        assertEquals(0, gs._trophy[2]);
        Emu.waitUntil(() -> Emu.heard[GameScreen.SND_VICTORY], 3000);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
        assertEquals(0, gs._nbMatch);
        assertEquals(0, gs._stats[0][GameScreen.POINTS]);
    }

    /** Points after five matches, the player's first. */
    void table(int... points) {
        // Gives team i slot i and sets _nbMatch to 5, so the group stage is over and entering asks
        // whether to continue.
        for (int i = 0; i < 5; i++) {
            gs._stats[i][GameScreen.POINTS] = (byte) points[i];
            gs._teams[i] = (byte) i;
        }
        gs._nbMatch = 5;
        toTournament();
        assertEquals(GameScreen.M_RESTART, gs._menuState);
        Emu.key(Emu.OK);
    }

    @Test
    public void aPlayerOutOfTheTwoBestGoesBackToTheMenu() {
        // The player has 4 points and is third, behind team 1 with 6 and team 2 with 5, who become
        // the finalists.
        table(4, 6, 5, 3, 2);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
        assertEquals(1, gs._fin1);
        assertEquals(2, gs._fin2);
        assertEquals(0, gs._nbMatch);
    }

    @Test
    public void aDrawnFinalGoesToPenaltiesWhoseWinnerDecidesTheCup() {
        // The player and team 2 are tied on 7 points. The assertions expect team 2 as _fin1 and
        // the player as _fin2.
        table(7, 4, 7, 3, 2);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.FINALE, gs._phase);
        assertEquals(2, gs._fin1);
        assertEquals(0, gs._fin2);
        Emu.key(Emu.OK);
        Emu.playMatch(gs, false);
        Emu.shootout(gs);
        assertEquals(GameScreen.S_GAME, gs._fromState);
        // The result is read from the shootout score before the table is shown, since _teamWin
        // must agree with it afterwards.
        boolean won = gs._teamScore > gs._cpuScore;
        Emu.key(Emu.OK);
        waitTable();
        Emu.frames(2);
        assertEquals(won, gs._teamWin);
        assertEquals(won ? 0 : 1, gs._trophy[2]);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_MAIN, gs._menuState);
    }

    @Test
    public void pointsForAWinADrawAndALoss() {
        gs._opp = 1;
        gs._teamWin = false;
        gs._draw = true;
        gs.Update_Tournoi();
        assertArrayEquals(new byte[]{1, 0, 0, 1}, gs._stats[0]);
        assertArrayEquals(new byte[]{1, 0, 0, 1}, gs._stats[1]);
        // l'autre match du jour, tire au sort, donne 2 ou 3 points
        int others = gs._stats[2][0] + gs._stats[3][0];
        assertTrue(others == 2 || others == 3);
        gs._draw = false;
        // _opp is still 1, so team 1 beats the player. It goes from 1 to 4 points with one win,
        // and the player gains a loss.
        gs.Update_Tournoi();
        assertArrayEquals(new byte[]{1, 0, 1, 1}, gs._stats[0]);
        assertArrayEquals(new byte[]{4, 1, 0, 1}, gs._stats[1]);
        // Each call to Update_Tournoi advances the match count by one.
        assertEquals(2, gs._nbMatch);
    }
}
