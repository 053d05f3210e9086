package game;

import static org.junit.Assert.*;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import org.junit.Test;

/** Menu music, the kick, the whistle on a goal, the end-of-match music. */
public class SoundTest {
    /**
     * MicroEmulator's WAV player starts at setLoopCount, as Sound.Load calls it, and closes at its end:
     * a player just realized, as a phone's would be after Load, takes its slot.
     */
    static void phoneWav(GameScreen gs, int slot, String path) throws Exception {
        Player p = Manager.createPlayer(SoundTest.class.getResourceAsStream(path), "audio/x-wav");
        p.realize();
        gs._snd._sp[slot] = p;
    }

    @Test
    public void soundsOfTheMenuAndOfMatches() throws Exception {
        GameScreen gs = Emu.toMainMenu(true);
        Emu.listen();
        Emu.waitUntil(() -> Emu.heard[GameScreen.SND_MENU], 3000);
        phoneWav(gs, GameScreen.SND_WHISTLE, "/level/sifflet.wav");
        phoneWav(gs, GameScreen.SND_BALL, "/level/shoot.wav");
        Emu.startMatch();
        assertFalse(Emu.playing(GameScreen.SND_MENU));
        Emu.listen();

        Emu.humanScores(gs);
        Emu.waitUntil(() -> Emu.heard[GameScreen.SND_BALL], 3000);
        Emu.waitUntil(() -> Emu.heard[GameScreen.SND_WHISTLE], 3000);

        Emu.waitUntil(() -> gs._gameState == GameScreen.G_MAIN && !gs._engage, 8000);
        gs._time = 1;
        Emu.waitUntil(() -> gs._gameState == GameScreen.G_END, 5000);
        Emu.waitUntil(() -> Emu.heard[GameScreen.SND_END], 3000);
        assertFalse(Emu.heard[GameScreen.SND_VICTORY]);
        Emu.waitUntil(() -> !Emu.playing(GameScreen.SND_END), 5000);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
        Emu.waitUntil(() -> Emu.playing(GameScreen.SND_MENU), 3000);

        // l'hote a ferme le lecteur de la musique de fin : le match suivant va quand meme au bout
        Emu.startMatch();
        Emu.key(Emu.OK);
        gs._time = 1;
        Emu.waitUntil(() -> gs._gameState == GameScreen.G_END, 5000);
        Emu.key(Emu.OK);
        Emu.waitUntil(() -> gs._mainState == GameScreen.S_MENU && gs._menuState == GameScreen.M_MAIN, 5000);
    }
}
