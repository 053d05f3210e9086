/*
 * Checks Ball on the live GameScreen reached through the emulator's main menu. kick places a new
 * ball, launches it and runs Update for up to 300 calls until it stops. The tests then look at the
 * goal flags, scores, angles, positions and heights. noGoal clears goals and scores after each
 * test, because Emu.start reuses one MIDlet and its GameScreen across tests.
 */
package game;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The ball's rules that matches rest on: goal lines, bounces, passes, heights, angles. */
public class BallTest {
    GameScreen gs;
    Ball ball;

    @Before
    public void ballOnTheGame() {
        // Music off, so no ball sound plays.
        gs = Emu.toMainMenu(false);
        ball = new Ball(gs);
    }

    @After
    public void noGoal() {
        // Update leaves a ball dead while either goal flag is set, so the flags must be cleared
        // for the next test.
        gs._cpuGoal = false;
        gs._teamGoal = false;
        gs._cpuScore = 0;
        gs._teamScore = 0;
    }

    /** Strikes the ball lying at (x, y) and lets it run until it stops. */
    void kick(int state, int x, int y, int power, int angle) {
        ball._realX = x;
        ball._realY = y;
        ball._realZ = 0;
        ball._state = state;
        ball.Begin_Move(power, angle);
        // The 300-call bound ends the loop even if a ball never stops.
        for (int i = 0; i < 300 && ball._dist > 0; i++) {
            ball.Update();
        }
    }

    @Test
    public void aBallOverAGoalLineBetweenThePostsScoresOnce() {
        // 200 pixels left from x = 150 at y = 300, between 234 and 400, passes the left line (at
        // 20 there), so it is a CPU goal.
        kick(4, 150, 300, 40, 180);
        assertTrue(gs._cpuGoal);
        assertEquals(1, gs._cpuScore);
        int x = ball._realX;
        // One more Update neither moves the ball nor scores again.
        ball.Update();
        assertEquals(x, ball._realX);
        assertEquals(1, gs._cpuScore);
        assertFalse(gs._teamGoal);

        noGoal();
        kick(4, 1050, 350, 40, 0);
        assertTrue(gs._teamGoal);
        assertEquals(1, gs._teamScore);
        assertEquals(0, gs._cpuScore);
    }

    @Test
    public void aBallBouncesOffTheGoalLineBesideThePostsAndOffTheSides() {
        // At y = 150, beside the posts, the ball meets the left line at 30 and turns from 180 to
        // 0.
        kick(2, 120, 150, 40, 180);
        assertFalse(gs._cpuGoal);
        assertEquals(0, ball._angle);
        assertTrue(ball._realX > Ball.LINE_X);

        // Up from y = 40, it hits Y_TOP and turns to 270.
        kick(2, 600, 40, 30, 90);
        assertEquals(270, ball._angle);
        assertTrue(ball._realY > 40);

        kick(2, 600, 560, 30, 315);
        assertEquals(45, ball._angle);
        assertTrue(ball._realY <= Ball.Y_BOTTOM);
        assertEquals(4, ball._frame);
        assertFalse(gs._cpuGoal || gs._teamGoal);
    }

    @Test
    public void aPassStopsAtItsReceiverAndALongPassFliesOverThePlayers() {
        // Distance 205, so power 41 and a 205-pixel run that stops near the receiver.
        int distance = ball.Distance(300, 300, 480, 400);
        kick(2, 300, 300, distance / 5, ball.Get_Absolute_Angle(300, 300, 480, 400));
        assertTrue(ball.Distance(ball._realX, ball._realY, 480, 400) < 20);
        // At rest on the ground, after more than two calls.
        assertTrue(ball._interceptable);
        assertEquals(0, ball._state);

        ball._realX = 300;
        ball._realY = 300;
        // State 3 makes the kick lofted.
        ball._state = 3;
        ball.Begin_Move(GameScreen.LONG_POWER_MAX, 0);
        int top = 0;
        for (int i = 0; i < 300 && ball._dist > 0; i++) {
            ball.Update();
            assertEquals(ball._t > 2 && ball._realZ < Ball.Z_HEAD, ball._interceptable);
            top = Math.max(top, ball._realZ);
        }
        // Peaks over head height, lands, and stops 5 pixels per point from the start.
        assertTrue(top >= Ball.Z_HEAD);
        assertEquals(0, ball._realZ);
        assertEquals(300 + 5 * GameScreen.LONG_POWER_MAX, ball._realX, 2);
    }

    @Test
    public void aHeldBallIsNeitherFreeNorInterceptable() {
        kick(2, 600, 300, 10, 0);
        // Cleared in finally because the players belong to the shared GameScreen.
        gs._cpu[3]._ball = true;
        try {
            ball.Update();
            assertFalse(ball._free);
            assertFalse(ball._interceptable);
        } finally {
            gs._cpu[3]._ball = false;
        }
    }

    @Test
    public void theKeeperIsToldWhereAShotCrossesTheLine() {
        // The right line is 180 pixels away; 269 is expected.
        kick(4, 1000, 300, 10, 10);
        assertEquals(300 - 180 * Math.tan(Math.toRadians(10)), gs._targetY, 3);
        // At 180 degrees Sin is 0, so the target stays at the ball's y.
        kick(4, 200, 300, 10, 180);
        assertEquals(300, gs._targetY);
    }

    @Test
    public void anglesMatchTheEightDirections() {
        cPlayer player = gs._team[1];
        for (byte dir = 0; dir < 8; dir++) {
            int angle = GameScreen.ANGLE[dir];
            // A 100-long vector in each of the eight ANGLE directions comes back within 1 degree
            // and maps to the same direction index.
            int a = ball.Get_Absolute_Angle(50, 50, 50 + ball.Cos(angle), 50 - ball.Sin(angle));
            assertEquals(angle, a, 1);
            assertEquals(dir, player.Get_Dir(a));
        }
        assertEquals(30, ball.Get_Absolute_Angle(0, 0, 866, -500), 1);
        assertEquals(100, ball.Cos(0));
        assertEquals(-100, ball.Sin(270));
        assertEquals(50, ball.Distance(0, 0, -30, 40));
        assertEquals(7, ball.Abs(-7));
        for (int i = 0; i < 50; i++) {
            int r = ball.Random(3);
            assertTrue(r >= 0 && r < 3);
        }
    }
}
