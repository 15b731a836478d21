/*
 * Runs a two-figure log-balancing game as a MIDlet. One timer task fires every 80 ms and,
 * depending on the shared screen field, either drives the menu canvas or repaints the game canvas,
 * where the game rules run inside paint. Almost all state lives in fields of the MIDlet, and the
 * three nested canvases read and write those fields directly; key handlers only set flags or nudge
 * values that the next paint or tick applies. Losing the last life swaps in a game-over canvas,
 * which keeps the best score as a single byte in a record store and hands control back to the
 * menu.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Owns the images, the timer, the tone player and every piece of game and menu state; the nested
 * canvases receive this instance and change its fields in place instead of keeping their own
 * copies.
 */
public class LogRunner extends MIDlet implements SoundListener {

    Display display;
    Intro intro;
    GameCanvas gameCanvas;
    Gameover gameover;
    /**
     * Replaced in startApp with a fresh task, because a TimerTask that has been scheduled once
     * cannot be scheduled again.
     */
    FieldMover mover = new FieldMover(this);
    /**
     * Cancelled in pauseApp and destroyApp and rebuilt in startApp, since a cancelled Timer
     * accepts no new tasks.
     */
    Timer timer = new Timer();
    public Image blk, imggameover, intr, imgbg;
    /**
     * fsc holds the stored best score read by Gameover.paint; w and h take the game canvas size in
     * its constructor and are also used by Gameover.
     */
    int fsc, introcnt, w;
    /**
     * game1 is 1 while a game is under way (set on every game paint, cleared by Gameover) and
     * gameend is 1 after a game over, which makes the next entry to play call PlayAgain.
     */
    int h, game1, gameend, score;
    public Image arr1, arr2, log1, log2, splash1, splash2, waves, user1, user2,
            user3, user4, comp1, comp2, comp3, comp4, face,
            ufall1, ufall2, ufall3, ufall4, cfall1,
            cfall2, cfall3, cfall4;         //all images declare
    /**
     * x is the player's balance offset and cmp2 the opponent's, both drawn relative to pixel 81 of
     * the meter; game is the phase (0 balancing, 1 falling, 2 choosing who takes control); control
     * is 1 when the opponent drives the log and 2 when the player does; dir picks which log and
     * splash frames are drawn.
     */
    public int swing, falls, hits, blink, hit, fall, game, control, rnd,
            rnd1,
            rnd2, cnt, cnt1, left, right, x = 1, life = 3,
            dir = 1, use, use1,
            userx, usery, cmp, cmp1, cmp2, cmpx,
            cmpy;
    /**
     * Set to 1 once the intro screen is painted; until then Intro.keyPressed ignores every key, so
     * keys pressed during loading do nothing.
     */
    int pressed;
    Random num;
    public Image menu;
    /**
     * screen values used: 0 loading bar, 1 intro, 2 menu, 3 description, 4 how-to-play, 5 high
     * score, 6 exit, 10 play. introshown reaches 5 on the intro screen and is what lets FIRE move
     * on to the menu.
     */
    int screen, count, introshown;//// Screen selection
    /**
     * selectno is the menu item 1..6 and selecty its highlight row, which stays at 35 + 10 *
     * (selectno - 1); up, down and fire are one-shot flags set by key presses and cleared by
     * scroll1.
     */
    int selectx, selecty, selectno, up, down, fire;
    /**
     * 0 means sound enabled (the menu reads "Sound(on)" and falls play the tone); 1 means muted.
     */
    int sound = 0;
    static final String DBNAME = "LogRunner";//Database name
    /**
     * Gameover.paint runs many times, so this flag limits the record-store write to once per game
     * over; PlayAgain and the game canvas constructor set it back to true.
     */
    public boolean highscorecheck = true;
    public boolean highscoretext = false;
    /**
     * Tone-format bytes built from hex when the instance is created; field initializers run in
     * textual order, so this must stay above sound1, which reads it.
     */
    byte[] soundData = hexToBytes("024A3A48C4E404001F1C8390513A20B41646A83155198A0DC400");
    Sound sound1 = new Sound(soundData, Sound.FORMAT_TONE);
////Creation constructor

    public LogRunner() {
        // Intro's constructor resets the menu fields; GameCanvas's constructor takes the screen
        // size into w and h and sets the first phase to 2, before any paint can happen.
        intro = new Intro(this);
        gameCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
    }
//// High score recording method

