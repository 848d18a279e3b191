/*
 * Runs a staged driving tutorial on one track: it loads assets in steps, then moves between
 * racing, a pause menu and slide-in message boxes, all driven by bits in the inherited state mask.
 * runLoadStep builds the world, renderer, HUD and three menu frames across several calls and hands
 * control to the scene manager once the HUD is available. update advances the simulation in fixed
 * ticks, watches the player for each step's goal and raises result or next-step messages through
 * changeFlags. onFlagsChanged then builds the text boxes, and handleAction reacts to keys
 * according to which state bit is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State bits read below: 4 runs the simulation, 8 shows the menus, 16 shows the message boxes, 32
 * marks a step's intro text, 64 a step result, 128 a follow-up text, 256 slides the boxes in and
 * 512 slides them out.
 */
public final class RaceScene extends Scene {
    /**
     * Track, race and racers; created at load step 84 and dropped in release, so it is null before
     * loading and after release.
     */
    private World world;
    private Renderer renderer;
    private Sprite overlaySprite;
    private Level level;
    /**
     * Current loading stage, counting down 100, 95, 84, 80, 30, 10, 5 and finally 0, which isReady
     * treats as loaded.
     */
    private int loadStep;
    /**
     * Latches once the current step's goal has been reported, so the result message is raised only
     * once per step; it is cleared only when the step advances.
     */
    public boolean stepComplete = false;
    /**
     * Progress of the current box slide, 0 to 4096, reset to 0 whenever bit 256 or 512 is added.
     */
    private int transition = 0;

    /**
     * Milliseconds spent with bit 4 set, passed to the HUD for drawing.
     */
    private int elapsedTime;

    private Image logoImage;
    private Image patternImage;
    private Image selectImage;
    private Image selectImageMirrored;
    /**
     * Upper text box with the step's instructions or result; null when no text applies.
     */
    private Menu messageBox;
    /**
     * Lower prompt box; paintScene draws it only on screens at least 176 pixels high.
     */
    private Menu promptBox;

    private Controller menuController;
    private InGameHud hud;
    // delay before a reached goal is reported, indexed by tutorial step
    private static final int[] STEP_COMPLETE_DELAYS = new int[]{0, 800, 1000, 1000, 0, 1000, 0, 0, 1000};

    /**
     * Tutorial step; runLoadStep sets -1, and the first pass through zone 70 in update moves it to
     * 0.
     */
    private int step;
    /**
     * Logo slide progress, 0 to 4096, used only while the menu (bit 8) is shown.
     */
    private int logoSlide;
    /**
     * Phase of the prompt colour pulse, kept in 0..4096.
     */
    private int pulsePhase;
    /**
     * Milliseconds still to wait before a reached goal is reported; 0 means no wait is running.
     */
    private int completeDelay;
    /**
     * Time owed to the simulation, consumed in 40 ms ticks.
     */
    private int tickTime;
    /**
     * Command passed to the player's input each tick; rebuilt from keyBits every tick.
     */
    private int inputCommand;
    /**
     * Direction of the last vertical menu move, passed to drawNavigation.
     */
    private boolean scrollForward;
    /**
     * Set once the current step's goal is met and kept until the next intro (bits 32 and 16)
     * clears it; the result message uses it to choose between success and respawn.
     */
    private boolean goalReached;
    /**
     * Step 1 needs both steeredLeft and steeredRight, set from the two steering key masks in
     * update.
     */
    private boolean steeredLeft;
    private boolean steeredRight;
    /**
     * Per-step action flags, latched with |= in update and cleared together when a step intro is
     * shown.
     */
    private boolean stepTwoDone;
    private boolean stepThreeDone;
    private boolean stepFourDone;
    private boolean stepFiveDone;
    private boolean stepSixDone;
    private boolean stepSevenDone;
    private boolean stepEightDone;

    /**
     * Narrow screens (under 150 pixels) use almost the full scaled width; wider ones use a fixed
     * scaled 160.
     */
    private static int messageWidth() {
        return ((Screen.width < 150) ? (UiScale.scaleX(176) - 2) : UiScale.scaleX(160));
    }

    /**
     * @return left X position of the menus
     */
    private int messageX() {
        // Halving the free space centres the box; for a 240-wide screen and a 160-wide box this
        // gives 40.
        return (Screen.width - messageWidth()) >> 1;
    }

    /**
     * Result boxes are narrower (scaled 120) than instruction boxes except on narrow screens,
     * where both share messageWidth.
     */
    private int resultWidth() {
        return (Screen.width < 150) ? messageWidth() : UiScale.scaleX(120);
    }

    private int resultX() {
        return (Screen.width < 150) ? this.messageX() : ((Screen.width - this.resultWidth()) >> 1);
    }

    /**
     * Gap between the message and prompt boxes; shorter screens (under 170) get the smaller gap.
     */
    private static int boxSpacing() {
        return (Screen.height < 170) ? UiScale.scaleY(5) : UiScale.scaleY(15);
    }

    /**
     * Frames 1, 2, 3 and 5 take keys 8192 and 16384 to move between items; all other frames use
     * 32768 and 65536, see handleAction.
     */
    private boolean isHorizontalMenu() {
        return (this.menuController.getCurrentId() == 1 || this.menuController.getCurrentId() == 2
                || this.menuController.getCurrentId() == 3 || this.menuController.getCurrentId() == 5);
    }

    private static int footerHeight() {
        return TextRenderer.lineHeight() + 2;
    }

