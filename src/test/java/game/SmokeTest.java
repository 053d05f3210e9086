package game;

import static org.junit.Assert.*;

import org.junit.Test;

public class SmokeTest {
    @Test
    public void starts() {
        GameScreen gs = Emu.toMainMenu(true);
        assertEquals(2, gs._lang);
        assertEquals("Play", gs._mu0.sTrad[0]);
    }
}
