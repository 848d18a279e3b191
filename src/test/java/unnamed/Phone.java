package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** MicroEmulator's headless phone in the tests' JVM, and the game on it, run on a clock of its own. */
final class Phone {
    /**
     * These are the key codes as Screen.keyPressed gets them: '5' for fire, and negative codes for
     * the soft keys and arrows.
     */
    static final int FIRE = '5';
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    /**
     * The emulator is set up once per JVM, since all tests share it.
     */
    private static boolean on;
    static Screen screen;
    static RaceScene scene;
    static long clock;

    static void device() {
        if (!on) {
            ((Common) get(new Headless(), "emulator")).initParams(new ArrayList(),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            MIDletBridge.setCurrentMIDlet(new Game());
            on = true;
        }
    }

    /** starts the game as the MIDlet does, and runs it until the tutorial plays */
    static void start() {
        device();
        // Frames come only from run and until, on a clock of 40 ms a frame that starts at the wall
        // clock time.
        screen = Game.newScreen();
        scene = (RaceScene) Screen.scenes[0];
        clock = System.currentTimeMillis();
        // This needs the state to be exactly 4, not just to have bit 4.
        until(() -> scene.state == 4L, 5000);
    }

    static void run(int milliseconds) {
        // Each pass is one 40 ms frame, so the time rounds up to a multiple of 40: run(100) gives
        // three frames, and run(0) gives none.
        for (int time = 0; time < milliseconds; time += 40) {
            screen.frame(clock += 40L);
        }
    }

    /** runs frames until the condition holds, failing after the time given */
    static void until(BooleanSupplier condition, int milliseconds) {
        // The condition is checked before each frame, so there is no frame if it already holds.
        // This fails one frame after the time given has run.
        for (int time = 0; !condition.getAsBoolean(); time += 40) {
            if (time > milliseconds) {
                throw new AssertionError("not within " + milliseconds + " ms");
            }
            screen.frame(clock += 40L);
        }
    }

    static void press(int key) {
        // The key is held for one frame.
        hold(key, 40);
    }

    static void hold(int key, int milliseconds) {
        // The key stays held through every frame of the time and is released after.
        screen.keyPressed(key);
        run(milliseconds);
        screen.keyReleased(key);
    }

    static boolean in(long flags) {
        // All the bits given must be set, not just any of them.
        return (scene.state & flags) == flags;
    }

    /** reads a private field */
    static Object get(Object object, String name) {
        try {
            // getDeclaredField finds only fields of the object's own class, not of its
            // superclasses.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static int step() {
        return (Integer) get(scene, "step");
    }

    static Racer player() {
        return ((World) get(scene, "world")).race.player;
    }

    /** waits for the next instructions and reads them, page by page, into play */
    static void nextStep() {
        // Bits 48 with 256 clear mean the instructions are up and can be paged.
        until(() -> in(48L) && !in(256L), 20000);
        // Fire is pressed at least once, and until bit 512 is set.
        do {
            press(FIRE);
        } while (!in(512L));
        until(() -> in(4L), 1000);
    }

    /** jumps, and does a trick with the key given once in the air */
    static void trick(int key) {
        press(FIRE);
        run(120);
        press(key);
    }

    /** plays on into the step given, meeting each step's goal on the way */
    static void playTo(int last) {
        // This starts at the current step. Each case meets that step's goal, and the default case
        // plays tricks and drops until play (bit 4) ends.
        for (int step = step(); step < last; ++step) {
            switch (step) {
                case 1:
                    hold(LEFT, 200);
                    hold(RIGHT, 200);
                    break;
                case 2:
                    trick(UP);
                    break;
                case 4:
                    press(UP);
                    break;
                case 3:
                case 5:
                    trick(LEFT);
                    break;
                default:
                    while (in(4L)) {
                        trick(UP);
                        run(360);
                        press(DOWN);
                        run(800);
                    }
            }

            // Bits 80 with 256 clear mean the step's result is up. Bit 128 means a second page
            // follows.
            until(() -> in(80L) && !in(256L), 10000);
            press(FIRE);
            if (in(128L)) {
                until(() -> !in(256L), 1000);
                press(FIRE);
            }
            nextStep();
        }
    }

    /** @return the screen's pixels in the rectangle given */
    static int[] pixels(int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        // This gives ARGB ints, row by row, with a row length of the width.
        screen.buffer.getRGB(pixels, 0, width, x, y, width, height);
        return pixels;
    }
}