    /**
     * Packs 0..255 components into 0xRRGGBB; for example packColor(4, 124, 176) gives 262144 +
     * 31744 + 176 = 294064.
     */
    private static int packColor(int red, int green, int blue) {
        return (red << 16) + (green << 8) + blue;
    }

    /**
     * Decides whether the current step is finished. Steps 2, 3, 5 and 6 need their latched action
     * plus the player reaching the target, step 1 needs both steering directions, and steps 7 and
     * 8 rely on their latched flag alone.
     */
    private boolean isStepGoalMet() {
        switch (this.step) {
            case 1:
                if (this.steeredLeft && this.steeredRight) {
                    return true;
                }
                break;
            // Step 4 passes only after a boost has been seen and has since ended.
            case 4:
                if (this.stepFourDone && !this.world.race.player.isBoosting()) {
                    return true;
                }
                break;
            case 5:
                if (this.stepFiveDone && this.world.race.player.stats.targetReached) {
                    return true;
                }
                break;
            case 6:
                if (this.stepSixDone && this.world.race.player.stats.targetReached) {
                    return true;
                }
                break;
            // Steps 7 and 8 ignore targetReached; their flags are set in update from player state.
            case 7:
                return this.stepSevenDone;
            case 8:
                return this.stepEightDone;
            case 2:
                if (this.stepTwoDone && this.world.race.player.stats.targetReached) {
                    return true;
                }
                break;
            case 3:
                if (this.stepThreeDone && this.world.race.player.stats.targetReached) {
                    return true;
                }
                break;
            // Step -1, before the first zone, and the intro step 0 never count as done.
            case 0:
            case -1:
                return false;
            // Steps above 8 finish on reaching the target alone.
            default:
                return this.world.race.player.stats.targetReached;
        }
        return false;
    }

    /**
     * Records the player's current pose so a failed step can put the player back here;
     * onFlagsChanged reads these fields on the failure path.
     */
    private void saveCheckpoint() {
        CarStats stats = this.world.race.player.stats;
        this.world.race.player.checkpointX = (short) stats.x;
        this.world.race.player.checkpointY = stats.y;
        this.world.race.player.checkpointZ = (short) stats.z;
        // Masking keeps the angle in 0..4095 before narrowing to short; an angle of 4100 is stored
        // as 4.
        this.world.race.player.checkpointAngle = (short) (stats.angle & 4095);
        this.world.race.player.checkpointFlag = stats.flag;
        this.world.race.player.checkpointSegment = stats.segment;
    }

    /**
     * 100 is the first loading stage, so runLoadStep starts from asset loading.
     */
    public RaceScene() {
        this.loadStep = 100;
    }

