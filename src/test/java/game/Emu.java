package game;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs game.game_2 inside MicroEmulator without a window and drives its GameScreen with keys. */
class Emu {
    /**
     * Soft keys and arrows come through with negative codes. The digits and # arrive as their
     * character codes.
     */
    static final int SOFT1 = -6, SOFT2 = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int NUM0 = 48, NUM2 = 50, NUM5 = 53, NUM8 = 56, NUM9 = 57, POUND = 35;

    /** Sounds heard since the last listen(), by Sound slot. */
    static final boolean[] heard = new boolean[Sound._nbFiles];
    /**
     * A single daemon thread serves every test.
     */
    static Thread listener;

    /** Starts the MIDlet the first time, as the emulator does; later calls only return it. */
    static GameScreen start() {
        // The MIDlet is started once per JVM, and later tests reuse it. toMainMenu only succeeds
        // from the main menu or the start questions, so each test ends back at the main menu.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            // The system class loader makes the game run on the same classes the tests read and
            // change, such as Ball._rnd.
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "game.game_2"});
        }
        return gs();
    }

    /** Starts the MIDlet once more in the same emulator, its record store kept, up to the sound question. */
    static GameScreen restart() {
        Object old = MIDletBridge.getCurrentMIDlet();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // Waits for a new MIDlet instance, not the old one still current.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != old && gs() != null, 5000);
        GameScreen gs = gs();
        waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._mu0 != null, 10000);
        // The stored language skips its question, so a restart lands on the sound question.
        org.junit.Assert.assertEquals(GameScreen.M_SOUND_START, gs._menuState);
        return gs;
    }

    static GameScreen gs() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        return midlet instanceof game_2 ? ((game_2) midlet)._gs : null;
    }

    /** The colour of one pixel of the emulator's screen, 0xRRGGBB. */
    static int pixel(int x, int y) {
        try {
            // The display sits in a private field, so it is read by reflection.
            Field f = Common.class.getDeclaredField("emulatorContext");
            f.setAccessible(true);
            int[] rgb = new int[1];
            ((EmulatorContext) f.get(MIDletBridge.getMicroEmulator())).getDisplayComponent().getDisplayImage()
                    .getRGB(rgb, 0, 1, x, y, 1, 1);
            // Drops the alpha byte.
            return rgb[0] & 0xFFFFFF;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the sound in this slot of Sound is playing now. */
    static boolean playing(int slot) {
        Sound snd = gs() == null ? null : gs()._snd;
        Player p = snd == null ? null : snd._sp[slot];
        if (p == null) {
            return false;
        }
        if (p.getState() == Player.STARTED) {
            return true;
        }
        try {
            // Sounds that are no longer STARTED may still have a clip running. A Player without a
            // clip counts as silent.
            Field f = p.getClass().getDeclaredField("clip");
            f.setAccessible(true);
            return ((javax.sound.sampled.Clip) f.get(p)).isRunning();
        } catch (NoSuchFieldException e) {
            return false;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Forgets the sounds heard so far and keeps listening. */
    static void listen() {
        java.util.Arrays.fill(heard, false);
        if (listener == null) {
            listener = new Thread(() -> {
                while (true) {
                    for (int i = 0; i < heard.length; i++) {
                        // The OR keeps a slot true from the moment it is seen playing until the
                        // next listen().
                        heard[i] |= playing(i);
                    }
                    sleep(2);
                }
            });
            // A daemon thread lets the JVM exit while it still loops.
            listener.setDaemon(true);
            listener.start();
        }
    }

    interface Cond {
        boolean ok();
    }

    static void waitUntil(Cond cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.ok()) {
            if (System.currentTimeMillis() > end) {
                GameScreen gs = gs();
                // The message lists the game states to show where the wait got stuck.
                throw new AssertionError("timed out after " + ms + " ms" + (gs == null ? "" : ", main state "
                        + gs._mainState + ", menu " + gs._menuState + ", game " + gs._gameState + ", loop " + gs._cptMain));
            }
            sleep(5);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for n frames of the game loop. */
    static void frames(int n) {
        GameScreen gs = gs();
        int end = gs._cptMain + n;
        // Also returns on exit, because the frame counter then stops.
        waitUntil(() -> gs._cptMain >= end || gs._mainState == GameScreen.S_EXIT, 20000);
    }

    static void press(int code) {
        gs().keyPressed(code);
        // Waits two frames after a press and three after a release, so the game loop sees each
        // change of key state.
        frames(2);
    }

    static void release(int code) {
        gs().keyReleased(code);
        frames(3);
    }

    /** One key press and release, as a player's thumb does. */
    static void key(int code) {
        press(code);
        release(code);
    }

    static void keys(int code, int times) {
        for (int i = 0; i < times; i++) {
            key(code);
        }
    }

    /** To the main menu; at start the language (first start only: English), then sound on or off. */
    static GameScreen toMainMenu(boolean music) {
        GameScreen gs = start();
        if (gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN && gs._mu0 != null) {
            return gs;
        }
        waitUntil(() -> gs._mainState == GameScreen.S_MENU
                && (gs._menuState == GameScreen.M_CHOOSE_LANG || gs._menuState == GameScreen.M_SOUND_START), 10000);
        if (gs._menuState == GameScreen.M_CHOOSE_LANG) {
            // On the first start only, two DOWNs pick English.
            keys(DOWN, 2);
            key(OK);
        }
        if (!music) {
            // DOWN picks sound off.
            key(DOWN);
        }
        key(OK);
        waitUntil(() -> gs._menuState == GameScreen.M_MAIN, 2000);
        return gs;
    }

    /** With the cursor on the music line of options or pause: OK switches it on, then off. */
    static void musicOnThenOff(GameScreen gs) {
        key(OK);
        org.junit.Assert.assertEquals(GameScreen.MUSIC_ON, gs._isMusic);
        waitUntil(() -> playing(GameScreen.SND_MENU), 3000);
        key(OK);
        org.junit.Assert.assertEquals(GameScreen.MUSIC_OFF, gs._isMusic);
        waitUntil(() -> !playing(GameScreen.SND_MENU), 3000);
    }

    /** From the main menu, a friendly match with the settings and teams as they come. */
    static GameScreen startMatch() {
        GameScreen gs = gs();
        // One OK each on the main menu, mode, settings and team screens.
        keys(OK, 4);
        waitUntil(() -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_MAIN, 5000);
        return gs;
    }

    /** Plays out the match now loading: the kick-off pass, a 2-0 win or a 0-0 draw, the clock run out, OK. */
    static void playMatch(GameScreen gs, boolean win) {
        waitUntil(() -> gs._mainState == GameScreen.S_GAME && gs._gameState == GameScreen.G_MAIN, 5000);
        key(OK);
        if (win) {
            gs._teamScore = 2;
        }
        // A clock of 1 runs out almost at once.
        gs._time = 1;
        waitUntil(() -> gs._gameState == GameScreen.G_END, 5000);
        key(OK);
    }

    /** A penalty shootout to its result: the human shoots at the spot aimed at, and waits as keeper. */
    static void shootout(GameScreen gs) {
        waitUntil(() -> gs._gameState == GameScreen.G_PENO, 5000);
        long end = System.currentTimeMillis() + 120000;
        while (gs._penoState != GameScreen.P_RESULT) {
            // Keys are sent only while the human shoots. As keeper the human does nothing.
            if (gs._penoState == GameScreen.P_TARGET && gs._shooter == 0) {
                key(NUM5);
            }
            sleep(20);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("shootout not over");
            }
        }
    }

    /**
     * The human, given the ball at kick-off, beats the keeper (sent to the far post) with a shot.
     * The run and the shot's power grow with the frames their keys are seen held: each key is held
     * until the ball is close enough and the shot strong enough to cross the line, on any machine.
     */
    static void humanScores(GameScreen gs) {
        waitUntil(() -> gs._team[4]._ball && gs._engage, 5000);
        // The shooter is placed near the right goal with the keeper away from the shot, and the
        // kick-off wait is skipped.
        gs._team[4]._posX = 1090;
        gs._team[4]._posY = 360;
        gs._cpu[0]._posY = 242;
        gs._engage = false;
        press(RIGHT);
        waitUntil(() -> gs._ball._realX >= 1120, 3000);
        release(RIGHT);
        // environ 5 pixels par point de puissance : 18 et plus passent la ligne, a 1184 pres du poteau
        press(NUM0);
        waitUntil(() -> gs._shoot && gs._shootPower >= 18, 3000);
        release(NUM0);
        waitUntil(() -> gs._gameState == GameScreen.G_GOAL, 3000);
    }
}
