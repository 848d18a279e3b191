package unnamed;

/**
 * STAND-IN (see World): a rider and the plain rules that move it, a tick every 40 ms. It rides on
 * by itself; on the snow commands 1 and 2 steer, 5 jumps and 3 boosts on a 250-unit charge of the
 * boost store; in the air 3 and 4 do tricks (frames 55, 145) and 1 and 2 spins (160, 193). A
 * landing banks the trick points times the multiplier into the score. Tricks fill the trick
 * meter; a full one starts the special state. At the ramp's lip (zone 80, phase 2) the rider
 * stays on the snow until the lip ends; leaving it at a vertical speed of -8192 or less clears
 * the gap (zone 81) and sets triggered, anything else falls in (frame 120).
 */
public final class Racer {
    private static final int RIDE = 90;
    private static final int FALL = 120;

    public CarStats stats = new CarStats();
    public Input input = new Input(this);
    public Animator animator = new Animator();
    public boolean active = true;
    public short checkpointX;
    public short checkpointZ;
    public short checkpointAngle;
    public int checkpointY;
    public int checkpointFlag;
    public int checkpointSegment;
    public boolean triggered;
    /** the ticks within which tricks make one combo */
    public int comboWindow = 20;
    /** upwards is negative */
    public int verticalVelocity;
    /** 1 on the ramp's approach, 2 at its lip, 0 anywhere else and in the air */
    public int jumpPhase;
    /** the first frame of the animation playing */
    public int animState;
    public int specialTimer;
    public int trickMeter;
    public int boostAmount;
    public int boostCharges;
    public int raceEvent;
    public byte actionEvent;
    public boolean bonusEvent;
    public int pickupEvent;
    public boolean specialPickup;
    public int balance;
    public int warningTime;
    private Track track;
    private int ticks;
    private int lastTrick;
    private int combo;
    int trickPoints;
    private int boostLeft;
    private boolean special;
    private boolean launched;

    public static Racer create(int index, Race race, boolean remote) {
        return new Racer();
    }

    public void init(Racer self, Level level, Racer player, Track track) {
        this.track = track;
    }

    /** puts the racer on the start line */
    public void place() {
        this.stats.x = 0;
        this.stats.y = 0;
        this.stats.z = 0;
        this.resetMotion(0);
    }

    /** ends any jump, trick or boost; the vertical speed becomes the one given */
    public void resetMotion(int velocity) {
        this.verticalVelocity = velocity;
        this.launched = false;
        this.trickPoints = 0;
        this.boostLeft = 0;
        this.combo = 0;
        this.play(RIDE, 99, (byte) 2);
    }

    private void play(int first, int last, byte mode) {
        this.animState = first;
        this.animator.setFrames(first, last);
        this.animator.setPlayMode(mode);
    }

    void apply(int command) {
        if (this.stats.y > 0) {
            if (this.animState == RIDE && command >= 1 && command <= 4) {
                this.trick(new int[]{160, 193, 55, 145}[command - 1], command <= 2 ? 150 : 100);
            }
        } else if (command == 1 || command == 2) {
            this.stats.x = Screen.clamp(this.stats.x + (command == 1 ? -4 : 4), -120, 120);
        } else if (command == 5) {
            this.verticalVelocity = Math.min(this.verticalVelocity, -4096);
        } else if (command == 3 && this.boostLeft == 0 && this.boostAmount >= 250) {
            this.boostLeft = 250;
        }
    }

    private void trick(int first, int points) {
        this.play(first, first + 7, (byte) 0);
        this.trickPoints += points;
        this.trickMeter = Math.min(60, this.trickMeter + 10);
        ++this.combo;
        this.lastTrick = this.ticks;
    }

    /** moves on by the ticks given; with none, a racer just put somewhere finds its zone */
    void step(int ticks) {
        if (ticks == 0) {
            this.locate();
        }

        for (int i = 0; i < ticks; ++i) {
            this.tick();
        }
    }

    private void locate() {
        this.track.locate(this.stats);
        this.jumpPhase = this.stats.zone == 80 && this.stats.y <= 0 ? this.stats.zoneProgress : 0;
    }

    private void tick() {
        ++this.ticks;
        this.stats.targetReached = false;
        if (this.animator.step() && this.animState != FALL) {
            this.play(RIDE, 99, (byte) 2);
        }

        int speed = 6;
        if (this.boostLeft > 0) {
            this.boostLeft -= 10;
            this.boostAmount -= 10;
            speed = 12;
        }
        this.boostCharges = this.boostAmount / 250;

        if (this.special) {
            this.special = this.specialTimer-- > 0;
            this.specialTimer = Math.max(0, this.specialTimer);
            this.trickMeter = this.special ? 60 : 0;
        } else if (this.trickMeter >= 60) {
            this.special = true;
            this.specialTimer = 75;
        }

        if (this.ticks - this.lastTrick >= this.comboWindow) {
            this.combo = 0;
        }

        if (this.animState == FALL) {
            return;
        }

        boolean wasOnLip = this.jumpPhase == 2;
        this.stats.z = Math.min(this.stats.z + speed, this.track.length);
        this.locate();
        boolean onLip = this.jumpPhase == 2;
        if (this.stats.y <= 0 && this.verticalVelocity < 0 && !onLip) {
            this.launched = wasOnLip && this.verticalVelocity <= -8192;
        }

        if (this.stats.y > 0 || this.verticalVelocity < 0 && !onLip) {
            this.stats.y -= this.verticalVelocity >> 8;
            this.verticalVelocity += 512;
            if (this.stats.y <= 0) {
                this.land();
            }
        } else if (this.stats.zone == 81) {
            this.play(FALL, 129, (byte) 2);
        }
    }

    private void land() {
        this.stats.y = 0;
        this.verticalVelocity = 0;
        if (this.stats.zone == 81) {
            this.play(FALL, 129, (byte) 2);
            return;
        }

        this.triggered |= this.launched;
        this.launched = false;
        RaceState.score += this.trickPoints * this.getMultiplier();
        this.trickPoints = 0;
        this.stats.targetReached = true;
    }

    public boolean isBoosting() {
        return this.boostLeft > 0;
    }

    public boolean isInSpecialState() {
        return this.special;
    }

    public int comboCount() {
        return this.combo;
    }

    public int getTrickPoints() {
        return this.trickPoints;
    }

    public int getScore() {
        return RaceState.score;
    }

    /** the tricks of the combo, twice that in the special state */
    public int getMultiplier() {
        return Math.max(1, this.combo) * (this.special ? 2 : 1);
    }

    public boolean isBalancing() {
        return false;
    }

    public short getPlace() {
        return 1;
    }

    /** @return the distance along the track in 4096ths */
    public int getTrackPosition() {
        return this.stats.z * 4096 / this.track.length;
    }
}
