package game;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs game.game_2 inside MicroEmulator without a window and drives its GameScreen with keys. */
class Emu {
    static final int SOFT1 = -6, SOFT2 = -7, OK = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /** Starts the MIDlet the first time, as the emulator does; later calls only return it. */
    static GameScreen start() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[]{"--appclassloader", "system", "game.game_2"});
        }
        return gs();
    }

    /** Starts the MIDlet once more in the same emulator, its record store kept. */
    static GameScreen restart() {
        game_2 old = (game_2) MIDletBridge.getCurrentMIDlet();
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != old && gs() != null, 5000);
        return gs();
    }

    static GameScreen gs() {
        game_2 midlet = (game_2) MIDletBridge.getCurrentMIDlet();
        return midlet == null ? null : midlet._gs;
    }

    interface Cond {
        boolean ok();
    }

    static void waitUntil(Cond cond, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + ms + " ms");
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
        waitUntil(() -> gs._cptMain >= end, 20000);
    }

    static void press(int code) {
        gs().keyPressed(code);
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

    /** From a fresh start to the main menu: language (first start only), then sound on or off. */
    static GameScreen toMainMenu(boolean music) {
        GameScreen gs = start();
        waitUntil(() -> gs._mainState == GameScreen.S_MENU
                && (gs._menuState == GameScreen.M_CHOOSE_LANG || gs._menuState == GameScreen.M_SOUND_START), 10000);
        if (gs._menuState == GameScreen.M_CHOOSE_LANG) {
            key(DOWN);
            key(DOWN);
            key(OK);
        }
        if (!music) {
            key(DOWN);
        }
        key(OK);
        waitUntil(() -> gs._menuState == GameScreen.M_MAIN, 2000);
        return gs;
    }
}