    /**
     * Called repeatedly during loading; each call does one stage and returns the stage number, or
     * a progress value while the track is loading. After every stage the HUD check at the end can
     * jump straight to 0.
     */
    public final int runLoadStep() {
        if (this.loadStep == 100) {
            Screen.frameCounter = 0L;
            Screen.logoVisible = true;
            this.logoSlide = 0;
            this.messageBox = null;
            this.promptBox = null;
            this.logoImage = UiScale.loadImage(Screen.dataPath + "logo.png");
            this.selectImage = UiScale.loadImageCached(Screen.dataPath + "select3.png");
            // Transform 2 is the MIDP horizontal mirror, giving a right-facing copy of the
            // selection arrow.
            this.selectImageMirrored = Image.createImage(this.selectImage, 0, 0, this.selectImage.getWidth(), this.selectImage.getHeight(), 2);
            this.patternImage = UiScale.loadImageCached(Screen.dataPath + "pattern.png");
            this.loadStep = 95;
        } else if (this.loadStep == 95) {
            ModelCache.load(-123, "/data/3d/JSR/misc/sbh_dude");
            RaceState.setup(18);
            this.loadStep = 84;
        } else if (this.loadStep == 84) {
            this.world = new World();
            this.loadStep = 80;
        } else if (this.loadStep == 80) {
            // The track loads in chunks; a nonzero result means loading is still under way, and
            // the garbage collection between chunks runs on every call.
            int progress = World.loadTrack("/data/3d/JSR/t00.track", this.world, false);
            System.gc();
            if (progress != 0) {
                // Maps track progress onto the 31..81 range; for progress 40 this returns 31 +
                // 2000 / 100 = 51. The stage stays at 80 until loadTrack returns 0.
                return 31 + progress * 50 / 100;
            }

            this.loadStep = 30;
        } else if (this.loadStep == 30) {
            // Builds the single racer, the renderer bound to the player and the camera view, then
            // places the racer and steps the world once with zero time so the first rendered frame
            // already shows the start position.
            this.level = new Level();
            Screen.initRace(0);
            this.world.race.racers[0] = Racer.create(0, this.world.race, false);
            this.world.addRacer(this.world.race.racers[0]);
            Screen.renderer = new Renderer(10, 8000, 756, this.world.race.player);
            this.renderer = Screen.renderer;
            Screen.view3d.attach(Screen.renderer.camera);
            this.elapsedTime = 0;
            this.world.race.racers[0].init(this.world.race.racers[0], this.level, this.world.race.player, this.world.race.track);
            this.world.race.racers[0].place();
            this.world.race.player.input.setCommand(0);
            this.world.reset();
            this.world.step(0L);
            this.renderer.reset();
            this.renderer.update(0, this.world.race);
            // The start position becomes the first checkpoint, so failing before any step is
            // passed respawns at the start.
            this.world.race.player.checkpointX = (short) this.world.race.racers[0].stats.x;
            this.world.race.player.checkpointY = this.world.race.racers[0].stats.y;
            this.world.race.player.checkpointZ = (short) this.world.race.racers[0].stats.z;
            this.world.race.player.checkpointAngle = (short) (this.world.race.racers[0].stats.angle & 4095);
            this.world.race.player.checkpointFlag = this.world.race.racers[0].stats.flag;
            this.world.race.player.checkpointSegment = this.world.race.racers[0].stats.segment;
            this.loadStep = 10;
        } else if (this.loadStep == 10) {
            this.inputCommand = 0;
            // Builds the HUD and the menu controller with three frames in the order mainFrame,
            // quitFrame, restartFrame.
            this.hud = new InGameHud(this.world.race.racers);
            this.menuController = new Controller();
            MenuFrame mainFrame = new MenuFrame();
            MenuList mainList;
            // Main menu list whose items slide in one after another from the side, or, when a
            // detail view is open, slide that view in vertically.
            mainFrame.list = mainList = new MenuList() {
                public void layout() {
                    super.layout();
                    this.progress = 0;
                    // Start offset is off the left edge for the item list and below the screen for
                    // a detail view.
                    this.startOffset = this.detail == null ? UiScale.scaleX(-176) : UiScale.scaleY(220);
                }

                public void paint() {
                    if (this.detail == null) {
                        if (this.items == null) {
                            return;
                        }

                        for (int y = Interpolator.menuTop(), index = 0; index < this.items.length; ++index) {
                            // Stretches progress so the last item still ends at 4096 after its 500
                            // delay. With three items and progress 2048, delayed is 2548, giving
                            // item progress 2548, 2048 and 1548.
                            int delayed = (this.progress * (4096 + 500 * (this.items.length - 1))) >> 12;
                            int itemProgress = delayed - index * 500;
                            int offset = Interpolator.ease(this.startOffset, 0, itemProgress);
                            this.items[index].setX(((Screen.width - this.items[index].getWidth()) >> 1) + offset);
                            this.items[index].setY(y);
                            this.items[index].paint();
                            y += this.items[index].getHeight();
                        }
                    } else {
                        int offset = Interpolator.ease(this.startOffset, 0, this.progress);
                        this.detail.setY(offset);
                        this.detail.paint();
                    }

                }

                // Adds time * 262 / 16, so about 250 ms fills the 4096 range; returns true once it
                // is full.
                public final boolean animateIn(long time) {
                    this.progress += time * 262L >> 4;
                    if (this.progress > 4096) {
                        this.progress = 4096;
                        return true;
                    }
                    return false;
                }

                public final void finishAnimation() {
                    this.progress = 4096;
                }

                // Runs the same step backwards by passing negative time and reports done when
                // progress reaches 0.
                public final boolean animateOut(long time) {
                    this.animateIn(-time);
                    if (this.progress <= 0) {
                        this.progress = 0;
                        return true;
                    }
                    return false;
                }
            };
            // Each item takes an action, a text id and both arrow images; the first and the right
            // button call back into this scene.
            mainList.add(new MenuItem(new SceneCallback(this), 66, this.selectImage, this.selectImageMirrored));
            mainList.add(new MenuItem(new ControllerAction(this.menuController, 2), 65, this.selectImage, this.selectImageMirrored));
            mainList.add(new MenuItem(new ControllerAction(this.menuController, 1), 10, this.selectImage, this.selectImageMirrored));
            this.menuController.addFrame(mainFrame);
            mainFrame.rightButton = new Button(new SceneCallback(this), 32, 1);
            mainFrame.leftButton = new Button(null, 31, 0);
            // quitFrame and restartFrame use the same row layout; only their first item's text and
            // their third item's value (Option or Toggle) differ.
            MenuFrame quitFrame = new MenuFrame();
            MenuList quitList;
            // Packs consecutive items into rows and centres each row. Two items 40 and 50 wide
            // with a spacing of 4 give a row of 40 + 50 + 4 + 3 = 97 pixels starting at (width -
            // 97) / 2.
            quitFrame.list = quitList = new MenuListLayout(this.selectImage.getWidth()) {
                public final void layout() {
                    super.layout();
                    int index = 0;

                    while (index < this.items.length) {
                        int count = 1;
                        int rowWidth = this.items[index].getWidth();

                        // items with actions that follow each other share one row
                        while (index + count < this.items.length && ((LinkedItem) this.items[index + count - 1]).action != null
                                && ((LinkedItem) this.items[index + count]).action != null) {
                            ++count;
                            rowWidth += this.items[index + count - 1].getWidth() + this.spacing + 3;
                        }

                        // Centres the row on screen; x then advances by each item's width plus
                        // spacing and 3.
                        int x = (Screen.width - rowWidth) >> 1;

                        for (int column = 0; column < count; ++column) {
                            this.items[index + column].setX(x);
                            x += this.items[index + column].getWidth() + this.spacing + 3;
                        }

                        index += count;
                    }

                }

                // Like the main list, but items stagger per row instead of per item, and each
                // slides from startOffset to the right of its laid-out X.
                public final void paint() {
                    if (this.detail == null) {
                        if (this.items == null) {
                            return;
                        }

                        int row = 0;
                        int y = Interpolator.menuTop();

                        for (int index = 0; index < this.items.length; ++index) {
                            // Staggering uses the row index, so items sharing a row move together.
                            int delayed = (this.progress * (4096 + 500 * (this.items.length - 1))) >> 12;
                            int itemProgress = delayed - row * 500;
                            int baseX = this.items[index].getX();
                            int x = Interpolator.ease(this.startOffset + baseX, baseX, itemProgress);
                            this.items[index].setX(x);
                            this.items[index].setY(y);
                            this.items[index].paint();
                            // The laid-out X is restored after painting so the next frame eases
                            // from the same base.
                            this.items[index].setX(baseX);
                            // Matches the layout rule: only the last item of a row moves y down
                            // and counts a new row.
                            if (index >= this.items.length - 1 || ((LinkedItem) this.items[index]).action == null || ((LinkedItem) this.items[index + 1]).action == null) {
                                y += this.items[index].getHeight();
                                ++row;
                            }
                        }
                    }

                }
            };
            quitList.compact = true;
            quitList.add(new Icon(null, 11, this.selectImage, this.selectImageMirrored));
            quitList.add(new TextItem(new ControllerAction(this.menuController, 0), 13, this.selectImage));
            quitList.add(new ListItem(new Option(), 12, this.selectImage));
            this.menuController.addFrame(quitFrame);
            quitFrame.rightButton = new Button(new ControllerAction(this.menuController, 0), 32, 1);
            quitFrame.leftButton = new Button(null, 31, 0);
            MenuFrame restartFrame = new MenuFrame();
            MenuList restartList;
            // Same row layout and paint as quitFrame's list.
            restartFrame.list = restartList = new MenuListLayout(this.selectImage.getWidth()) {
                public final void layout() {
                    super.layout();
                    int index = 0;

                    while (index < this.items.length) {
                        int count = 1;
                        int rowWidth = this.items[index].getWidth();

                        // items with actions that follow each other share one row
                        while (index + count < this.items.length && ((LinkedItem) this.items[index + count - 1]).action != null
                                && ((LinkedItem) this.items[index + count]).action != null) {
                            ++count;
                            rowWidth += this.items[index + count - 1].getWidth() + this.spacing + 3;
                        }

                        int x = (Screen.width - rowWidth) >> 1;

                        for (int column = 0; column < count; ++column) {
                            this.items[index + column].setX(x);
                            x += this.items[index + column].getWidth() + this.spacing + 3;
                        }

                        index += count;
                    }

                }

                public final void paint() {
                    if (this.detail == null) {
                        if (this.items == null) {
                            return;
                        }

                        int row = 0;
                        int y = Interpolator.menuTop();

                        for (int index = 0; index < this.items.length; ++index) {
                            int delayed = (this.progress * (4096 + 500 * (this.items.length - 1))) >> 12;
                            int itemProgress = delayed - row * 500;
                            int baseX = this.items[index].getX();
                            int x = Interpolator.ease(this.startOffset + baseX, baseX, itemProgress);
                            this.items[index].setX(x);
                            this.items[index].setY(y);
                            this.items[index].paint();
                            this.items[index].setX(baseX);
                            if (index >= this.items.length - 1 || ((LinkedItem) this.items[index]).action == null || ((LinkedItem) this.items[index + 1]).action == null) {
                                y += this.items[index].getHeight();
                                ++row;
                            }
                        }
                    }

                }
            };
            restartList.compact = true;
            restartList.add(new Icon(null, 80, this.selectImage, this.selectImageMirrored));
            restartList.add(new TextItem(new ControllerAction(this.menuController, 0), 13, this.selectImage));
            restartList.add(new ListItem(new Toggle(false), 12, this.selectImage));
            this.menuController.addFrame(restartFrame);
            restartFrame.rightButton = new Button(new ControllerAction(this.menuController, 0), 32, 1);
            restartFrame.leftButton = new Button(null, 31, 0);
            // All three frames are registered before the first one is shown.
            this.menuController.showFrame(0);
            this.loadStep = 5;
        }

        // The HUD is made at stage 10, so this finishes loading only from that stage on. It starts
        // step -1 and passes 4 with 72 (bits 64 and 8).
        if (this.hud != null && InGameHud.isAvailable()) {
            this.step = -1;
            this.changeFlags(4L, 72L);
            this.loadStep = 0;
        }

        return this.loadStep;
    }

