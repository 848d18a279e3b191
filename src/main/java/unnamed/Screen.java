package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's full-screen canvas: it runs the current scene about 25 frames a second, draws it
 * into a back buffer and hands it the keys as key bits.
 */
public final class Screen extends Canvas implements Runnable {
    public static int width;
    public static int height;
    public static int softkeyHeight;
    public static int bottomMargin;
    public static long frameCounter;
    public static boolean logoVisible;
    public static boolean tutorialDone;
    public static int arrowHighlightTime;
    public static String dataPath = "/data/";
    public static String resourcePath = "/res/";
    public static Renderer renderer;
    public static Graphics graphics;
    public static View3d view3d = new View3d();
    public static Graphics3d graphics3d = new Graphics3d();
    public static SceneManager sceneManager;
    public static Scene[] scenes;

    final Image buffer;

    public Screen() {
        this.setFullScreenMode(true);
        width = this.getWidth();
        height = this.getHeight();
        softkeyHeight = TextRenderer.lineHeight() + 2;
        bottomMargin = 2;
        this.buffer = Image.createImage(width, height);
    }

    public void run() {
        while (Game.midlet != null) {
            long start = System.currentTimeMillis();
            this.frame(start);
            this.repaint();
            try {
                Thread.sleep(Math.max(1L, 40L - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** one pass of the loop at the clock time now: load a step, or update and draw the scene */
    synchronized void frame(long now) {
        Scene scene = sceneManager.current();
        graphics = this.buffer.getGraphics();
        if (!scene.isReady()) {
            int left = scene.runLoadStep();
            graphics.setColor(0);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(16777215);
            graphics.drawRect(10, height / 2 - 4, width - 21, 8);
            graphics.fillRect(10, height / 2 - 4, (width - 20) * (100 - left) / 100, 8);
            return;
        }

        scene.deltaTime = scene.lastTime == 0L ? 0L : now - scene.lastTime;
        scene.lastTime = now;
        scene.update();
        scene.render();
        scene.paintScene();
    }

    protected synchronized void paint(Graphics g) {
        g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected synchronized void keyPressed(int keyCode) {
        Scene scene = sceneManager.scene;
        int bit = this.keyBit(keyCode);
        if (scene != null && bit != 0) {
            scene.keyBits |= bit;
            scene.handleAction(bit);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        Scene scene = sceneManager.scene;
        if (scene != null) {
            scene.keyBits &= ~this.keyBit(keyCode);
        }
    }

    /** digit n is 1 << n, but 5 is fire as on the keypad; soft and clear keys and game actions above */
    private int keyBit(int keyCode) {
        if (keyCode >= '0' && keyCode <= '9') {
            return keyCode == '5' ? 4096 : 1 << (keyCode - '0');
        }

        switch (keyCode) {
            case -6:
                return 131072;
            case -7:
                return 262144;
            case -8:
                return 2097152;
        }

        switch (this.getGameAction(keyCode)) {
            case FIRE:
                return 4096;
            case LEFT:
                return 8192;
            case RIGHT:
                return 16384;
            case UP:
                return 32768;
            case DOWN:
                return 65536;
        }
        return 0;
    }

    /** clears the per-race figures before the race of the given number */
    public static void initRace(int race) {
        RaceState.score = 0;
        RaceState.collectedCount = 0;
    }

    public static void drawMenuBackground() {
        graphics.setColor(1716069);
        graphics.fillRect(0, 0, width, height);
    }

    /**
     * Draws the menu's arrow marks in the footer: left and right, up and down; the one in the
     * direction of the last move (forward is up) is lit for a while.
     */
    public static void drawNavigation(boolean left, boolean right, boolean up, boolean forward) {
        int x = width >> 1;
        int y = height - (softkeyHeight >> 1);
        boolean lit = arrowHighlightTime > 0;
        if (up) {
            graphics.setColor(lit && forward ? 16763904 : 16777215);
            graphics.fillTriangle(x, y - 6, x - 4, y - 2, x + 4, y - 2);
            graphics.setColor(lit && !forward ? 16763904 : 16777215);
            graphics.fillTriangle(x, y + 6, x - 4, y + 2, x + 4, y + 2);
        }

        graphics.setColor(16777215);
        if (left) {
            graphics.fillTriangle(x - 14, y, x - 10, y - 4, x - 10, y + 4);
        }

        if (right) {
            graphics.fillTriangle(x + 14, y, x + 10, y - 4, x + 10, y + 4);
        }
    }

    public static int clamp(int value, int low, int high) {
        return value < low ? low : (value > high ? high : value);
    }
}
