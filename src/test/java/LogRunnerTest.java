/*
 * Runs LogRunner on MicroEmulator's headless phone and drives it as a player would. Each test
 * launches the MIDlet and waits for the intro. It then sends key press and release pairs. It
 * checks the game's fields either by polling until a condition holds or by sleeping for a number
 * of ticks. Field writes and canvas paints go through the display's callSerially, so they run on
 * the phone's event thread in turn with key handling. screen() records the strings a canvas draws,
 * and the sound test reads the lines that Sound.play prints to standard output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Each test starts LogRunner in MicroEmulator's headless phone, as its own start does,
 * presses the phone's keys and lets the MIDlet's timer and the phone's paints run.
 */
public class LogRunnerTest {

    // the phone's key codes; its LEFT and RIGHT keys send those of 4 and 6 (device/logrunner.xml)
    static final int UP = -1, DOWN = -2, LEFT = 52, RIGHT = 54, FIRE = -5, SOFT_LEFT = -6;

    /**
     * The running MIDlet, replaced by each call to start(String).
     */
    LogRunner game;

    @Before
    public void start() throws Exception {
        // The memory record store leaves nothing on disk; only the high-score test launches with
        // "file".
        start("memory");
    }

    void start(String rms) throws Exception {
        // The 128 by 128 screen matches the image that screen() paints into. The system class
        // loader lets the cast below see the same LogRunner class the emulator loaded.
        Headless.main(new String[] {"--quiet", "--rms", rms, "--usesystemclassloader", "--resizableDevice", "128", "128",
            "--device", "device/logrunner.xml", "LogRunner"});
        game = (LogRunner) MIDletBridge.getCurrentMIDlet();
        // The first FIRE is acted on only once introshown is 5; exitEndsTheMidlet relies on this.
        await(() -> game.introshown == 5);
    }

    @Test
    public void startShowsTheIntroWithABlinkingPrompt() throws Exception {
        assertSame(game.intro, shown());
        int blinks = game.introcnt;
        // introcnt changes as the prompt blinks, so waiting for a change proves the timer runs.
        await(() -> game.introcnt != blinks);
        // the phone pauses and resumes it, as when its window is minimized and restored: one paint a tick still
        MIDletBridge.getMIDletAccess(game).pauseApp();
        MIDletBridge.getMIDletAccess(game).startApp();
        int paints = game.count;
        ticks(10);
        // Ten ticks sleep 840 ms; a second timer started by resuming would give about twenty
        // paints, well over 13.
        assertTrue(game.count - paints <= 13);
    }

    @Test
    public void menuHighlightMovesAndStopsAtTheFirstAndLastItem() throws Exception {
        press(FIRE);
        await(() -> game.screen == 2);
        assertEquals("Start2Play|Game2play|How2play|Sound(on)|Top Score|Exit|", screen());
        // UP on the first item has no change to await, so fixed ticks pass before checking
        // selectno is still 1.
        press(UP);
        ticks(3);
        assertEquals(1, game.selectno);
        for (int item = 2; item <= 6; item++) {
            press(DOWN);
            // The lambda needs an effectively final copy of item.
            int expected = item;
            await(() -> game.selectno == expected);
        }
        // DOWN on the last item keeps selectno at 6.
        press(DOWN);
        ticks(3);
        assertEquals(6, game.selectno);
        press(UP);
        await(() -> game.selectno == 5);
    }

    @Test
    public void game2playDescribesTheGameAndFireGoesBack() throws Exception {
        choose(2);
        await(() -> game.screen == 3);
        assertTrue(screen().startsWith("Game2play |Balance yourself on the|"));
        press(FIRE);
        await(() -> game.screen == 2);
    }

    @Test
    public void how2playShowsTheKeysAndFireGoesBack() throws Exception {
        choose(3);
        await(() -> game.screen == 4);
        assertTrue(screen().startsWith("How2play|To balance press:Left or|"));
        press(FIRE);
        await(() -> game.screen == 2);
    }

