/*
 * Plays through the emulator: a friendly match from settings to the end screen, the human's pass,
 * run and jump, the players' AI with the randomness fixed, and the pause menu. Before each test
 * the keys lead to the main menu with music off, and listen clears the sounds heard, so a test
 * sees only its own sounds.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** A friendly match against the phone, and its pause menu. */
public class MatchTest {
    GameScreen gs;

    @Before
    public void mainMenu() {
        gs = Emu.toMainMenu(false);
        Emu.listen();
    }

    @Test
    public void friendlyMatchFromSettingsToTheEndScreen() {
        Emu.key(Emu.OK);
        Emu.key(Emu.OK);
        // Two OKs from entry 0 reach the settings.
        assertEquals(GameScreen.M_SETTINGS, gs._menuState);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.DOWN);
        Emu.key(Emu.RIGHT);
        // RIGHT on the first line and RIGHT on the second give PRO and length 4.
        assertEquals(GameScreen.PRO, gs._diff);
        assertEquals(4, gs._length);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.M_CHOOSE_TEAM, gs._menuState);
        // la meme equipe deux fois est refusee
        Emu.key(Emu.DOWN);
        Emu.keys(Emu.LEFT, 2);
        // DOWN then LEFT twice makes the CPU team equal to the human one; OK then shows a message
        // and stays put.
        assertEquals(gs._teamH, gs._teamC);
        Emu.key(Emu.OK);
        assertTrue(gs._cptMessage > 0);
        assertEquals(GameScreen.M_CHOOSE_TEAM, gs._menuState);
        // A different team this time, so OK starts the match.
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_MAIN, 5000);
        assertEquals(240, gs._time);

        // pas d'horloge pendant l'engagement ; un but compte, l'equipe qui l'encaisse engage
        Emu.sleep(1200);
        // Waiting 1.2 s during kick-off, before any pass, leaves the clock unchanged.
        assertEquals(240, gs._time);
        Emu.humanScores(gs);
        assertEquals(1, gs._teamScore);
        assertEquals(0, gs._cpuScore);
        assertEquals(GameScreen.G_GOAL, gs._gameState);
        Emu.waitUntil(() -> gs._gameState == GameScreen.G_MAIN, 5000);
        // The CPU, having conceded, kicks off with its player 4.
        assertTrue(gs._cpuBall);
        assertTrue(gs._cpu[4]._ball);
        assertEquals(1, gs._teamScore);

        // l'horloge tourne apres la passe du CPU ; 0 sans la balle : tacle
        Emu.waitUntil(() -> !gs._engage, 3000);
        int time = gs._time;
        // Once the kick-off pass is made, the clock counts down.
        Emu.waitUntil(() -> gs._time < time, 2000);
        // NUM0 without the ball is a tackle.
        Emu.key(Emu.NUM0);
        assertTrue(gs._team[gs._humanID]._tackle);

        // Clock at 1 so the match ends; 1-0 is a human win.
        gs._time = 1;
        Emu.waitUntil(() -> gs._gameState == GameScreen.G_END, 5000);
        assertEquals(0, gs._time);
        assertTrue(gs._teamWin);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
        // musique coupee : aucun son
        for (boolean heard : Emu.heard) {
            // With music off, no sound slot was heard at any time.
            assertFalse(heard);
        }
    }

    @Test
    public void humanPassesSwitchesRunsEightWaysAndJumps() {
        Emu.startMatch();
        // NUM5 passes; control moves to the receiver once it holds the ball.
        Emu.key(Emu.NUM5);
        byte receiver = gs._passID;
        assertTrue(receiver > 0);
        Emu.waitUntil(() -> gs._humanID == receiver && gs._team[receiver]._ball, 3000);
        cPlayer human = gs._team[receiver];

        int x = human._posX, y = human._posY;
        // NUM9 held runs down-right, at least 9 pixels each way within a few frames.
        Emu.press(Emu.NUM9);
        Emu.frames(3);
        assertEquals(cPlayer.DRIGHT, human._dir);
        assertTrue(human._posX - x >= 9 && human._posY - y >= 9);
        // POUND jumps while running.
        Emu.key(Emu.POUND);
        assertTrue(human._jump);
        assertTrue(human._posZ > 0);
        Emu.release(Emu.NUM9);

        // SOFT1 pauses; two DOWNs and OK quit to the menu.
        Emu.key(Emu.SOFT1);
        Emu.keys(Emu.DOWN, 2);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
    }

    @Test
    public void playersWithoutTheBallGoToTheirOwnSpotsAndTheCpuDribblesEachTime() {
        // aucun gardien n'a la balle, elle est libre
        gs._team[0].Reset();
        // No keeper holds the ball and it is free, so the AI heads for the players' own spots.
        gs._cpu[0].Reset();
        gs._ball._free = true;
        cPlayer human = new cPlayer(gs, (byte) 4, cPlayer.TEAM);
        // en attaque vers sa place (856, 152), pas celle du CPU en miroir (344)
        human._state = cPlayer.ATTACK;
        human._posX = 600;
        human._posY = 152;
        // From x = 600 toward 856, the player turns right.
        human.AI();
        assertEquals(cPlayer.RIGHT, human._dir);
        // en defense dans la zone de la balle vers sa place (410, 236), pas 790
        human._state = cPlayer.DEFEND;
        human._zoneBall = true;
        human._posY = 236;
        human.AI();
        assertEquals(cPlayer.LEFT, human._dir);

        // A generator that always returns 0 makes each dribble last the same time; finally
        // restores the shared one for the later tests.
        java.util.Random rnd = Ball._rnd;
        Ball._rnd = new java.util.Random() {
            public int nextInt(int n) {
                return 0;
            }
        };
        try {
            cPlayer cpu = new cPlayer(gs, (byte) 4, cPlayer.CPU);
            for (int dribble = 0; dribble < 2; dribble++) {
                cpu._state = cPlayer.BALL;
                cpu.AI();
                int frames = 0;
                while (cpu._state == cPlayer.DRIBBLE) {
                    cpu.AI();
                    frames++;
                }
                // 32 AI calls of dribbling every time.
                assertEquals(32, frames);
            }
        } finally {
            Ball._rnd = rnd;
        }
    }

    @Test
    public void pauseContinuesSwitchesMusicAndQuitsToTheMenu() {
        Emu.startMatch();
        Emu.key(Emu.SOFT1);
        assertEquals(GameScreen.G_PAUSE, gs._gameState);
        // The pause cursor starts on continue; DOWN reaches the music line, and UP and OK continue
        // the match.
        assertEquals(0, gs._curs);
        Emu.key(Emu.DOWN);
        Emu.musicOnThenOff(gs);
        Emu.key(Emu.UP);
        Emu.key(Emu.OK);
        assertEquals(GameScreen.G_MAIN, gs._gameState);

        Emu.key(Emu.SOFT1);
        Emu.keys(Emu.DOWN, 2);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
    }
}