    public boolean HighScore(int score) {
        RecordStore rs = null;
        byte[] b = new byte[1];
        try {
            //Now open the file 
            rs = RecordStore.openRecordStore(DBNAME, true);
            try {
                b = rs.getRecord(1);
            } catch (InvalidRecordIDException e) {
                b[0] = 0;
            }
            rs.closeRecordStore();
            rs = null;
            RecordStore.deleteRecordStore(DBNAME);
            rs = RecordStore.openRecordStore(DBNAME, true);

            byte[] b1 = new byte[1];
            // Only the low 8 bits are kept: a score of 127 reads back as 127, but 200 is stored as
            // byte -56 and reads back as -56.
            b1[0] = (byte) score;
            rs.addRecord(b1, 0, b1.length);
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        return true;
    }

    //// Display High Score Method
    public byte HighScoreDisplayDB() {
        RecordStore rs = null;
        byte[] b = new byte[1];
        try {

            rs = RecordStore.openRecordStore(DBNAME, true);
            try {
                b = rs.getRecord(1);
                // Closed before returning so the store is released; the catch path below closes it
                // separately.
                rs.closeRecordStore();
                rs = null;
                return b[0];

            } catch (InvalidRecordIDException e) {
                b[0] = 0;
            }
            rs.closeRecordStore();
            rs = null;
        } catch (RecordStoreException e) {
        }
        return 0;
    }
////Invoking game over conditionMethod

    public void End() {
        System.gc();
        imgbg = null;
        try {
            imggameover = Image.createImage("/gameover.png"); //creation of Gameover IMAGE
        } catch (Exception ex) {
        }
        gameover = new Gameover(this);
        display.setCurrent(gameover);
    }
 ////Launching play again

    public void PlayAgain() {
        imggameover = null;
        highscorecheck = true;
        highscoretext = false;
        score = 0;
        game = 2;
        cmp = 1;
        use = 1;
        x = 0;
        cmp1 = 0;
        use1 = 0;
        hits = 1;
        blink = 0;
        x = 0;
        life = 3;
        hit = 0;
        swing = 0;
    }

    // Converts a string of hex digit pairs into bytes
    public static byte[] hexToBytes(String s) { 
        s = s.toUpperCase();
        byte[] bArray = new byte[s.length() / 2];
        int n;
        int c = 0, index = 0;
        for (n = s.length() / 2; n > 0; n--, index++) {
            int x;
            if (s.charAt(c) >= '0' && s.charAt(c) <= '9') {
                x = (s.charAt(c) - '0') * 16;
            } else {
                x = (((s.charAt(c) - 'A') + 10) * 16);
            }
            if (s.charAt(c + 1) >= '0' && s.charAt(c + 1) <= '9') {
                x = x + (s.charAt(c + 1) - '0');
            } else {
                x = x + (((s.charAt(c + 1) - 'A') + 10));
            }
            bArray[index] = (byte) x;
            c += 2; 
        }
        return bArray;
    }

    ////////STARTAPP//////////
    public void startApp() {
        // All images load in one try block, so if one fails the rest are skipped without any error
        // and those fields stay null.
        try {
                            ///loading all images
            intr = Image.createImage("/intro.png");
            blk = Image.createImage("/blink.png");
            menu = Image.createImage("/bgmenu.png");
            splash1 = Image.createImage("/splash1.png");
            splash2 = Image.createImage("/splash2.png");
            log1 = Image.createImage("/log1.png");
            log2 = Image.createImage("/log2.png");
            user1 = Image.createImage("/user1.png");
            user2 = Image.createImage("/user2.png");
            user3 = Image.createImage("/user3.png");
            user4 = Image.createImage("/user4.png");
            comp1 = Image.createImage("/comp1.png");
            comp2 = Image.createImage("/comp2.png");
            comp3 = Image.createImage("/comp3.png");
            comp4 = Image.createImage("/comp4.png");
            ufall1 = Image.createImage("/userfallbk1.png");
            ufall2 = Image.createImage("/userfallbk2.png");
            ufall3 = Image.createImage("/userfallfrnt1.png");
            ufall4 = Image.createImage("/userfallfrnt2.png");
            cfall2 = Image.createImage("/compfallbk2.png");
            cfall4 = Image.createImage("/compfallfrnt2.png");
            face = Image.createImage("/face.png");
            arr1 = Image.createImage("/arrow1.png");
            arr2 = Image.createImage("/arrow2.png");
        } catch (Exception ex) {
        }
        // The old timer is cancelled before a new one starts, so a resume after pauseApp never
        // leaves two timers ticking.
        timer.cancel();
        mover = new FieldMover(this);
        timer = new Timer();
        // First tick at once, then every 80 ms; each game-phase counter below counts these ticks
        // (for example 15 ticks of blink is about 1.2 s).
        timer.schedule(mover, 0, 80);
        sound1.setGain(255);
        display.setCurrent(intro);
    }

    /**
     * With the timer cancelled no tick runs, so neither scroll1 nor the game repaint happens until
     * startApp rebuilds the timer.
     */
    public void pauseApp() {
        timer.cancel();
    }

    /////DESTROY-APP-ROUTINE//////////
    public void destroyApp(
            boolean unconditional) {
        timer.cancel();
    }

    /**
     * Required by SoundListener; every event is ignored.
     */
    public void soundStateChanged(Sound sound, int event) {
    }

  ///// TIMER -MOVEMENT////////
    static class FieldMover extends TimerTask {

        private final LogRunner logRunner;

        FieldMover(LogRunner logRunner) {
            this.logRunner = logRunner;
        }

        public void run() {
            if (logRunner.screen == 10) {
                logRunner.gameCanvas.scroll();
            } else {
                logRunner.intro.scroll1();
            }

        }
    }

    /**
     * A single canvas draws every non-game screen, choosing by the shared screen number; scroll1
     * applies the key flags once per tick and paint moves through loading and intro on its own.
     */
    public static class Intro extends FullCanvas {

        private final LogRunner logRunner;

        public Intro(LogRunner logRunner) {
            this.logRunner = logRunner;
            logRunner.swing = 0;
            logRunner.count = 0;
            logRunner.up = 0;
            logRunner.down = 0;
            logRunner.right = 0;
            logRunner.left = 0;
            logRunner.fire = 0;
            logRunner.sound = 0;
            logRunner.selectx = 0;
            // 35 is the y of the first menu label, so the highlight starts on item 1.
            logRunner.selecty = 35;
            logRunner.selectno = 1;
        }

        /**
         * Up and down each move one item and 10 px, kept to items 1..6 and only on the menu.
         * Example: selectno 3 at selecty 55, down gives 4 at 65, the Sound row. Then at most one
         * FIRE action runs, because the branches form one else-if chain.
         */
        public void scroll1() {
            if (logRunner.up == 1 && logRunner.screen == 2 && logRunner.selectno > 1) {
                logRunner.selectno--;
                logRunner.up = 0;
                logRunner.selecty = logRunner.selecty - 10;
            }
            if (logRunner.down == 1 && logRunner.screen == 2 && logRunner.selectno < 6) {
                logRunner.selectno++;
                logRunner.down = 0;

                logRunner.selecty = logRunner.selecty + 10;
            }

            // Checked first: FIRE on the intro screen opens the menu; introshown is cleared so
            // this branch cannot fire again.
            if ((logRunner.fire == 1) && (logRunner.introshown == 5)) {
                logRunner.screen = 2;
                logRunner.introshown = 0;
                logRunner.fire = 0;
            } //Menu Mnaagement

            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 1) {
                logRunner.screen = 10;
                logRunner.fire = 0;
            } //game
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 2) {
                logRunner.screen = 3;
                logRunner.fire = 0;
            } //game description
            else if (logRunner.fire == 1 && logRunner.screen == 3 && logRunner.selectno == 2) {
                logRunner.screen = 2;
                logRunner.fire = 0;
            } //back
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 3) {
                logRunner.screen = 4;
                logRunner.fire = 0;
            } //How to play
            else if (logRunner.fire == 1 && logRunner.screen == 4 && logRunner.selectno == 3) {
                logRunner.screen = 2;
                logRunner.fire = 0;
            } //back
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 4 && logRunner.sound == 0) {
                logRunner.sound = 1;
                logRunner.fire = 0;
            } //sound
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 4 && logRunner.sound == 1) {
                logRunner.sound = 0;
                logRunner.fire = 0;
            } //sound
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 5) {
                logRunner.screen = 5;
                logRunner.fire = 0;
            } //high score 
            else if (logRunner.fire == 1 && logRunner.screen == 5 && logRunner.selectno == 5) {
                logRunner.screen = 2;
                logRunner.fire = 0;
            } //back
            else if (logRunner.fire == 1 && logRunner.screen == 2 && logRunner.selectno == 6) {
                //exit
                logRunner.screen = 6;
            }
            repaint();
        }

        /**
         * count rises on every paint and drives the loading bar; the other screens only draw,
         * apart from the screen 0, 6 and 10 branches, which also change state.
         */
        public void paint(Graphics g) {
            DirectUtils.getDirectGraphics(g);
            logRunner.count++;
            if (logRunner.screen == 0) { //LOADING The game
                g.drawImage(logRunner.intr, 0, 0, Graphics.TOP | Graphics.LEFT);
                logRunner.introshown = logRunner.introshown + 1;
                g.setColor(255, 0, 0);
                g.fillRect(15, 86, 105, 8);
                g.setColor(0, 0, 0);
                // The black bar grows 5 px per paint over the 105 px red one; at count 6 the bar
                // is 30 px and the screen moves to the intro.
                g.fillRect(15, 86, logRunner.count * 5, 8);
                logRunner.introshown = 0;
                if (logRunner.count > 5) {
                    logRunner.screen = 1;
                    logRunner.count = 0;
                    logRunner.introshown = 0;
                }
            } else if (logRunner.screen == 1) { ////INTRODUCTION
                logRunner.pressed = 1;
                g.drawImage(logRunner.intr, 0, 0, Graphics.TOP | Graphics.LEFT);
                logRunner.introcnt++;
                // introcnt runs 1..11 and then restarts at 0, so the blink image is hidden only
                // when it is 5 or 10, which makes it flash.
                if ((logRunner.introcnt % 5) != 0) {
                    g.drawImage(logRunner.blk, 5, 115, Graphics.TOP | Graphics.LEFT);
                }
                if (logRunner.introcnt > 10) {
                    logRunner.introcnt = 0;
                }
                logRunner.introshown = 5;
            } ///Menu
            else if (logRunner.screen == 2) {
                // The intro image is released once the menu shows; nothing in this code sets
                // screen back to 0 or 1, so it is never drawn again.
                logRunner.intr = null;
                g.drawImage(logRunner.menu, 0, 0, Graphics.TOP | Graphics.LEFT);
                /////menu item selection highlight
                g.setColor(0XFFCC00);
                // The highlight bar follows selecty, which lines up with the labels drawn at y 35
                // to 85.
                g.fillRect(logRunner.selectx + 3, logRunner.selecty, 100, 8);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                // First label: "Continue2play" while game1 marks a game in progress, otherwise
                // "Play Again" after a game over or "Start2Play" before any game.
                if (logRunner.gameend == 1) {
                    if (logRunner.game1 == 1) {
                        g.drawString("Continue2play", 20, 35, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("Play Again", 20, 35, Graphics.TOP | Graphics.LEFT);
                    }
                }
                if (logRunner.gameend != 1) {
                    if (logRunner.game1 == 1) {
                        g.drawString("Continue2play", 20, 35, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("Start2Play", 20, 35, Graphics.TOP | Graphics.LEFT);
                    }
                }
                g.drawString("Game2play", 20, 45, Graphics.TOP | Graphics.LEFT);
                g.drawString("How2play", 20, 55, Graphics.TOP | Graphics.LEFT);
                if (logRunner.sound == 0) {
                    g.drawString("Sound(on)", 20, 65, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString("Sound(off)", 20, 65, Graphics.TOP | Graphics.LEFT);
                }
                g.drawString("Top Score", 20, 75, Graphics.TOP | Graphics.LEFT);
                g.drawString("Exit", 20, 85, Graphics.TOP | Graphics.LEFT);
            } else if (logRunner.screen == 3) {
                g.drawImage(logRunner.menu, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Game2play ", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("Balance yourself on the", 3, 40, Graphics.TOP | Graphics.LEFT);
                g.drawString("log and try not to fall.", 3, 52, Graphics.TOP | Graphics.LEFT);
                g.drawString("Also try and make the", 3, 64, Graphics.TOP | Graphics.LEFT);
                g.drawString("lad opposite to ya fall ", 3, 76, Graphics.TOP | Graphics.LEFT);
                g.drawString("down.", 3, 88, Graphics.TOP | Graphics.LEFT);
            } else if (logRunner.screen == 4) {
                g.drawImage(logRunner.menu, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("How2play", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("To balance press:Left or", 5, 40, Graphics.TOP | Graphics.LEFT);
                g.drawString("4 to run ahead.Right or ", 3, 52, Graphics.TOP | Graphics.LEFT);
                g.drawString("6 to run Back. Fire key", 3, 64, Graphics.TOP | Graphics.LEFT);
                g.drawString("for control.After taking", 3, 76, Graphics.TOP | Graphics.LEFT);
                g.drawString("control you can turn", 3, 88, Graphics.TOP | Graphics.LEFT);
                g.drawString("the log in any direction.", 3, 100, Graphics.TOP | Graphics.LEFT);
            } else if (logRunner.screen == 5) {
                g.drawImage(logRunner.menu, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                g.drawString("High Score:", getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
                // Reads the record store on every repaint, and scroll1 asks for one on every tick
                // while this screen shows.
                g.drawString(logRunner.HighScoreDisplayDB() + " Points", getWidth() / 2, 60, Graphics.TOP | Graphics.HCENTER);
            } else if (logRunner.screen == 6) {
                // Exit runs from inside paint: the timer is cancelled and the MIDlet reports
                // itself destroyed.
                logRunner.destroyApp(false);
                logRunner.notifyDestroyed();
            } else if (logRunner.screen == 10) { //GAME PLAY
                // The menu image is dropped and the background loaded before play; the escape key
                // handlers reload the menu image. PlayAgain runs only after a game over, so
                // Continue2play resumes the current state unchanged.
                logRunner.menu = null;
                try {
                    logRunner.imgbg = Image.createImage("/bg.png"); //loading images
                } catch (Exception ex) {
                }
                if (logRunner.gameend == 1) {
                    logRunner.PlayAgain();
                    logRunner.gameend = 0;
                }
                // Once the game canvas shows, FieldMover sees screen 10 and repaints it instead of
                // calling scroll1.
                logRunner.display.setCurrent(logRunner.gameCanvas);
            }
        }

        public void keyPressed(int keyCode) {
            // Keys do nothing until the intro screen has been shown. Each flag is set only when
            // clear, so presses between two ticks count as one step.
            if (logRunner.pressed == 1) {
                switch (getGameAction(keyCode)) {
                    case UP:
                        if (logRunner.up == 0 && logRunner.selectno > 1) {
                            logRunner.up = 1;

                        }
                        break;
                    case DOWN:
                        if (logRunner.down == 0 && logRunner.selectno < 6) {
                            logRunner.down = 1;

                        }
                        break;
                    case LEFT:
                        break;
                    case RIGHT:
                        break;
                    case FIRE:
                        if (logRunner.fire == 0) {
                            logRunner.fire = 1;
                        }
                        break;
                    default:
                        // Key code -6 is handled like FIRE.
                        if (keyCode == -6) {
                            if (logRunner.fire == 0) {
                                logRunner.fire = 1;

                            }
                            break;
                        }
                }
            }
        }
    }

    //// GameCanvas Class
    public static class GameCanvas extends FullCanvas {

        private final LogRunner logRunner;

        public GameCanvas(LogRunner logRunner) {
            this.logRunner = logRunner;
            logRunner.highscorecheck = true;
            logRunner.highscoretext = false;
            // w and h are taken here once and used by this canvas and by Gameover.
            logRunner.w = getWidth();
            logRunner.h = getHeight();
            logRunner.game = 2;
            logRunner.cmp = 1;
            logRunner.use = 1;
            logRunner.x = 0;
            logRunner.cmp1 = 0;
            logRunner.use1 = 0;
            logRunner.hits = 1;

        }

        public void scroll() {
            repaint();
        }

        public void paint(Graphics g) {
            DirectUtils.getDirectGraphics(g);
            // Marks a game as under way, so the menu shows Continue2play if the player backs out.
            logRunner.game1 = 1;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, logRunner.w, 18);///////BALANCE METER/ SCORE PANEL
            g.setColor(255, 0, 0);
            // The meter is 84 px wide from x 40, with its centre line at 81. The player's bar runs
            // from 81 by x: x = -10 fills from 71 for 10 px. The cyan tick below marks the player
            // and the white tick above marks the opponent at 81 + cmp2.
            g.drawRect(40, 4, 84, 3);
            g.drawLine(81, 4, 81, 7);
            if (logRunner.x >= 0) {
                g.setColor(255, 255, 255);
                g.fillRect(81, 4, logRunner.x, 3);
            } else if (logRunner.x < 0) {
                g.setColor(255, 255, 255);
                g.fillRect(81 + logRunner.x, 4, -(logRunner.x), 3);
            }

            g.setColor(0, 255, 255);
            g.drawLine(81 + logRunner.x, 7, 81 + logRunner.x, 12);
            g.setColor(255, 255, 255);
            g.drawLine(81 + logRunner.cmp2, 0, 81 + logRunner.cmp2, 3);
            g.drawImage(logRunner.imgbg, 0, 18, Graphics.TOP | Graphics.LEFT); /////// game field
            if (logRunner.life == 3) {                                          /////lives
                g.drawImage(logRunner.face, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.face, 13, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.face, 26, 0, Graphics.TOP | Graphics.LEFT);

            } else if (logRunner.life == 2) {
                g.drawImage(logRunner.face, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.face, 13, 0, Graphics.TOP | Graphics.LEFT);
            } else if (logRunner.life == 1) {
                g.drawImage(logRunner.face, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else if (logRunner.life == 0) {
                // With no lives left, End shows the game-over canvas; the rest of this paint still
                // runs.
                logRunner.gameend = 1;

                logRunner.End();
            }
            // dir is changed by the animation frame of whichever figure has control, so the log
            // alternates between its two frames as that figure runs.
            if (logRunner.dir == 1) { ///// log images alignment
                g.drawImage(logRunner.log1, 18, 75, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.splash1, 10, 75, Graphics.TOP | Graphics.LEFT);

            } else if (logRunner.dir == 2) {
                g.drawImage(logRunner.log2, 18, 75, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.splash2, 10, 80, Graphics.TOP | Graphics.LEFT);
            }
///////////////LOGIC AND ALL CONTROL//////////////
            if (logRunner.game == 0) {   ////user1-control
                // use1 and cmp1 hold last tick's absolute offsets. If they differ by more than 10
                // (for example 25 against 12, since 25 > 22), a fall starts: the player falls
                // under control 1 and the opponent under control 2.
                if (logRunner.use1 < logRunner.cmp1 - 10 || logRunner.use1 > logRunner.cmp1 + 10) {
                    logRunner.game = 1;
                }
                // hits counts ticks from 1 and becomes 0 after 50 ticks (about 4 s); after that,
                // if both offsets have the same sign and their sizes differ by less than 2 (x = -5
                // and cmp2 = -6 give 5 and 6), the turn ends with no fall and control is decided
                // again.
                if (logRunner.hits == 0 && ((logRunner.x < 0 && logRunner.cmp2 < 0) || (logRunner.x >= 0 && logRunner.cmp2 >= 0))) {
                    if (logRunner.use1 > logRunner.cmp1 - 2 && logRunner.use1 < logRunner.cmp1 + 2) {
                        logRunner.game = 2;
                        logRunner.hit = 0;
                        logRunner.blink = 0;
                    }
                }

                if (logRunner.hits > 0) {
                    logRunner.hits++;
                    if (logRunner.hits > 50) {
                        logRunner.hits = 0;
                    }
                }
                logRunner.num = new Random();
                // nextInt() % 2 is -1, 0 or 1, and -1 is turned into 1, so the opponent's step is
                // 0 or 1, each about half the time.
                logRunner.rnd = logRunner.num.nextInt() % 2;
                if (logRunner.rnd < 0) {
                    logRunner.rnd = 1;
                }

                logRunner.cmp1 = logRunner.cmp2;
                if (logRunner.cmp1 < 0) {
                    logRunner.cmp1 = logRunner.cmp1 * -1;
                }

                // When the opponent drives, the sign of rnd1 (drawn at the start of the turn) sets
                // which way cmp2 moves first. Reaching about 41 clamps it to 40 and flips swing,
                // and the bound on the other side flips it back, so the log rocks across the
                // meter. The arrow shows the current direction, and keyPressed reads it to make a
                // counter-move fall.
                if (logRunner.control == 1) {
                    if (logRunner.rnd1 < 0) {

                        if (logRunner.cmp2 < 41 && logRunner.swing == 0) {
                            logRunner.cmp2 = logRunner.cmp2 + logRunner.rnd;
                            g.drawImage(logRunner.arr1, 100, 70, Graphics.TOP | Graphics.LEFT);
                        }
                        if (logRunner.cmp2 < 41 && logRunner.swing == 1) {
                            logRunner.cmp2 = logRunner.cmp2 - logRunner.rnd;
                            g.drawImage(logRunner.arr2, 100, 70, Graphics.TOP | Graphics.LEFT);
                        }
                        if (logRunner.cmp2 >= 41) {
                            logRunner.cmp2 = 40;
                            logRunner.swing = 1;
                        }
                        if (logRunner.cmp2 < -41) {
                            logRunner.swing = 0;
                        }
                    } else if (logRunner.rnd1 >= 0) {
                        if (logRunner.cmp2 > -41 && logRunner.swing == 0) {
                            logRunner.cmp2 = logRunner.cmp2 - logRunner.rnd;
                            g.drawImage(logRunner.arr2, 100, 70, Graphics.TOP | Graphics.LEFT);
                        }
                        if (logRunner.cmp2 > -41 && logRunner.swing == 1) {
                            logRunner.cmp2 = logRunner.cmp2 + logRunner.rnd;
                            g.drawImage(logRunner.arr1, 100, 70, Graphics.TOP | Graphics.LEFT);
                        }
                        if (logRunner.cmp2 <= -41) {
                            logRunner.cmp2 = -40;
                            logRunner.swing = 1;
                        }
                        if (logRunner.cmp2 >= 41) {
                            logRunner.swing = 0;
                        }
                    }
                }
                /////////man image choose
                if (logRunner.cmp1 < 20) {
                    logRunner.cnt++;
                    if (logRunner.cnt == 4) {
                        logRunner.cmp++;
                    } else if (logRunner.cnt > 4) {
                        logRunner.cnt = 0;
                    }
                } else if (logRunner.cmp1 >= 20 && logRunner.cmp1 < 30) {
                    logRunner.cnt++;
                    if (logRunner.cnt == 3) {
                        logRunner.cmp++;
                    } else if (logRunner.cnt > 3) {
                        logRunner.cnt = 0;
                    }
                } else if (logRunner.cmp1 >= 30 && logRunner.cmp1 < 40) {
                    logRunner.cnt++;
                    if (logRunner.cnt == 2) {
                        logRunner.cmp++;
                    } else if (logRunner.cnt > 2) {
                        logRunner.cnt = 0;
                    }
                } else if (logRunner.cmp1 >= 40) {
                    logRunner.cnt++;
                    if (logRunner.cnt == 1) {
                        logRunner.cmp++;
                    } else if (logRunner.cnt > 1) {
                        logRunner.cnt = 0;
                    }
                }

                // Frames run 1..4 and wrap, and under opponent control they set dir to 2, 1, 2, 1
                // to roll the log.
                if (logRunner.cmp > 4) {
                    logRunner.cmp = 1;
                }
                if (logRunner.cmp == 1) {
                    if (logRunner.control == 1) {
                        logRunner.dir = 2;
                    }
                    g.drawImage(logRunner.comp1, 60, 40, Graphics.TOP | Graphics.LEFT);
                } else if (logRunner.cmp == 2) {
                    if (logRunner.control == 1) {
                        logRunner.dir = 1;
                    }
                    g.drawImage(logRunner.comp2, 60, 40, Graphics.TOP | Graphics.LEFT);
                } else if (logRunner.cmp == 3) {
                    if (logRunner.control == 1) {
                        logRunner.dir = 2;
                    }
                    g.drawImage(logRunner.comp3, 60, 40, Graphics.TOP | Graphics.LEFT);
                } else if (logRunner.cmp == 4) {
                    if (logRunner.control == 1) {
                        logRunner.dir = 1;
                    }
                    g.drawImage(logRunner.comp4, 60, 40, Graphics.TOP | Graphics.LEFT);
                }
                // The same speed rule for the player, driven by |x|; here the player's frames set
                // dir when the player has control.
                logRunner.use1 = logRunner.x;
                if (logRunner.use1 < 0) {
                    logRunner.use1 = logRunner.use1 * -1;
                }
                if (logRunner.use1 < 20) {
                    logRunner.cnt1++;
                    if (logRunner.cnt1 == 4) {
                        logRunner.use++;
                    } else if (logRunner.cnt1 > 4) {
                        logRunner.cnt1 = 0;
                    }
                } else if (logRunner.use1 >= 20 && logRunner.use1 < 30) {
                    logRunner.cnt1++;
                    if (logRunner.cnt1 == 3) {
                        logRunner.use++;
                    } else if (logRunner.cnt1 > 3) {
                        logRunner.cnt1 = 0;
                    }
                } else if (logRunner.use1 >= 30 && logRunner.use1 < 40) {
                    logRunner.cnt1++;
                    if (logRunner.cnt1 == 2) {
                        logRunner.use++;
                    } else if (logRunner.cnt1 > 2) {
                        logRunner.cnt1 = 0;
                    }
                } else if (logRunner.use1 >= 40) {
                    logRunner.cnt1++;
                    if (logRunner.cnt1 == 1) {
                        logRunner.use++;
                    } else if (logRunner.cnt1 > 1) {
                        logRunner.cnt1 = 0;
                    }
                }
                if (logRunner.use > 4) {
                    logRunner.use = 1;
                }
                if (logRunner.use == 1) {
                    if (logRunner.control == 2) {
                        logRunner.dir = 2;
                    }
                    g.drawImage(logRunner.user1, 20, 45, Graphics.TOP | Graphics.LEFT);
                } else {
                    if (logRunner.use == 2) {
                        if (logRunner.control == 2) {
                            logRunner.dir = 1;
                        }
                        g.drawImage(logRunner.user2, 20, 45, Graphics.TOP | Graphics.LEFT);
                    } else {
                        if (logRunner.use == 3) {
                            if (logRunner.control == 2) {
                                logRunner.dir = 2;
                            }
                            g.drawImage(logRunner.user3, 20, 45, Graphics.TOP | Graphics.LEFT);
                        } else if (logRunner.use == 4) {
                            if (logRunner.control == 2) {
                                logRunner.dir = 1;
                            }
                            g.drawImage(logRunner.user4, 20, 45, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            } else if (logRunner.game == 1) {
                // Opponent in control, so the player falls, to the back or front depending on the
                // sign of cmp2. The tone plays only on the first fall tick and only when sound is
                // enabled, and stop() first restarts it if it is still playing.
                if (logRunner.control == 1) {
                    g.drawImage(logRunner.comp4, 60, 40, Graphics.TOP | Graphics.LEFT);
                    if (logRunner.fall == 0) {
                        if (logRunner.cmp2 >= 0) {
                            if (logRunner.sound == 0) {
                                logRunner.sound1.stop();
                                logRunner.sound1.play(1);
                            }
                            g.drawImage(logRunner.ufall1, 5, 65, Graphics.TOP | Graphics.LEFT);
                        }
                        if (logRunner.cmp2 < 0) {
                            if (logRunner.sound == 0) {
                                logRunner.sound1.stop();
                                logRunner.sound1.play(1);
                            }
                            g.drawImage(logRunner.ufall3, 60, 75, Graphics.TOP | Graphics.LEFT);
                        }
                        logRunner.fall = 1;
                    } else if (logRunner.fall >= 1) {
                        if (logRunner.cmp2 >= 0) {
                            g.drawImage(logRunner.ufall2, -5, 65, Graphics.TOP | Graphics.LEFT);
                        } else if (logRunner.cmp2 < 0) {
                            g.drawImage(logRunner.ufall4, 70, 75, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    logRunner.fall++;
                    // fall goes 0, 2, 3, ... and passes 10 after about ten ticks; then a life is
                    // lost, every offset and counter is reset, and the game returns to phase 2
                    // with falls = 1.
                    if (logRunner.fall > 10) {
                        logRunner.life--;
                        logRunner.game = 2;
                        logRunner.falls = 1;
                        logRunner.cmp = 1;
                        logRunner.use = 1;
                        logRunner.x = 0;
                        logRunner.cmp2 = 0;
                        logRunner.cmp1 = 0;
                        logRunner.use1 = 0;
                        logRunner.fall = 0;
                        logRunner.hit = 0;
                        logRunner.hits = 1;
                        logRunner.blink = 0;
                        logRunner.swing = 0;
                    }
                } else if (logRunner.control == 2) {

                    if (logRunner.fall == 0) {

                        if (logRunner.x >= 0) {

                            if (logRunner.sound == 0) {
                                logRunner.sound1.stop();
                                logRunner.sound1.play(1);
                            }
                            g.drawImage(logRunner.cfall2, 30, 55, Graphics.TOP | Graphics.LEFT);
                        } else if (logRunner.x < 0) {
                            if (logRunner.sound == 0) {
                                logRunner.sound1.stop();

                                logRunner.sound1.play(1);
                            }
                            g.drawImage(logRunner.cfall4, 100, 80, Graphics.TOP | Graphics.LEFT);
                        }
                        logRunner.fall = 1;

                    } else if (logRunner.fall >= 1) {
                        if (logRunner.x >= 0) {

                            g.drawImage(logRunner.cfall2, 25, 55, Graphics.TOP | Graphics.LEFT);
                        } else if (logRunner.x < 0) {

                            g.drawImage(logRunner.cfall4, 100, 85, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    g.drawImage(logRunner.user4, 20, 45, Graphics.TOP | Graphics.LEFT);
                    logRunner.fall++;
                    if (logRunner.fall > 10) {
                        logRunner.score++;
                        logRunner.game = 2;
                        logRunner.falls = 1;
                        logRunner.cmp = 1;
                        logRunner.use = 1;
                        logRunner.x = 0;
                        logRunner.cmp2 = 0;
                        logRunner.cmp1 = 0;
                        logRunner.use1 = 0;
                        logRunner.fall = 0;
                        logRunner.hit = 0;
                        logRunner.hits = 1;
                        logRunner.blink = 0;
                        logRunner.swing = 0;
                    }
                }
            } else if (logRunner.game == 2) { ///turn taking-user or bot
                g.drawImage(logRunner.comp4, 60, 40, Graphics.TOP | Graphics.LEFT);
                g.drawImage(logRunner.user4, 20, 45, Graphics.TOP | Graphics.LEFT);
                logRunner.blink++;
                if (logRunner.blink < 15) {
                    /////blink taking
                    if ((logRunner.blink % 2) == 0) {
                        g.setColor(0, 0, 0);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    g.drawString("Control", logRunner.w - 60, logRunner.h - 20, Graphics.TOP | Graphics.LEFT);
                    if (logRunner.hit == 1) {
                        logRunner.control = 2;
                        logRunner.game = 0;
                        logRunner.blink = 0;
                        logRunner.hits = 1;
                        logRunner.swing = 0;
                        // falls is 1 just after a fall, so the offsets are zeroed and the new turn
                        // starts level.
                        if (logRunner.falls == 1) {
                            logRunner.cmp1 = 0;
                            logRunner.use1 = 0;
                            logRunner.x = 0;
                            logRunner.cmp2 = 0;
                            logRunner.falls = 0;
                            logRunner.hit = 0;
                        }
                    }

                } else if (logRunner.blink >= 15) {
                    logRunner.num = new Random();
                    // Only the sign of rnd1 is used later: negative about a quarter of the time,
                    // otherwise zero or positive.
                    logRunner.rnd1 = logRunner.num.nextInt() % 2;
                    if (logRunner.falls == 1) {
                        logRunner.cmp2 = 0;
                        logRunner.cmp1 = 0;
                        logRunner.use1 = 0;
                        logRunner.x = 0;
                        logRunner.falls = 0;
                    }
                    logRunner.swing = 0;
                    logRunner.control = 1;
                    logRunner.game = 0;
                    logRunner.blink = 0;
                    logRunner.hits = 1;
                    logRunner.hit = 0;
                }
            }
            // While the player drives, the arrow shows the last direction key pressed.
            if (logRunner.control == 2) {

                if (logRunner.right == 1) {
                    g.drawImage(logRunner.arr1, 100, 70, Graphics.TOP | Graphics.LEFT);

                } else if (logRunner.left == 1) {
                    g.drawImage(logRunner.arr2, 100, 70, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.setColor(0, 0, 0);
            // Drawn last so the score stays on top of the field and figures.
            g.drawString("Score:" + logRunner.score, 0, 20, Graphics.TOP | Graphics.LEFT);
        }

        public void keyPressed(int keyCode) {
            // LEFT and RIGHT act only in phase 0. Each moves x by 1 (LEFT down to -41, RIGHT up to
            // 42). Under opponent control, pressing against the current direction of cmp2 (LEFT
            // while it rises, RIGHT while it falls) starts the player's fall at once; under player
            // control the same key also pushes cmp2 by rnd2.
            switch (getGameAction(keyCode)) {
                case LEFT:
                    if (logRunner.game == 0) {
                        logRunner.left = 1;
                        logRunner.right = 0;

                        if (logRunner.x >= -40) {
                            logRunner.x = logRunner.x - 1;
                        }
                        logRunner.num = new Random();
                        // % 3 gives -2..2, and negatives become 1, so the push is 0, 1 or 2.
                        // Example under player control: x = 3, cmp2 = 5, LEFT with rnd2 = 2 gives
                        // x = 2 and cmp2 = 3.
                        logRunner.rnd2 = logRunner.num.nextInt() % 3;
                        if (logRunner.rnd2 < 0) {
                            logRunner.rnd2 = 1;
                        }
                        if (logRunner.control == 1) {
                            if (logRunner.rnd1 < 0) {

                                if (logRunner.cmp2 < 41 && logRunner.swing == 0) {
                                    logRunner.game = 1;
                                }
                            } else if (logRunner.rnd1 >= 0) {
                                if (logRunner.cmp2 > -41 && logRunner.swing == 1) {
                                    logRunner.game = 1;
                                }
                            }
                        } else if (logRunner.control == 2) {
                            if (logRunner.cmp2 > -41) {
                                logRunner.cmp2 = logRunner.cmp2 - logRunner.rnd2;
                            }
                        }
                    }
                    break;
                case RIGHT:
                    if (logRunner.game == 0) {
                        logRunner.right = 1;
                        logRunner.left = 0;
                        if (logRunner.x <= 41) {
                            logRunner.x = logRunner.x + 1;
                        }
                        logRunner.num = new Random();
                        logRunner.rnd2 = logRunner.num.nextInt() % 3;
                        if (logRunner.rnd2 < 0) {
                            logRunner.rnd2 = 1;
                        }
                        if (logRunner.control == 1) {
                            if (logRunner.rnd1 < 0) {

                                if (logRunner.cmp2 < 41 && logRunner.swing == 1) {
                                    logRunner.game = 1;
                                }
                            } else if (logRunner.rnd1 >= 0) {
                                if (logRunner.cmp2 > -41 && logRunner.swing == 0) {
                                    logRunner.game = 1;
                                }
                            }
                        } else if (logRunner.control == 2) { //// user controlled
                            if (logRunner.cmp2 < 41) {
                                logRunner.cmp2 = logRunner.cmp2 + logRunner.rnd2;
                            }
                        }
                    }
                    break;
                case FIRE:
                    // FIRE only claims control while phase 2 is waiting; it is ignored during
                    // balancing and falls.
                    if (logRunner.game == 2 && logRunner.hit == 0) {
                        logRunner.hit = 1;
                    }
                    break;
                default:
                    // Key -6 leaves play for the menu with the game state kept; game1 is still 1,
                    // so the menu offers Continue2play, and with screen 2 the timer calls scroll1
                    // again.
                    if (keyCode == -6) {
                        try {
                            logRunner.menu = Image.createImage("/bgmenu.png");
                        } catch (Exception ex) {
                        }
                        logRunner.screen = 2;
                        logRunner.display.setCurrent(logRunner.intro);
                        break;
                    }
            }
        }
    }

    /**
     * Shown after the last life is lost; it saves a new best score and waits for a key to return
     * to the menu.
     */
    public static class Gameover extends FullCanvas {

        private final LogRunner logRunner;

        public Gameover(LogRunner logRunner) {
            this.logRunner = logRunner;
            // gameend makes the next entry to play call PlayAgain; clearing game1 changes the menu
            // label to "Play Again".
            logRunner.gameend = 1;
            logRunner.game1 = 0;
        }

        public void paint(Graphics g) {
            // The stored value is read on every repaint, but the write runs only while
            // highscorecheck is true. Example: stored 7 and score 9 writes 9 once and then turns
            // the check off.
            logRunner.fsc = logRunner.HighScoreDisplayDB();
            if (logRunner.fsc < logRunner.score && logRunner.highscorecheck == true) {
                logRunner.highscoretext = logRunner.HighScore(logRunner.score);
                logRunner.highscorecheck = false;
            }
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, logRunner.w, logRunner.h);
            // If the game-over image failed to load, imggameover is null here.
            g.drawImage(logRunner.imggameover, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString("Score: " + logRunner.score, logRunner.w / 2, logRunner.h - 20, Graphics.TOP | Graphics.HCENTER);
        }

        public void keyPressed(int keyCode) {
            // FIRE and key -6 do the same thing: release the game-over image, reload the menu
            // background and show the menu on screen 2, where the timer calls scroll1 again.
            switch (getGameAction(keyCode)) {
                case FIRE:
                    logRunner.imggameover = null;
                    try {
                        logRunner.menu = Image.createImage("/bgmenu.png");
                    } catch (Exception ex) {
                    }
                    logRunner.screen = 2;
                    logRunner.display.setCurrent(logRunner.intro);
                    break;
                default:
                    if (keyCode == -6) {
                        logRunner.imggameover = null;
                        try {
                            logRunner.menu = Image.createImage("/bgmenu.png");
                        } catch (Exception ex) {
                        }
                        logRunner.screen = 2;
                        logRunner.display.setCurrent(logRunner.intro);
                        break;
                    }
            }
        }
    }
}