    @Test
    public void soundOffKeepsAFallSilentAndSoundOnPlaysTheSplash() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush puts each println in out at once.
        System.setOut(new PrintStream(out, true));
        try {
            choose(4);
            await(() -> screen().contains("Sound(off)"));
            choose(1);
            dropThePlayer();
            assertTrue(!out.toString().contains("Sound:"));
            // The left soft key pauses the game back to the menu, where Sound can be switched on
            // again.
            press(SOFT_LEFT);
            choose(4);
            await(() -> screen().contains("Sound(on)"));
            choose(1);
            dropThePlayer();
            // Only the start of the line is matched, so the loop count printed after the gain is
            // free.
            assertTrue(out.toString().contains("Sound: tone of 26 bytes, gain 255"));
        } finally {
            // Restoring in finally keeps a failed assertion from leaving System.out captured.
            System.setOut(console);
        }
    }

    @Test
    public void topScoreShowsZeroWhenNoneIsKept() throws Exception {
        choose(5);
        await(() -> game.screen == 5);
        assertEquals("High Score:|0 Points|", screen());
        press(FIRE);
        await(() -> game.screen == 2);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        choose(6);
        await(() -> MIDletBridge.getCurrentMIDlet() != game);
        // its timer has stopped: a tick would take this FIRE on the intro to the menu
        game.introshown = 5;
        game.fire = 1;
        ticks(3);
        assertEquals(5, game.introshown);
    }

    @Test
    public void fireWhileControlBlinksGivesThePlayerTheLog() throws Exception {
        choose(1);
        await(() -> shown() == game.gameCanvas && game.game == 2);
        assertEquals(3, game.life);
        assertEquals(0, game.score);
        press(FIRE);
        await(() -> game.control == 2 && game.game == 0);
        press(RIGHT);
        // press returns only after the event thread has handled the key, so x is read at once;
        // RIGHT gives 1, then two LEFTs give -1.
        assertEquals(1, game.x);
        press(LEFT);
        press(LEFT);
        assertEquals(-1, game.x);
    }

    @Test
    public void leftSoftKeyPausesAndContinue2playResumes() throws Exception {
        choose(1);
        await(() -> shown() == game.gameCanvas);
        // Writing on the event thread keeps these values from racing the game's own updates.
        onEventThread(() -> {
            game.score = 2;
            game.life = 2;
        });
        press(SOFT_LEFT);
        await(() -> shown() == game.intro && game.screen == 2);
        assertTrue(screen().startsWith("Continue2play|"));
        press(FIRE);
        await(() -> shown() == game.gameCanvas);
        assertEquals(2, game.score);
        assertEquals(2, game.life);
    }

    @Test
    public void gameOverStoresTheHighScoreAndPlayAgainStartsAfresh() throws Exception {
        // The file store keeps the high score across the second launch.
        start("file");
        try {
            // A missing store is the wanted state, so its exception is ignored.
            RecordStore.deleteRecordStore(LogRunner.DBNAME);
        } catch (RecordStoreNotFoundException none) {
        }
        choose(1);
        await(() -> shown() == game.gameCanvas);
        onEventThread(() -> {
            game.score = 5;
            // With one life left, the drop below ends the game.
            game.life = 1;
        });
        dropThePlayer();
        await(() -> shown() == game.gameover);
        assertEquals("Score: 5|", screen());
        press(FIRE);
        await(() -> shown() == game.intro);
        assertTrue(screen().startsWith("Play Again|"));
        choose(1);
        await(() -> shown() == game.gameCanvas);
        assertEquals(3, game.life);
        assertEquals(0, game.score);

        // A fresh launch on the same store must read back the score of 5.
        start("file");
        choose(5);
        await(() -> screen().equals("High Score:|5 Points|"));
    }

    @Test
    public void aLowerScoreLeavesTheHighScoreKept() throws Exception {
        RecordStore store = RecordStore.openRecordStore(LogRunner.DBNAME, true);
        // Seeds the launch's store with a record holding 5 before a game scoring 3 ends.
        store.addRecord(new byte[] {5}, 0, 1);
        store.closeRecordStore();
        choose(1);
        await(() -> shown() == game.gameCanvas);
        onEventThread(() -> {
            game.score = 3;
            game.life = 1;
        });
        dropThePlayer();
        await(() -> shown() == game.gameover);
        press(FIRE);
        choose(5);
        await(() -> screen().equals("High Score:|5 Points|"));
    }

    @Test
    public void aKeyAgainstTheSwingDropsThePlayerAndCostsALife() throws Exception {
        choose(1);
        awaitTheOtherRunnerInControl();
        press(LEFT);
        // LEFT goes with the swing and leaves game at 0; RIGHT against it sets game to 1.
        assertEquals(0, game.game);
        press(RIGHT);
        assertEquals(1, game.game);
        // After the fall, game returns to 2 with one life fewer and no points.
        await(() -> game.game == 2);
        assertEquals(2, game.life);
        assertEquals(0, game.score);
    }

    @Test
    public void balancesDriftingApartDropTheOtherRunnerAndScoreAPoint() throws Exception {
        choose(1);
        await(() -> shown() == game.gameCanvas && game.game == 2);
        press(FIRE);
        await(() -> game.control == 2 && game.game == 0);
        // Forcing cmp2 leads game through 1 and back to 2, adding a point without costing a life.
        onEventThread(() -> game.cmp2 = 15);
        await(() -> game.game == 1);
        await(() -> game.game == 2);
        assertEquals(1, game.score);
        assertEquals(3, game.life);
    }

    /** Lets the Control prompt pass, then makes the log swing left: cmp2 falls while swing is 0. */
    void awaitTheOtherRunnerInControl() throws Exception {
        await(() -> shown() == game.gameCanvas && game.control == 1 && game.game == 0);
        // The wait first lets the Control prompt pass so that game is 0 when rnd1 is set.
        onEventThread(() -> game.rnd1 = 0);
    }

    /** The player runs right against the log's leftward swing and falls with a splash. */
    void dropThePlayer() throws Exception {
        awaitTheOtherRunnerInControl();
        int lives = game.life;
        // The player steps against the log's leftward swing, which costs one life.
        press(RIGHT);
        await(() -> game.life == lives - 1);
    }

    /** From the intro or the menu: moves the highlight to the item and presses FIRE. */
    void choose(int item) throws Exception {
        if (game.screen == 1) {
            // Screen 1 is the intro, and FIRE there opens the menu.
            press(FIRE);
            await(() -> game.screen == 2);
        }
        // Waiting for fire to return to 0 makes sure the previous FIRE has been taken before the
        // next key is sent.
        await(() -> shown() == game.intro && game.fire == 0);
        while (game.selectno != item) {
            int from = game.selectno;
            // From item 1 to item 4, DOWN is pressed three times, and each move is awaited before
            // the next.
            press(from < item ? DOWN : UP);
            await(() -> game.selectno != from);
        }
        press(FIRE);
    }

    void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(key);
        MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(key);
        // The empty task runs only after the event thread reaches it, so the keys queued before it
        // have been handled when press returns.
        onEventThread(() -> {
        });
    }

    Displayable shown() {
        return game.display.getCurrent();
    }

    /** The texts that the shown canvas draws, each followed by |. */
    String screen() throws Exception {
        StringBuilder texts = new StringBuilder();
        J2SEMutableImage image = new J2SEMutableImage(128, 128);
        // Only drawString is overridden; every other drawing call still goes to the image.
        Graphics g = new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
            public void drawString(String text, int x, int y, int anchor) {
                texts.append(text).append('|');
            }
        };
        Displayable canvas = shown();
        Exception[] failure = new Exception[1];
        onEventThread(() -> {
            try {
                // getMethod finds only public methods, so the shown canvas must declare a public
                // paint(Graphics).
                canvas.getClass().getMethod("paint", Graphics.class).invoke(canvas, g);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            // An exception on the event thread would not fail the test, so it is rethrown here.
            throw failure[0];
        }
        return texts.toString();
    }

    /** Runs on the phone's event thread, between its key events and paints. */
    void onEventThread(Runnable work) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch makes the caller block until the work has run on the event thread.
        game.display.callSerially(() -> {
            work.run();
            done.countDown();
        });
        done.await();
    }

    static void ticks(int n) throws InterruptedException {
        // Each tick is 80 ms, plus a 40 ms margin; ticks(3) sleeps 280 ms.
        Thread.sleep(80L * n + 40);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 5 s, then fails the test with "timed out".
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }
}