    /**
     * True only after runLoadStep has reached stage 0.
     */
    public final boolean isReady() {
        return this.loadStep == 0;
    }

    /**
     * Frees everything loading made and sets the stage back to 100 so the scene can load again. It
     * expects a finished load, since hud, world and renderer are used without null checks.
     */
    public final void release() {
        ModelCache.clear();
        this.menuController = null;
        this.logoImage = null;
        this.selectImage = null;
        this.selectImageMirrored = null;
        this.patternImage = null;
        this.messageBox = null;
        this.promptBox = null;
        this.hud.release();
        this.hud = null;
        this.world.release();
        this.world = null;
        this.renderer.release();
        this.renderer = null;
        this.overlaySprite = null;
        this.level = null;
        this.loadStep = 100;
    }

    /**
     * Builds and positions the text boxes when state bits are added. The intro, result and
     * follow-up cases each set new boxes, and the shared block at the end lays them out.
     */
    public final void onFlagsChanged(long added, long removed) {
        // Each slide, in (256) or out (512), starts its transition from 0.
        if ((added & 256L) != 0L) {
            this.transition = 0;
        }

        if ((added & 512L) != 0L) {
            this.transition = 0;
        }

        // Text boxes are rebuilt only when bit 16 arrives; which text depends on bit 32, 64, or
        // 128 in the current state.
        if ((added & 16L) != 0L) {
            // Step intro: clears all per-step flags and the goal, then primes player state the
            // step needs, such as 250 boost in step 4, a 60 combo window in step 6 and zero
            // vertical velocity in step 8.
            if ((added & 32L) != 0L) {
                this.world.race.player.triggered = false;
                this.steeredRight = false;
                this.steeredLeft = false;
                this.stepTwoDone = false;
                this.stepThreeDone = false;
                this.stepFourDone = false;
                this.stepFiveDone = false;
                this.stepSixDone = false;
                this.stepSevenDone = false;
                this.stepEightDone = false;
                this.goalReached = false;
                if (this.step == 4) {
                    this.world.race.player.boostAmount = 250;
                }

                if (this.step == 6) {
                    this.world.race.player.comboWindow = 60;
                }

                if (this.step == 8) {
                    this.world.race.player.verticalVelocity = 0;
                }

                this.messageBox = null;
                // The prompt is built first because its height decides how tall the message may
                // be.
                this.promptBox = new Menu(null, messageWidth(), Strings.get(78), Screen.height);
                int messageHeight = Screen.height;
                // On tall screens the message is limited to what remains after the softkeys, the
                // prompt and three gaps.
                if (Screen.height >= 176) {
                    messageHeight = Screen.height - Screen.softkeyHeight - this.promptBox.getHeight() - boxSpacing() * 3;
                }

                // Steps 0 to 9 each have their own text; any other step leaves messageBox null, so
                // only the prompt is set.
                switch (this.step) {
                    case 0:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(117), messageHeight);
                        break;
                    case 1:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(120), messageHeight);
                        break;
                    case 2:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(121), messageHeight);
                        break;
                    case 3:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(123), messageHeight);
                        break;
                    case 4:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(124), messageHeight);
                        break;
                    case 5:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(125), messageHeight);
                        break;
                    case 6:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(126), messageHeight);
                        break;
                    case 7:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(127), messageHeight);
                        break;
                    case 8:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(128), messageHeight);
                        break;
                    case 9:
                        this.messageBox = new Menu(null, messageWidth(), Strings.get(129), messageHeight);
                }

                if (this.messageBox != null) {
                    this.messageBox.setX(this.messageX());
                }

                // The boost and trick HUD parts are revealed at the steps that teach them and are
                // not hidden again here.
                if (this.step == 4) {
                    this.hud.boostVisible = true;
                }

                if (this.step == 5) {
                    this.hud.trickVisible = true;
                }

                this.promptBox.setX(this.messageX());
            } else if ((added & 64L) != 0L) {
                this.messageBox = null;
                if (this.goalReached) {
                    this.messageBox = new Menu(null, this.resultWidth(), Strings.get(119), Screen.height);
                } else {
                    // Both the position and the respawn point are set from the checkpoint so a
                    // later respawn also returns here.
                    CarStats stats = this.world.race.player.stats;
                    stats.x = stats.respawnX = this.world.race.player.checkpointX;
                    stats.y = stats.respawnY = this.world.race.player.checkpointY;
                    stats.z = stats.respawnZ = this.world.race.player.checkpointZ;
                    stats.angle = this.world.race.player.checkpointAngle;
                    stats.respawnAngle = stats.angle;
                    stats.flag = this.world.race.player.checkpointFlag;
                    stats.segment = this.world.race.player.checkpointSegment;
                    // Motion is cleared and the world stepped with zero time so the renderer shows
                    // the restored pose at once.
                    this.world.race.player.resetMotion(0);
                    this.world.step(0L);
                    this.renderer.reset();
                    this.renderer.update(0, this.world.race);
                    this.messageBox = new Menu(null, this.resultWidth(), Strings.get(118), Screen.height);
                }

                this.messageBox.setX(this.resultX());

                this.promptBox = new Menu(null, this.resultWidth(), Strings.get(78), Screen.height);
                this.promptBox.setX(this.resultX());
            } else if ((super.state & 128L) != 0L) {
                int textId = 0;
                switch (this.step) {
                    case 2:
                        textId = 122;
                }

                int messageHeight = Screen.height;
                this.promptBox = new Menu(null, this.resultWidth(), Strings.get(78), Screen.height);
                if (Screen.height >= 176) {
                    messageHeight = Screen.height - Screen.softkeyHeight - this.promptBox.getHeight() - 4 - boxSpacing();
                }

                // Its height leaves room for the softkeys, the prompt, 4 pixels and one gap.
                this.messageBox = new Menu(null, this.resultWidth(), Strings.get(textId), messageHeight);
                this.messageBox.setX(this.resultX());

                this.promptBox.setX(this.resultX());
            }

            // Shared layout for whichever boxes were built above.
            if (this.messageBox != null) {
                int promptSpace = 0;
                if (this.promptBox != null) {
                    promptSpace = this.promptBox.getHeight() + boxSpacing();
                }

                // Short screens pin the message to the top; the prompt is not drawn there.
                if (Screen.height < 176) {
                    this.messageBox.setY(1);
                } else {
                    // Shift binds after the subtractions, so the whole free space is halved. With
                    // height 208, message 100 and prompt space 45, y is (208 - 100 - 45) >> 1 =
                    // 31.
                    this.messageBox.setY(Screen.height - this.messageBox.getHeight() - promptSpace >> 1);
                }

                if (this.promptBox != null) {
                    // The prompt sits one gap below the message.
                    this.promptBox.setY(this.messageBox.getY() + this.messageBox.getHeight() + boxSpacing());
                }
            }
        }

    }

    /**
     * Key handling depends on the active state: racing, menu, or message.
     */
    public final void handleAction(int key) {
        // While racing, key 131072 opens the menu (8 passed with 4), the same switch onShow
        // performs.
        if ((super.state & 4L) != 0L) {
            if (key == 131072) {
                this.changeFlags(8L, 4L);
                this.menuController.openFrame(0);
                Screen.logoVisible = true;
            }

            // In step 8, key bit 4096 during jump phase 2 gives the player an upward push of
            // -8192.
            if ((key & 4096) != 0 && this.step == 8 && this.world.race.player.jumpPhase == 2) {
                this.world.race.player.verticalVelocity = -8192;
            }
        } else if ((super.state & 8L) != 0L) {
            if (key == 131072 || key == 4096) {
                this.menuController.select();
            }

            if (key == 262144 || key == 2097152) {
                this.menuController.back();
            }

            // Horizontal frames move with 8192 and 16384; vertical ones use 32768 and 65536, which
            // also flash the arrow for 100 ms and record direction.
            if (this.isHorizontalMenu()) {
                if (key == 8192) {
                    this.menuController.next();
                }

                if (key == 16384) {
                    this.menuController.previous();
                }
            } else {
                if (key == 32768) {
                    Screen.arrowHighlightTime = 100;
                    this.scrollForward = true;
                    this.menuController.next();
                }

                if (key == 65536) {
                    Screen.arrowHighlightTime = 100;
                    this.scrollForward = false;
                    this.menuController.previous();
                }
            }
        } else if ((super.state & 16L) != 0L) {
            if (key == 4096 || key == 131072) {
                this.inputCommand = 0;
                // Clearing bit 4096 and the command keeps this press from reaching the simulation
                // as command 5 when racing resumes.
                this.keyBits &= ~4096;
                // Multi-page text is paged through before the acknowledgement counts.
                if (this.messageBox != null && this.messageBox.hasMorePages) {
                    this.messageBox.nextPage();
                    return;
                }

                // Intro acknowledged: step 0 moves straight to step 1's intro (bits 32 and 16),
                // step 9 ends the tutorial, and other steps slide the boxes out to resume racing.
                if ((super.state & 32L) != 0L) {
                    switch (this.step) {
                        case 0:
                            ++this.step;
                            this.changeFlags(48L, 4L);
                            return;
                        // Marks the tutorial as done and switches to scenes[0].
                        case 9:
                            Screen.tutorialDone = true;
                            Screen.sceneManager.setScene(Screen.scenes[0]);
                            return;
                        default:
                            this.changeFlags(512L, 0L);
                            return;
                    }
                }

                // Result acknowledged. Step 2 with a met goal shows its follow-up text (144 is
                // bits 128 and 16, with 68 for bits 64 and 4).
                if ((super.state & 64L) != 0L) {
                    switch (this.step) {
                        case 2:
                            if (this.goalReached) {
                                this.changeFlags(144L, 68L);
                                return;
                            }
                            break;
                        // Step 7 advances only on success, saving the checkpoint, but either way
                        // shows an intro, either step 8's or step 7's again.
                        case 7:
                            if (this.goalReached) {
                                ++this.step;
                                this.saveCheckpoint();
                            }

                            this.changeFlags(48L, 4L);
                            return;
                    }

                    // Success saves the current pose as the new checkpoint and slides out to
                    // resume racing.
                    if (this.goalReached) {
                        this.changeFlags(512L, 0L);
                        this.saveCheckpoint();
                        return;
                    }

                    // Failure shows the same step's intro again; the player was already moved back
                    // to the checkpoint when the result was built.
                    this.changeFlags(48L, 4L);
                    return;
                }

                // Follow-up text acknowledged: slide out and resume.
                if ((super.state & 128L) != 0L) {
                    this.changeFlags(512L, 0L);
                }
            }
        }

    }

    /**
     * Advances the HUD, box slides, simulation and menu animations by one frame's deltaTime.
     */
    public final void update() {
        if (this.hud != null) {
            this.hud.tick(super.deltaTime);
        }

        // Slide-in speed is 8 units per ms, so 4096 is reached in 512 ms, then bit 256 is dropped.
        if ((super.state & 256L) != 0L) {
            this.transition += super.deltaTime << 3;
            if (this.transition >= 4096) {
                this.transition = 4096;
                this.changeFlags(0L, 256L);
            }
        }

        // When the slide-out ends, racing resumes: 4 is passed with 688, which is bits 512, 128,
        // 32 and 16.
        if ((super.state & 512L) != 0L) {
            this.transition += super.deltaTime << 3;
            if (this.transition >= 4096) {
                this.transition = 4096;
                this.changeFlags(4L, 688L);
            }
        }

        // Simulation runs only while bit 4 is set.
        if ((super.state & 4L) != 0L) {
            Racer player = this.world.race.player;
            this.elapsedTime += super.deltaTime;
            this.tickTime += super.deltaTime;
            // Capping owed time at 200 ms limits catch-up after a stall: 200 runs ticks at 200,
            // 160, 120 and 80, leaving 40 for the next frame.
            if (this.tickTime > 200) {
                this.tickTime = 200;
            }

            // the simulation advances in fixed 40 ms ticks
            while (this.tickTime > 40) {
                ++Screen.frameCounter;
                // Later key checks override earlier ones, so with both 8208 and 4096 bits held the
                // command is 5, and 65792 wins over all.
                this.inputCommand = 0;
                if ((this.keyBits & 8208) != 0) {
                    if (this.step == 1) {
                        this.steeredLeft = true;
                    }

                    this.inputCommand = 1;
                }

                if ((this.keyBits & 16448) != 0) {
                    if (this.step == 1) {
                        this.steeredRight = true;
                    }

                    this.inputCommand = 2;
                }

                if ((this.keyBits & 4096) != 0) {
                    this.inputCommand = 5;
                }

                if ((this.keyBits & 32772) != 0) {
                    this.inputCommand = 3;
                }

                if ((this.keyBits & 65792) != 0) {
                    this.inputCommand = 4;
                }

                this.world.race.player.input.setCommand(this.inputCommand);

                // Every active racer among the five slots reads its input before the world step.
                for (int index = 0; index < 5; ++index) {
                    if (this.world.race.racers[index] != null && this.world.race.racers[index].active) {
                        this.world.race.racers[index].input.update();
                    }
                }

                this.world.step(40L);
                this.renderer.update(0, this.world.race);
                this.tickTime -= 40;
                // Each step latches the action it teaches from the player's state after this tick.
                switch (this.step) {
                    case 2:
                        this.stepTwoDone |= player.animState == 55 || player.animState == 145;
                        break;
                    case 3:
                        this.stepThreeDone |= player.animState == 160 || player.animState == 193;
                        break;
                    case 4:
                        this.stepFourDone |= player.isBoosting();
                        break;
                    case 5:
                        this.stepFiveDone |= player.animState == 160 || player.animState == 193;
                        break;
                    case 6:
                        this.stepSixDone |= player.comboCount() > 1;
                        break;
                    case 7:
                        this.stepSevenDone |= player.isInSpecialState() && player.specialTimer <= 0;
                        break;
                    // Step 8 succeeds when the player is triggered; reaching animation state 120
                    // instead fails it at once.
                    case 8:
                        if (player.triggered) {
                            this.stepEightDone = true;
                        } else if (player.animState == 120) {
                            this.goalReached = false;
                            this.changeFlags(80L, 4L);
                            player.animState = 90;
                            player.animator.setFrames(90, 99);
                            player.animator.setPlayMode((byte) 2);
                            player.jumpPhase = 1;
                            player.resetMotion(0);
                            return;
                        }
                }

                // |= keeps the goal met even if the condition lapses later in the step.
                this.goalReached |= this.isStepGoalMet();

                // A newly met goal starts the step's delay; deltaTime is added because it is
                // subtracted in this same tick, so step 2 with delta 40 starts at 840 and leaves
                // 800.
                if (!this.stepComplete && this.goalReached && this.completeDelay <= 0) {
                    this.completeDelay = STEP_COMPLETE_DELAYS[this.step] + (int) super.deltaTime;
                }

                // The delay drops by deltaTime once per tick, so several ticks in one frame use it
                // up faster.
                this.completeDelay -= super.deltaTime;
                if (this.completeDelay < 0) {
                    this.completeDelay = 0;
                }

                // Once the delay has run out the result is raised once (336 is bits 256, 64 and
                // 16) and racing stops.
                if (this.goalReached && this.completeDelay <= 0 && !this.stepComplete) {
                    this.stepComplete = true;
                    this.changeFlags(336L, 4L);
                }

                // Zone 70 with progress at or past the step number, or at 100 or more, marks the
                // end of the current stretch.
                if (player.stats.zone == 70 && (player.stats.zoneProgress >= this.step || player.stats.zoneProgress >= 100)) {
                    // Advance if the goal was met, the tutorial has not started yet, or a success
                    // is still waiting out its delay; the next intro slides in with bits 256, 32
                    // and 16.
                    if (this.goalReached || this.step == -1 || this.completeDelay > 0) {
                        ++this.step;
                        this.stepComplete = false;
                        this.changeFlags(304L, 4L);
                        return;
                    }

                    // Leaving the stretch without the goal raises the result as a failure, which
                    // respawns at the checkpoint.
                    this.changeFlags(336L, 4L);
                    return;
                }
            }

            return;
        }

        // Menu: fades the arrow highlight and slides the logo in or out depending on logoVisible,
        // at the same 250 ms rate as the lists.
        if ((super.state & 8L) != 0L) {
            if (Screen.arrowHighlightTime > 0) {
                Screen.arrowHighlightTime -= super.deltaTime;
            }

            if (Screen.logoVisible) {
                this.logoSlide += super.deltaTime * 262L >> 4;
            } else {
                this.logoSlide -= super.deltaTime * 262L >> 4;
            }

            this.logoSlide = Screen.clamp(this.logoSlide, 0, 4096);
        }

    }

    /**
     * Clears the upper and lower screen halves in two fixed colours, then draws the 3D world when
     * racing or when messages are shown over the race.
     */
    public final void render() {
        Screen.view3d.attach(Screen.renderer.camera);
        Screen.graphics.setColor(3561085);
        Screen.graphics.fillRect(0, 0, Screen.width, Screen.height >> 1);
        Screen.graphics.setColor(16777215);
        Screen.graphics.fillRect(0, Screen.height >> 1, Screen.width, Screen.height);
        if ((super.state & (4L | 16L)) != 0L) {
            Screen.graphics3d.bindTarget(Screen.graphics);
            this.world.render();
            if (this.world.race.player.isInSpecialState()) {
                // During the player's special state the camera view is attached to overlaySprite
                // instead.
                Screen.view3d.attach(this.overlaySprite);
            }

            this.hud.endFrame();
            Screen.graphics3d.releaseTarget();
        }

    }

    /**
     * Draws the 2D layer for the active state: HUD while racing, menu with sliding logo, or tiled
     * background with the message boxes.
     */
    public final void paintScene() {
        if ((super.state & 4L) != 0L) {
            this.hud.draw(this.elapsedTime, (int) super.deltaTime, (short) 1, 0L);
        } else if ((super.state & 8L) != 0L) {
            Screen.drawMenuBackground();
            Screen.graphics.setColor(4802889);
            Screen.graphics.fillRect(0, Screen.height - footerHeight(), Screen.width, footerHeight());
            Screen.graphics.setColor(2039583);
            Screen.graphics.drawRect(0, Screen.height - footerHeight(), Screen.width, 0);
            this.menuController.paint(super.deltaTime);
            Screen.drawNavigation(true, true, true, this.scrollForward);
            // The logo eases from -220 to 0 scaled pixels as logoSlide goes from 0 to 4096.
            ImageDraw.draw(this.logoImage, 0, UiScale.scaleY(5 + Interpolator.ease(-220, 0, this.logoSlide)), 7827456);
        } else if ((super.state & 16L) != 0L) {
            // Tiles the pattern image over the whole screen.
            for (int x = 0; x < Screen.width; x += this.patternImage.getWidth()) {
                for (int y = 0; y < Screen.height; y += this.patternImage.getHeight()) {
                    Screen.graphics.drawImage(this.patternImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }

            Screen.graphics.setColor(4802889);
            Screen.graphics.fillRect(0, Screen.height - footerHeight(), Screen.width, footerHeight());
            Screen.graphics.setColor(2039583);
            Screen.graphics.drawRect(0, Screen.height - footerHeight(), Screen.width, 0);
            TextRenderer.setFont((byte) 0);
            TextRenderer.drawPlain(Strings.get(31), 2, Screen.height - TextRenderer.lineHeight() - 2);
            Menu[] boxes = new Menu[2];
            boxes[0] = this.messageBox;
            // Only tall screens get the prompt, matching the layout in onFlagsChanged.
            if (this.promptBox != null && Screen.height >= 176) {
                boxes[1] = this.promptBox;
            } else {
                boxes[1] = null;
            }

            // Phase advances 4 per ms; past 4096 it wraps into 12 bits, so a whole cycle takes
            // about one second.
            this.pulsePhase += super.deltaTime << 2;
            if (this.pulsePhase > 4096) {
                this.pulsePhase &= 4095;
            }

            for (int index = 0; index < 2; ++index) {
                if (boxes[index] != null) {
                    int boxWidth = boxes[index].getWidth();
                    int boxHeight = boxes[index].getHeight();
                    int restX = boxes[index].getX();
                    // The message slides from off the left edge and the prompt from off the right.
                    int offscreenX = index == 0 ? -boxes[index].getWidth() : Screen.width;
                    // Slide-in eases towards the rest X; slide-out uses easeBack towards the edge.
                    if ((super.state & 256L) != 0L) {
                        boxes[index].setX(Interpolator.ease(offscreenX, restX, this.transition));
                    } else if ((super.state & 512L) != 0L) {
                        boxes[index].setX(Interpolator.easeBack(restX, offscreenX, this.transition));
                    }

                    // A black copy offset by 2 pixels forms the shadow.
                    int shadowX = boxes[index].getX() + 2;
                    int shadowY = boxes[index].getY() + 2;
                    Screen.graphics.setColor(0);
                    Screen.graphics.fillRect(shadowX, shadowY, boxWidth, boxHeight);
                    int boxX = boxes[index].getX();
                    int boxY = boxes[index].getY();
                    int color = packColor(4, 124, 176);
                    // the prompt box pulses between two shades of blue
                    if (index == 1) {
                        // Triangle wave over the phase: green and blue fall from 124 and 176 at
                        // phase 0 to 64 and 116 at 2048 and rise back by 4096. At phase 1024 they
                        // are 94 and 146.
                        if (this.pulsePhase <= 2048) {
                            color = packColor(4, (this.pulsePhase * 64 + (2048 - this.pulsePhase) * 124) >> 11, (this.pulsePhase * 116 + (2048 - this.pulsePhase) * 176) >> 11);
                        } else {
                            color = packColor(4, ((4096 - this.pulsePhase) * 64 + (this.pulsePhase - 2048) * 124) >> 11, ((4096 - this.pulsePhase) * 116 + (this.pulsePhase - 2048) * 176) >> 11);
                        }
                    }

                    Screen.graphics.setColor(color);
                    Screen.graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
                    Screen.graphics.setColor(0);
                    Screen.graphics.drawRect(boxX, boxY, boxWidth, boxHeight);
                    boxes[index].paint();

                    // Restoring the rest X keeps the slide from changing the box's stored
                    // position.
                    boxes[index].setX(restX);
                }
            }
        }

    }

    /**
     * Returning to this scene during a race pauses into the menu; the timer is restarted in every
     * case so the pause does not become one large deltaTime.
     */
    public final void onShow() {
        if ((super.state & 4L) != 0L) {
            this.changeFlags(8L, 4L);
            this.menuController.openFrame(0);
            Screen.logoVisible = true;
        }

        this.restartTimer();
    }
}
