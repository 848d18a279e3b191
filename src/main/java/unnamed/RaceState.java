package unnamed;

/** The kind of the race that is set up, its goals, and the figures of the race being run. */
public final class RaceState {
    private static int mode;
    public static boolean timedRace;
    public static boolean medalTimes;
    public static boolean noTimeLimit;
    public static boolean timerHidden;
    public static boolean collectRace;
    public static boolean scoreRace;
    public static boolean showRankLabel;
    public static long goldTime;
    public static long silverTime;
    public static long bronzeTime;
    public static long targetGoldTime;
    public static long targetSilverTime;
    public static long targetBronzeTime;
    public static int collectGoldCount;
    public static int collectSilverCount;
    public static int collectBronzeCount;
    public static int scoreBronze;
    public static int scoreSilver;
    public static int scoreGold;
    /** the race's figures, cleared by Screen.initRace */
    public static int collectedCount;
    public static int score;

    /** sets up the tutorial (mode 18), the only race of this program: a score race with no time limit */
    public static void setup(int raceMode) {
        mode = raceMode;
        scoreRace = true;
        noTimeLimit = true;
        timerHidden = true;
        timedRace = false;
        collectRace = false;
        showRankLabel = false;
        scoreBronze = 300;
        scoreSilver = 800;
        scoreGold = 1500;
    }

    public static int getMode() {
        return mode;
    }

    public static boolean isTimedRace() {
        return timedRace;
    }

    public static boolean hasMedalTimes() {
        return medalTimes;
    }

    public static boolean hasNoTimeLimit() {
        return noTimeLimit;
    }

    public static boolean isTimerHidden() {
        return timerHidden;
    }

    public static boolean isCollectRace() {
        return collectRace;
    }

    public static boolean isScoreRace() {
        return scoreRace;
    }

    public static long toTime(int minutes, int seconds, int hundredths) {
        return (minutes * 60L + seconds) * 1000L + hundredths * 10L;
    }

    /** @return 0 no award, 1 bronze, 2 silver, 3 gold, by the score */
    public static int getResultRank() {
        if (score >= scoreGold) {
            return 3;
        }

        if (score >= scoreSilver) {
            return 2;
        }

        return score >= scoreBronze ? 1 : 0;
    }
}
