/*
 * Draws the in-race heads-up display for the first racer passed in, the player: timer and medal
 * icon, score and trick meter, boost bar, balance bar, progress bar with racer arrows, sliding
 * event messages and animated trick points. draw paints the 2D parts through Screen.graphics and
 * reads and clears the player's one-shot event flags. tick advances the animation timers by
 * elapsed time. endFrame queues the 3D digit sprites on hudLayer, renders them and then releases
 * them. Every message source writes into one slot (eventIds, eventState, eventTimer), so a newer
 * message replaces the one on screen, and the time warning locks that slot for the rest of the
 * race.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InGameHud
{
  /**
   * Screen positions are scaled once at class load. messageY places event messages, warningX and
   * warningY the blinking warning, labelX the rank label, nameY the trick name's distance above
   * the bottom edge, and titleY the result text.
   */
  private static final int warningX = UiScale.scaleX(18);
  private static final int messageY = UiScale.scaleY(60);
  private static final int warningY = UiScale.scaleY(25);
  private static final int labelX = UiScale.scaleX(15);
  private static final int nameY = UiScale.scaleY(40);
  private static final int titleY = UiScale.scaleY(35);

  /**
   * String ids of the current event message and its optional second line; index 1 holds -1 when
   * there is no second line.
   */
  private short[] eventIds = {-1,-1};
  /**
   * 0 means no message is shown; drawEventMessage moves nonzero states on each time eventTimer
   * reaches 4096.
   */
  private int eventState;
  /**
   * Progress within the current message state, from 0 to 4096; tick advances it.
   */
  private int eventTimer;

  private Image boostEmptyImage;
  private Image boostFullImage;
  private Image boostAmountImage;
  private Image boostActiveImage;
  private Image boostInactiveImage;

  /**
   * Cached image heights that stack the boost bar, the charge icons and the trick meter above the
   * bottom edge.
   */
  private int boostBarHeight;
  private int boostAmountHeight;

  private Image trickFullImage;
  private Image trickEmptyImage;
  private Image trickLightImage;

  private Image playerArrowImage;
  private Image enemyArrowImage;

  /**
   * Indexed by award level, 0 being gold and 3 the empty icon.
   */
  private Image[] awardImages;
  /**
   * Indexed by result rank 1 to 3; slot 0 is never loaded and stays null.
   */
  public Image[] awardLargeImages;

  private short awardWidth;

  /**
   * Slot 0 is the time or collect medal level and slot 1 the score medal level; a lower value is a
   * better medal, and 3 means none.
   */
  public byte[] awardLevels;

  /**
   * Fixed pitch for the timer digits, so the digits do not shift as their values change.
   */
  private short digitWidth;
  private short colonWidth;

  /**
   * Last trick name shown; it outlives statusText so the name can slide out after the trick ends.
   */
  private String titleText;

  private Racer[] racers;
  private Racer playerRacer;

  private boolean awardDone = false;

  /**
   * awardElapsed runs from 0 to 4096 over the trick-points animation once a combo is banked.
   * awardBaseline is the score before that combo, and it is also the score shown on screen.
   */
  private int awardElapsed;
  private boolean awardActive;
  private int awardBaseline;
  private int lastTrickPoints;
  private int lastMultiplier;

  /**
   * Recomputed on every draw from the player's animation state; it is null when no named trick
   * plays. titleSlide is 0 for centred and 4096 for off the right edge.
   */
  private String statusText;
  private int titleSlide;

  /**
   * trickPhase wraps at 8192 and drives the full-meter effect; blinkPhase wraps at 4096 and drives
   * the warning blink.
   */
  private int trickPhase;
  private int blinkPhase;

  /**
   * Medal time that the timer counts toward; -1 once no medal is left, which makes the timer show
   * zeros.
   */
  private long splitTime;

  /**
   * Set by drawProgressBar and read by drawRankLabel, so the bar has to be drawn first in a frame.
   */
  public int playerArrowY;

  public int fontHeight;

  public boolean boostVisible = false;
  public boolean trickVisible = false;

  /**
   * resultProgress stays -1 until drawResult picks the text, and then climbs to 4096.
   */
  private int resultProgress;
  private String[] resultLines;
  private byte resultRank;

  /**
   * Set by the time warning. While it is set, no new message starts and the warning stays in its
   * hold state.
   */
  private boolean eventsLocked = false;

  private SpriteLayer hudLayer;
  private int numberSetId = -13;
  /**
   * Twenty sprites: 0 to 9 map the first row of the number texture and 10 to 19 the second row.
   */
  private Sprite[] digitSprites;
  
  /**
   * Per digit, digitSpacings gives both the texel width and the half-width of the quad, and
   * digitXs and digitYs give the texel origin in the number texture.
   */
  public static final int[] digitSpacings = {17,10,16,15,17,16,16,15,16,16};
  public static final int[] digitXs = {1,17,28,45,61,79,96,112,1,17};
  public static final int[] digitYs = {1,1,1,1,1,1,1,1,15,15};

  /**
   * Sprites duplicated for the current frame only. floatingCount tells endFrame how many to
   * release.
   */
  private Sprite[] floatingDigits;
  private SpriteGroup floatingGroup;
  private byte floatingCount;

  public static boolean isAvailable()
  {
    return true;
  }

  public InGameHud(Racer[] racers)
  {
    this.racers = racers;
    // The player is the first racer. drawProgressBar reads indices 0 to 4, so the array needs at
    // least five slots, and unused ones may be null.
    this.playerRacer = racers[0];

    boostEmptyImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_boost_empty.png");
    boostFullImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_boost_full.png");
    boostAmountImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_boost_amount.png");
    boostActiveImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_boost_amount_act.png");
    boostInactiveImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_boost_amount_inact.png");

    // The arrows use loadImage rather than loadScaledImage, unlike the other HUD images.
    playerArrowImage = UiScale.loadImage(Screen.resourcePath + "ingame_player_arrow.png");
    enemyArrowImage = UiScale.loadImage(Screen.resourcePath + "ingame_enemy_arrow.png");

    trickFullImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_trick_full.png");
    trickEmptyImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_trick_empty.png");
    trickLightImage = UiScale.loadScaledImage(Screen.resourcePath + "ingame_trick_light.png");

    awardImages = new Image[4];
    awardImages[0] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_award_gold.png");
    awardImages[1] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_award_silver.png");
    awardImages[2] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_award_bronze.png");
    awardImages[3] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_award_empty.png");

    awardLargeImages = new Image[4];
    awardLargeImages[1] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_awardlarge_bronze.png");
    awardLargeImages[2] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_awardlarge_silver.png");
    awardLargeImages[3] = UiScale.loadScaledImage(Screen.resourcePath + "ingame_awardlarge_gold.png");

    awardLevels = new byte[2];

    // One pixel wider than "0" in font 1, which gives the timer digits a gap.
    digitWidth = (short)(TextRenderer.stringWidth("0", (byte)1) + 1);
    colonWidth = (short)TextRenderer.stringWidth(":", (byte)1);
    TextRenderer.measure("00:00:00");
    awardWidth = (short)awardImages[0].getWidth();
    boostBarHeight = boostEmptyImage.getHeight();
    boostAmountHeight = boostAmountImage.getHeight();
    fontHeight = TextRenderer.charHeight(1);

    // Registers the digit texture under numberSetId, and getTexture fetches it again for each
    // sprite below.
    ResourceLoader.loadTexture(numberSetId, Screen.resourcePath + "ingame_num");

    // Creates the layer and points the renderer at it; endFrame points the renderer at it again
    // before each render.
    hudLayer = SpriteLayer.create(Screen.width, Screen.height, 756, 10, 8000);
    hudLayer.enable();
    Screen.renderer.setLayer(hudLayer);

    digitSprites = new Sprite[2 * digitSpacings.length];

    for(int i = 0; i < 10; ++i)
    {
      digitSprites[i] = Sprite.create(1, (byte)1);

      // The quad spans twice the texel width horizontally, for example digit 1 spans -10 to 10,
      // and spans -14 to 14 vertically, while the texture rectangle is spacing by 14 texels.
      int[] vertices = {
        -digitSpacings[i], 14, 0,
         digitSpacings[i], 14, 0,
         digitSpacings[i], -14, 0,
        -digitSpacings[i], -14, 0
      };

      int[] texCoords = {
        digitXs[i], digitYs[i],
        digitXs[i] + digitSpacings[i], digitYs[i],
        digitXs[i] + digitSpacings[i], digitYs[i] + 14,
        digitXs[i], digitYs[i] + 14
      };

      digitSprites[i].setTexture(ResourceLoader.getTexture(numberSetId));
      ((PolygonSprite)digitSprites[i]).setGeometry(vertices, texCoords);
    }

    // digits 10..19 use the second row of the number texture, 30 pixels lower
    for(int i = 0; i < 10; ++i)
    {
      digitSprites[10 + i] = Sprite.create(1, (byte)1);

      int[] vertices = {
        -digitSpacings[i], 14, 0,
         digitSpacings[i], 14, 0,
         digitSpacings[i], -14, 0,
        -digitSpacings[i], -14, 0
      };

      int[] texCoords = {
        digitXs[i], digitYs[i] + 30,
        digitXs[i] + digitSpacings[i], digitYs[i] + 30,
        digitXs[i] + digitSpacings[i], digitYs[i] + 14 + 30,
        digitXs[i], digitYs[i] + 14 + 30
      };

      digitSprites[10 + i].setTexture(ResourceLoader.getTexture(numberSetId));
      ((PolygonSprite)digitSprites[10 + i]).setGeometry(vertices, texCoords);
    }

    // Also allocates floatingDigits and floatingGroup, which drawFloatingNumber needs.
    reset();
  }

  /**
   * Drops the images and arrays and releases every digit sprite; after this the object cannot draw
   * again, because draw dereferences these fields.
   */
  public final void release()
  {
    boostEmptyImage = null;
    boostAmountImage = null;
    boostActiveImage = null;
    boostInactiveImage = null;
    boostFullImage = null;
    playerArrowImage = null;
    enemyArrowImage = null;
    trickFullImage = null;
    trickEmptyImage = null;
    trickLightImage = null;
    awardImages[0] = null;
    awardImages[1] = null;
    awardImages[2] = null;
    awardImages[3] = null;
    awardImages = null;
    awardLargeImages[0] = null;
    awardLargeImages[1] = null;
    awardLargeImages[2] = null;
    awardLargeImages[3] = null;
    awardLargeImages = null;
    hudLayer = null;

    if(digitSprites != null)
    {
      for(int i = 0; i < digitSprites.length; ++i)
      {
        if(digitSprites[i] == null)
        {
          continue;
        }

        digitSprites[i].release();
        digitSprites[i] = null;
      }

      digitSprites = null;
    }

    awardLevels = null;
    eventIds = null;
    floatingCount = 0;

    if(floatingDigits != null)
    {
      for(int i = 0; i < 4; ++i)
      {
        if(floatingDigits[i] != null)
        {
          floatingDigits[i].release();
        }

        floatingDigits[i] = null;
      }

      floatingDigits = null;
    }

    floatingGroup = null;
  }

  /**
   * Restores the state for a new race. Timed races start at gold and lose medals as the medal
   * times pass; other races start with no medal and gain medals as thresholds are reached.
   */
  public final void reset()
  {
    blinkPhase = 0;
    trickPhase = 0;
    titleSlide = 4096;
    awardElapsed = 0;
    awardActive = false;
    awardBaseline = 0;
    lastTrickPoints = 0;
    lastMultiplier = 0;

    if(RaceState.isTimedRace())
    {
      awardLevels[0] = 0;
    }
    else
    {
      awardLevels[0] = 3;
    }

    awardLevels[1] = 3;

    // In timed races the timer first counts toward the gold time, taken from the medal times when
    // they exist and from the target times otherwise.
    if(RaceState.isTimedRace())
    {
      if(RaceState.hasMedalTimes())
      {
        splitTime = RaceState.goldTime;
      }
      else
      {
        splitTime = RaceState.targetGoldTime;
      }
    }

    // -1 makes the next drawResult choose its text again.
    resultProgress = -1;

    if(resultLines != null)
    {
      for(int i = 0; i < resultLines.length; ++i)
      {
        resultLines[i] = null;
      }
    }

    resultLines = null;
    resultRank = -1;
    eventsLocked = false;

    floatingDigits = new Sprite[4];
    floatingGroup = new SpriteGroup();
    floatingCount = 0;
  }

  /**
   * Any character other than a digit maps to 0, so the minus sign of a negative value becomes a 0
   * sprite.
   */
  private static int digitValue(char c)
  {
    switch (c)
    {
      case '0':
        return 0;
      case '1':
        return 1;
      case '2':
        return 2;
      case '3':
        return 3;
      case '4':
        return 4;
      case '5':
        return 5;
      case '6':
        return 6;
      case '7':
        return 7;
      case '8':
        return 8;
      case '9':
        return 9;
      default:
        return 0;
    }
  }

  /**
   * Align bits choose the reference edge: 32 measures x from the right edge, 2 from the centre, 64
   * measures y from the bottom and 4 from the centre. Each bit also sets a TextRenderer anchor.
   * For example, align 48 with x 3 draws at Screen.width - 3 with anchor flag 2, and bit 16 has no
   * effect here.
   */
  private static void drawNumberAligned(int value, int x, int y, int align)
  {
    int drawX = x;
    int drawY = y;
    int textFlags = 0;

    if((align & 32) != 0)
    {
      drawX = Screen.width - x;
      textFlags = 2;
    }

    if((align & 2) != 0)
    {
      drawX = (Screen.width >> 1) + x;
      textFlags |= 8;
    }

    if((align & 64) != 0)
    {
      drawY = Screen.height - y;
      textFlags |= 32;
    }

    if((align & 4) != 0)
    {
      drawY = (Screen.height >> 1) + y;
      textFlags |= 4;
    }

    TextRenderer.drawInFontAnchored(String.valueOf(value), drawX, drawY, (byte)1, textFlags);
  }

  /**
   * Resolves the start and end points with the same align bits, using the measured text width, and
   * then moves between them by progress in 0..4096. When easeY is set, the vertical move is eased.
   * An optional "countx" prefix is drawn before the value.
   */
  private static void drawPointsText(int value, int x, int y, int x2, int y2, int align, int progress, boolean easeY, int count)
  {
    if(progress > 4096)
    {
      progress = 4096;
    }

    if(progress < 0)
    {
      progress = 0;
    }

    String valueText = String.valueOf(value);
    String countText = String.valueOf(count);
    int textWidth = TextRenderer.stringWidth(valueText, (byte)1) - 1;
    int textHeight = TextRenderer.charHeight(1);

    // The width counts the multiplier prefix plus a 13-pixel gap, so alignment centres the whole
    // line.
    if(count > 1)
    {
      textWidth += 13 + TextRenderer.stringWidth("x", (byte)1);
      textWidth += TextRenderer.stringWidth(countText, (byte)1);
    }

    if((align & 32) != 0)
    {
      x = Screen.width - textWidth - x;
    }

    if((align & 2) != 0)
    {
      x = (Screen.width - textWidth >> 1) + x;
    }

    if((align & 64) != 0)
    {
      y = Screen.height - textHeight - y;
    }

    if((align & 4) != 0)
    {
      y = (Screen.height - textHeight >> 1) + y;
    }

    if((align & 32) != 0)
    {
      x2 = Screen.width - textWidth - x2;
    }

    if((align & 2) != 0)
    {
      x2 = (Screen.width - textWidth >> 1) + x2;
    }

    if((align & 64) != 0)
    {
      y2 = Screen.height - textHeight - y2;
    }

    if((align & 4) != 0)
    {
      y2 = (Screen.height - textHeight >> 1) + y2;
    }

    int drawX;
    int drawY;

    if(easeY)
    {
      drawX = Interpolator.lerp(x, x2, progress);
      drawY = Interpolator.easeLerp(y, y2, progress);
    }
    else
    {
      drawX = Interpolator.lerp(x, x2, progress);
      drawY = Interpolator.lerp(y, y2, progress);
    }

    if(count > 1)
    {
      TextRenderer.drawInFont(countText + "x", drawX, drawY, (byte)1);
      drawX += TextRenderer.measure(countText + "x     ");
    }

    TextRenderer.drawInFont(valueText, drawX, drawY, (byte)1);
  }

  /**
   * The start point sits just above the balance bar at y 50. A zero or negative elapsed draws the
   * static line at its start position with the multiplier, because progress clamps to 0, and uses
   * no 3D sprites. Otherwise the animated 3D digits fly toward the centre or the bottom-left.
   */
  private void drawTrickPoints(int value, int elapsed, boolean centered, int count)
  {
    int top = 50 - TextRenderer.charHeight(1) - 3;
    int x = (Screen.width >> 1) - TextRenderer.stringWidth(String.valueOf(value), (byte)1);
    int rowY = TextRenderer.lineHeight();

    if(!centered)
    {
      x = 0;
      rowY = Screen.height;
    }

    if(elapsed <= 0)
    {
      drawPointsText(value, 0, top, x, rowY, 18, elapsed, true, count);
      floatingCount = 0;
      return;
    }

    drawFloatingNumber(value, 0, top, x, rowY, 18, elapsed, centered);
  }

  /**
   * Handles the player's event flags, then paints each element. blinkPhase advances delta * 8 per
   * call and wraps at 4096.
   */
  public final void draw(int raceTime, int delta, short slot, long timeLeft)
  {
    blinkPhase += delta << 3;
    blinkPhase &= 0xfff;

    // The warning fires once the remaining time falls to RaceState.toTime(0, 5, 0), only in
    // limited races that are not timed races. Because it locks the slot, it starts only once.
    if(!eventsLocked && timeLeft <= RaceState.toTime(0, 5, 0) && !RaceState.hasNoTimeLimit() && !RaceState.isTimedRace())
    {
      showTimeWarning();
    }

    // A race event starts a message only when none is showing, and it is cleared below either way,
    // so a race event arriving during a message is dropped. Action and bonus messages instead
    // replace a running message.
    if(playerRacer.raceEvent != 0 && eventState == 0)
    {
      int messageId = -1;

      switch (playerRacer.raceEvent)
      {
        case 1:
          messageId = 107;
          break;
        case 2:
          messageId = 108;
          break;
        default:
          break;
      }

      if(messageId >= 0 && !eventsLocked)
      {
        eventTimer = 0;
        eventState = 1;
        eventIds[0] = (short)messageId;
        eventIds[1] = -1;
      }
    }

    playerRacer.raceEvent = 0;

    if(playerRacer.actionEvent != 0)
    {
      showActionMessage(playerRacer.actionEvent);
      playerRacer.actionEvent = 0;
    }

    if(playerRacer.bonusEvent)
    {
      showBonusMessage();
      playerRacer.bonusEvent = false;
    }

    TextRenderer.setFont((byte)0);

    if(!RaceState.isTimerHidden())
    {
      drawTimer(raceTime, timeLeft);
    }

    updateTrickName();
    TextRenderer.setFont((byte)1);
    drawBoost();
    TextRenderer.setFont((byte)0);
    // Has to precede drawRankLabel, which uses the arrow position computed here.
    drawProgressBar();

    if(RaceState.showRankLabel)
    {
      drawRankLabel();
    }

    drawBalance();
    drawTrickMeter();
    drawScore();
    drawCollectables();
    drawEventMessage();
    TextRenderer.setFont((byte)0);

    // Screens shorter than 170 pixels use a second string id here and for the other labels.
    if(Screen.height < 170)
    {
      TextRenderer.drawPlain(Strings.get(54), 5, Screen.height - TextRenderer.lineHeight() - 1);
      return;
    }

    TextRenderer.drawPlain(Strings.get(53), 5, Screen.height - TextRenderer.lineHeight() - 1);
  }

  /**
   * In timed races a pickup shows message 91. In collect races a special pickup takes priority
   * over a plain pickup, and the collect medal moves up as collectedCount passes the bronze,
   * silver and gold counts.
   */
  private void drawCollectables()
  {
    if(RaceState.isTimedRace() && playerRacer.pickupEvent > 0 && !eventsLocked && !playerRacer.specialPickup)
    {
      eventTimer = 0;
      eventState = 1;
      eventIds[0] = 91;
      eventIds[1] = -1;
      playerRacer.pickupEvent = 0;
    }

    if(RaceState.isCollectRace())
    {
      if(playerRacer.specialPickup && !eventsLocked)
      {
        playerRacer.specialPickup = false;
        eventTimer = 0;
        playerRacer.pickupEvent = 0;
        eventState = 1;
        eventIds[0] = 92;
        eventIds[1] = -1;
      }
      else if(playerRacer.pickupEvent > 0 && !eventsLocked)
      {
        playerRacer.pickupEvent = 0;
        eventTimer = 0;
        eventState = 1;
        eventIds[0] = 93;
        eventIds[1] = -1;
      }

      // Only one step happens per call: a count already past gold at level 3 becomes 2 now, 1 on
      // the next call and 0 on the one after.
      switch (awardLevels[0])
      {
        case 1:
          if(RaceState.collectedCount >= RaceState.collectGoldCount && !eventsLocked)
          {
            awardLevels[0] = 0;
            eventTimer = 0;
            eventState = 1;
            eventIds[0] = 101;
            eventIds[1] = 102;
          }
          break;
        case 2:
          if(RaceState.collectedCount >= RaceState.collectSilverCount && !eventsLocked)
          {
            awardLevels[0] = 1;
            eventTimer = 0;
            eventState = 1;
            eventIds[0] = 99;
            eventIds[1] = 100;
          }
          break;
        case 3:
          if(RaceState.collectedCount >= RaceState.collectBronzeCount && !eventsLocked)
          {
            awardLevels[0] = 2;
            eventTimer = 0;
            eventState = 1;
            eventIds[0] = 97;
            eventIds[1] = 98;
          }
          break;
        default:
          break;
      }

      Screen.graphics.drawImage(awardImages[awardLevels[0]], 5, 2, 0);

      if(Screen.height < 170)
      {
        TextRenderer.drawAnchored(Strings.get(62), 10 + awardWidth, -3, 17);
      }
      else
      {
        TextRenderer.drawAnchored(Strings.get(61), 10 + awardWidth, -3, 17);
      }

      int countY = -3 + TextRenderer.charHeight(1);
      TextRenderer.drawInFont(String.valueOf(RaceState.collectedCount), 10 + awardWidth, countY, (byte)1);
    }
  }

  /**
   * The meter value runs from 0 to 60 and maps onto five slots. For example, 30 fills half of
   * meterHeight, which is 5 * (slot height + 1). The full images are clipped to that height above
   * baseY, and baseY sits 4 pixels above the boost area.
   */
  private void drawTrickMeter()
  {
    if(!RaceState.isScoreRace())
    {
      return;
    }

    if(RaceState.getMode() == 18 && !trickVisible)
    {
      return;
    }

    int height = trickEmptyImage.getHeight();
    int width = trickEmptyImage.getWidth();
    int meterHeight = 5 * (trickFullImage.getHeight() + 1);
    int fillHeight = meterHeight * playerRacer.trickMeter / 60;
    int baseY = Screen.height - boostBarHeight - boostAmountHeight - 4;
    int clipTop = baseY - fillHeight;

    // Empty slots are drawn only while the meter is not full, because a full meter covers every
    // slot.
    if(playerRacer.trickMeter < 60)
    {
      for(int slotIndex = 1; slotIndex <= 5; ++slotIndex)
      {
        Screen.graphics.drawImage(trickEmptyImage, Screen.width - 2 - width, baseY - slotIndex * (height + 1), Graphics.TOP | Graphics.LEFT);
      }
    }

    int oldClipX = Screen.graphics.getClipX();
    int oldClipY = Screen.graphics.getClipY();
    int oldClipWidth = Screen.graphics.getClipWidth();
    int oldClipHeight = Screen.graphics.getClipHeight();
    Screen.graphics.setClip(0, clipTop, Screen.width, fillHeight);

    int shake = 0;

    // trickPhase advances 160 per call and wraps below 8192.
    if(playerRacer.trickMeter >= 60)
    {
      trickPhase += 160;

      if(trickPhase >= 8192)
      {
        trickPhase -= 8192;
      }
    }

    for(int slotIndex = 1; slotIndex <= 5; ++slotIndex)
    {
      boolean lit = false;

      // a full meter shakes and lets a highlight run through the slots
      if(playerRacer.trickMeter >= 60)
      {
        // Each slot shifts left by 0 to 10 pixels, eased by the absolute sine of the phase offset
        // 128 per slot, so the slots shake out of step.
        shake = Interpolator.ease(0, -10, Math.abs(MathUtil.sin(trickPhase + 128 * slotIndex)));

        // litSlot runs from 0 to 14, and two adjacent slots light up. For example, trickPhase 2000
        // gives 6000 / 1639 = 3, which lights slots 4 and 3; litSlot % 5 == 0 lights only slot 1.
        int litSlot = trickPhase * 3 / 1639;

        if(litSlot % 5 == slotIndex - 1)
        {
          lit = true;
        }

        if(litSlot % 5 == slotIndex)
        {
          lit = true;
        }
      }

      if(lit)
      {
        Screen.graphics.drawImage(trickLightImage, Screen.width - 2 - width + shake, baseY - slotIndex * (height + 1), Graphics.TOP | Graphics.LEFT);
      }
      else
      {
        Screen.graphics.drawImage(trickFullImage, Screen.width - 2 - width + shake, baseY - slotIndex * (height + 1), Graphics.TOP | Graphics.LEFT);
      }
    }

    // Restores the clip saved above so later drawing is not cut off.
    Screen.graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  /**
   * Shows awardBaseline rather than the live score, so the number catches up only when a banked
   * combo's animation ends. A combo runs while trick points are nonzero and is banked when they
   * return to 0, which also lets tick advance awardElapsed.
   */
  private void drawScore()
  {
    if(!RaceState.isScoreRace())
    {
      return;
    }

    TextRenderer.setFont((byte)0);

    int labelWidth;

    if(Screen.height < 170)
    {
      TextRenderer.drawAnchored(Strings.get(56), Screen.width - 5, -3, 18);
      labelWidth = TextRenderer.measure(Strings.get(56));
    }
    else
    {
      TextRenderer.drawAnchored(Strings.get(55), Screen.width - 5, -3, 18);
      labelWidth = TextRenderer.measure(Strings.get(55));
    }

    drawNumberAligned(awardBaseline, 3, TextRenderer.lineHeight() - 2, 48);
    Screen.graphics.drawImage(awardImages[awardLevels[1]], Screen.width - 10 - labelWidth, 2, Graphics.TOP | Graphics.RIGHT);

    // The first frame of a combo records the score before it.
    if(!awardActive && playerRacer.getTrickPoints() > 0)
    {
      awardActive = true;
      awardBaseline = playerRacer.getScore();
      awardElapsed = 0;
    }

    if(awardActive && playerRacer.getTrickPoints() == 0)
    {
      awardCheck:
      {
        // Checks the medal thresholds only before the animation has advanced and only if the combo
        // raised the score. Level 1 breaks straight to the gold check, and level 0 leaves the
        // block, so gold is never re-announced.
        if(awardElapsed == 0 && awardBaseline < playerRacer.getScore())
        {
          // a large score may pass several award levels at once, so level 3 falls through to level 2
          switch (awardLevels[1])
          {
            case 1:
              break;
            case 3:
              if(playerRacer.getScore() >= RaceState.scoreBronze && !eventsLocked)
              {
                awardLevels[1] = 2;
                eventTimer = 0;
                eventState = 1;
                eventIds[0] = 94;
                eventIds[1] = -1;
              }
            case 2:
              if(playerRacer.getScore() >= RaceState.scoreSilver && !eventsLocked)
              {
                awardLevels[1] = 1;
                eventTimer = 0;
                eventState = 1;
                eventIds[0] = 95;
                eventIds[1] = -1;
              }
              break;
            default:
              break awardCheck;
          }

          // After the switch, a score at or past gold from any lower level ends at level 0 with
          // message 96, replacing the messages set above.
          if(playerRacer.getScore() >= RaceState.scoreGold && !eventsLocked)
          {
            awardLevels[1] = 0;
            eventTimer = 0;
            eventState = 1;
            eventIds[0] = 96;
            eventIds[1] = -1;
          }
        }
      }

      // Once the animation passes 4096, the shown score takes the new total.
      if(awardElapsed > 4096)
      {
        awardElapsed = 4096;
        awardActive = false;
        awardDone = false;
        awardBaseline = playerRacer.getScore();
      }
    }

    // Keeps the last nonzero values for endFrame, which needs them after the combo ends.
    if(playerRacer.getTrickPoints() != 0)
    {
      lastTrickPoints = playerRacer.getTrickPoints();
      lastMultiplier = playerRacer.getMultiplier();
    }

    // While a combo is still running, the live points are drawn statically each frame. If the
    // previous frame saw the combo end before tick started the animation, awardDone rebases the
    // new combo on the current score.
    if(awardActive && awardElapsed <= 0)
    {
      if(playerRacer.getTrickPoints() == 0)
      {
        awardDone = true;
        return;
      }

      if(awardDone)
      {
        awardBaseline = playerRacer.getScore();
      }

      awardElapsed = 0;
      awardDone = false;
      drawTrickPoints(playerRacer.getTrickPoints(), awardElapsed, playerRacer.getScore() > awardBaseline, playerRacer.getMultiplier());
    }
  }

  /**
   * Fills the bar by boostAmount % 250 out of 250, for example 625 gives 125 and half the width,
   * and the bar is shown full at four or more charges. The four inactive charge icons are drawn
   * first, and the active ones cover as many as boostCharges.
   */
  private void drawBoost()
  {
    if(RaceState.getMode() == 18 && !boostVisible)
    {
      return;
    }

    int width = boostEmptyImage.getWidth();
    int amountWidth = boostAmountImage.getWidth();
    int chargeWidth = boostActiveImage.getWidth();
    // The negative overlap makes each charge step about three quarters of the icon width; a
    // 12-pixel icon steps 12 - 6 + 3 = 9.
    int chargeOverlap = -(chargeWidth >> 1) + (chargeWidth >> 2);
    int fillWidth;

    if(playerRacer.boostCharges >= 4)
    {
      fillWidth = width;
    }
    else
    {
      fillWidth = width * (playerRacer.boostAmount % 250) / 250;
    }

    ImageUtil.recolor(boostEmptyImage, 3, 1, 11182080);
    ImageUtil.recolor(boostAmountImage, 3, 1 + boostBarHeight, 11182080);

    int barX = Screen.width - width - 3;
    int barY = Screen.height - boostBarHeight - 1;
    int clipHeight = boostBarHeight + 1;
    int chargeX = Screen.width - amountWidth - 3 + chargeWidth;
    int chargeY = Screen.height - boostBarHeight - 1 - boostAmountHeight + 2;

    for(int charge = 0; charge < 4; ++charge)
    {
      Screen.graphics.drawImage(boostInactiveImage, chargeX + charge * (chargeWidth + chargeOverlap), chargeY, Graphics.TOP | Graphics.LEFT);
    }

    for(int charge = 0; charge < playerRacer.boostCharges; ++charge)
    {
      Screen.graphics.drawImage(boostActiveImage, chargeX + charge * (chargeWidth + chargeOverlap), chargeY, Graphics.TOP | Graphics.LEFT);
    }

    int oldClipX = Screen.graphics.getClipX();
    int oldClipY = Screen.graphics.getClipY();
    int oldClipWidth = Screen.graphics.getClipWidth();
    int oldClipHeight = Screen.graphics.getClipHeight();
    Screen.graphics.setClip(barX, barY, fillWidth, clipHeight);
    Screen.graphics.drawImage(boostFullImage, barX, barY, Graphics.TOP | Graphics.LEFT);
    Screen.graphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }

  /**
   * Maps the player's animation state to a trick name, with several states sharing one name, and
   * draws the last name at a position set by titleSlide. Because tick copies statusText into
   * titleText, the name drawn lags the state by one tick.
   */
  private void updateTrickName()
  {
    statusText = null;

    switch (playerRacer.animState)
    {
      case 55:
        statusText = Strings.get(67);
        break;
      case 70:
        statusText = Strings.get(77);
        break;
      case 90:
      case 100:
        statusText = Strings.get(75);
        break;
      case 145:
        statusText = Strings.get(69);
        break;
      case 160:
        statusText = Strings.get(71);
        break;
      case 180:
      case 190:
        statusText = Strings.get(76);
        break;
      case 193:
        statusText = Strings.get(73);
        break;
      case 413:
        statusText = Strings.get(68);
        break;
      case 428:
        statusText = Strings.get(70);
        break;
      case 443:
        statusText = Strings.get(72);
        break;
      case 463:
        statusText = Strings.get(74);
        break;
      default:
        statusText = null;
        break;
    }

    if(titleText != null)
    {
      // For example, titleSlide 2048 puts the name halfway between its centred x and Screen.width.
      int centeredX = Screen.width - TextRenderer.stringWidth(titleText, (byte)1) >> 1;

      // slides between the centre and the right edge of the screen
      TextRenderer.drawInFont(titleText, centeredX * (4096 - titleSlide) + Screen.width * titleSlide >> 12, Screen.height - nameY, (byte)1);
    }
  }

  /**
   * Shown only while the player balances. The marker sits at barWidth / 2 + barWidth * balance /
   * 8192, so balance ±4096 reaches the ends; with width 70 and balance 2048 it sits at 35 + 17 =
   * 52. The fill colour moves between two colours as |balance| grows.
   */
  private void drawBalance()
  {
    if(!playerRacer.isBalancing())
    {
      return;
    }

    // 2 / sqrt(3): width of an equilateral triangle per unit of height
    double triangleRatio = 1.1547005383792515;
    int barWidth = UiScale.scaleX(70);
    int barHeight = UiScale.scaleY(7);
    int barX = Screen.width - barWidth >> 1;
    int barColor = Interpolator.lerpColor(65280, 16711680, Math.abs(playerRacer.balance));

    Screen.graphics.setColor(1976627);
    // Two offset rectangles give the outline cut corners.
    Screen.graphics.drawRect(barX + 1, 50, barWidth - 2, barHeight);
    Screen.graphics.drawRect(barX, 51, barWidth, barHeight - 2);
    Screen.graphics.setColor(barColor);
    Screen.graphics.fillRect(barX + 1, 51, barWidth - 1, barHeight - 1);

    int markerX = (barWidth >> 1) + barWidth * playerRacer.balance / 8192;
    int markerWidth = (int)(triangleRatio * barHeight + 0.5);

    Screen.graphics.setColor(16777215);
    // A downward triangle with its tip on the bar's bottom edge and its base one pixel below the
    // top edge.
    Screen.graphics.fillTriangle(barX + markerX, 50 + barHeight, barX + markerX - (markerWidth >> 1), 51, barX + markerX + (markerWidth >> 1), 51);
    Screen.graphics.setColor(1976627);
    Screen.graphics.drawLine(barX + markerX, 50 + barHeight, barX + markerX - (markerWidth >> 1), 51);
    Screen.graphics.drawLine(barX + markerX, 50 + barHeight, barX + markerX + (markerWidth >> 1), 51);
  }

  /**
   * Shown in timed races and in score races with a time limit, but not in mode 18. In timed races
   * it also updates the medal level and splitTime as raceTime passes each medal time.
   */
  private void drawTimer(int raceTime, long timeLeft)
  {
    if(!RaceState.isTimedRace() && (!RaceState.isScoreRace() || RaceState.hasNoTimeLimit()))
    {
      return;
    }

    if(RaceState.getMode() == 18)
    {
      return;
    }

    int x = 10 + awardWidth;

    if(RaceState.isTimedRace())
    {
      if(RaceState.hasMedalTimes())
      {
        // With medal times, the level drops one step per call, so a large jump in raceTime takes
        // several frames to settle.
        switch (awardLevels[0])
        {
          case 0:
            if(raceTime >= RaceState.goldTime)
            {
              awardLevels[0] = 1;
              splitTime = RaceState.silverTime;
            }
            break;
          case 1:
            if(raceTime >= RaceState.silverTime)
            {
              awardLevels[0] = 2;
              splitTime = RaceState.bronzeTime;
            }
            break;
          case 2:
            if(raceTime >= RaceState.bronzeTime)
            {
              awardLevels[0] = 3;
              splitTime = -1L;
            }
            break;
          default:
            break;
        }
      }
      else
      {
        // Without medal times, the level and split are recomputed from scratch on every call by
        // testing each target in order.
        splitTime = RaceState.targetGoldTime;
        awardLevels[0] = 0;

        if(raceTime >= RaceState.targetGoldTime)
        {
          awardLevels[0] = 1;
          splitTime = RaceState.targetSilverTime;
        }

        if(raceTime >= RaceState.targetSilverTime)
        {
          awardLevels[0] = 2;
          splitTime = RaceState.targetBronzeTime;
        }

        if(raceTime >= RaceState.targetBronzeTime)
        {
          awardLevels[0] = 3;
          splitTime = -1L;
        }
      }

      if(Screen.height < 170)
      {
        TextRenderer.drawAnchored(Strings.get(58), 10 + awardWidth, -3, 17);
      }
      else
      {
        TextRenderer.drawAnchored(Strings.get(57), 10 + awardWidth, -3, 17);
      }

      Screen.graphics.drawImage(awardImages[awardLevels[0]], 5, 2, 0);
    }
    else if(RaceState.isScoreRace() && !RaceState.hasNoTimeLimit())
    {
      x = 5;
      // Score races show the remaining time in place of the elapsed time.
      raceTime = (int)timeLeft;

      if(Screen.height < 170)
      {
        TextRenderer.drawAnchored(Strings.get(60), 5, -3, 17);
      }
      else
      {
        TextRenderer.drawAnchored(Strings.get(59), 5, -3, 17);
      }
    }

    int centis;

    if(splitTime >= 0L)
    {
      // Shows the distance to the split divided by 10 as hundredths of a second. For example,
      // split 60000 and raceTime 45230 give 1477, which shows 00:14:77.
      centis = Math.abs((int)(splitTime - raceTime)) / 10;
    }
    else
    {
      centis = 0;
    }

    int y = -3 + TextRenderer.charHeight(1);
    int minutes = centis / 100 / 60;

    // Each digit is drawn separately at the fixed digitWidth pitch.
    TextRenderer.setFont((byte)1);
    TextRenderer.drawPlain(String.valueOf(minutes / 10), x, y);
    x += digitWidth;
    TextRenderer.drawPlain(String.valueOf(minutes % 10), x, y);
    x += digitWidth;
    TextRenderer.drawPlain(":", x, y);
    x += colonWidth;

    int seconds = centis / 100 % 60;

    TextRenderer.drawPlain(String.valueOf(seconds / 10), x, y);
    x += digitWidth;
    TextRenderer.drawPlain(String.valueOf(seconds % 10), x, y);
    x += digitWidth;
    TextRenderer.drawPlain(":", x, y);
    x += colonWidth;

    int hundredths = centis % 100;

    TextRenderer.drawPlain(String.valueOf(hundredths / 10), x, y);
    x += digitWidth;
    TextRenderer.drawPlain(String.valueOf(hundredths % 10), x, y);
  }

  /**
   * Place 1 shows string 83 and any higher place shows string 84, vertically centred on the
   * player's arrow.
   */
  private void drawRankLabel()
  {
    short place = playerRacer.getPlace();
    int messageId = 83;

    if(place > 1)
    {
      messageId++;
    }

    TextRenderer.drawInFont(Strings.get(messageId), labelX, playerArrowY - (fontHeight >> 1), (byte)1);
  }

  private void drawProgressBar()
  {
    if(RaceState.getMode() == 18)
    {
      return;
    }

    // The bar fills the height left after the bottom text, the margins and a 20-pixel allowance.
    int barHeight = Screen.height - TextRenderer.lineHeight() - Screen.bottomMargin - 4 - TextRenderer.charHeight(1) - 20;
    int barTop = Screen.height - barHeight - Screen.bottomMargin - 10;

    Screen.graphics.setColor(5727342);
    Screen.graphics.fillRect(4, barTop, 4, barHeight);
    Screen.graphics.setColor(1976627);
    Screen.graphics.drawRect(4, barTop, 4, barHeight);

    int barBottom = barTop + barHeight;
    playerArrowY = 0;
    int arrowX = 0;

    for(int racerIndex = 0; racerIndex < 5; ++racerIndex)
    {
      if(racers[racerIndex] != null)
      {
        // Track position 4096 maps to the bottom of the bar and 0 to the top; with height 200,
        // position 1024 lands 150 pixels above the bottom.
        int racerY = barBottom - ((4096 - racers[racerIndex].getTrackPosition()) * barHeight >> 12);

        if(racers[racerIndex] == playerRacer)
        {
          arrowX = 8;
          playerArrowY = racerY;
        }
        else
        {
          Screen.graphics.drawImage(enemyArrowImage, 8, racerY - (enemyArrowImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        }
      }
    }

    // The player's arrow is drawn after the others so it stays on top.
    Screen.graphics.drawImage(playerArrowImage, arrowX, playerArrowY - (playerArrowImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);

    int fillHeight = barBottom - playerArrowY;

    Screen.graphics.setColor(16758059);
    // The fill runs from the player's arrow down to the bar's bottom.
    Screen.graphics.fillRect(5, playerArrowY, 3, fillHeight);
  }

  private void drawEventMessage()
  {
    if(eventState != 0)
    {
      // states: 1 slides in, 2 holds, 3 slides out; a locked message stays in state 2
      if(eventTimer >= 4096)
      {
        eventTimer = 0;

        if(eventState == 2 && eventsLocked)
        {
          eventState--;
        }

        eventState++;

        if(eventState > 3)
        {
          eventState = 0;
        }
      }

      TextRenderer.setFont((byte)1);

      switch (eventState)
      {
        case 1:
        {
          int messageWidth = TextRenderer.measure(Strings.get(eventIds[0]));
          // Slides in from fully off the left edge to the centred left position.
          int messageX = Interpolator.lerp(-messageWidth, Screen.width - messageWidth >> 1, eventTimer);

          TextRenderer.drawAnchored(Strings.get(eventIds[0]), messageX, messageY, 12);

          if(eventIds[1] >= 0)
          {
            TextRenderer.drawAnchored(Strings.get(eventIds[1]), messageX, messageY + TextRenderer.lineSpacing(), 12);
          }

          break;
        }
        case 2:
          TextRenderer.drawAnchored(Strings.get(eventIds[0]), Screen.width >> 1, messageY, 12);

          if(eventIds[1] >= 0)
          {
            TextRenderer.drawAnchored(Strings.get(eventIds[1]), Screen.width >> 1, messageY + TextRenderer.lineSpacing(), 12);
          }

          break;
        case 3:
        {
          // Slides out from the centre to the right edge.
          int messageX = Interpolator.lerp(Screen.width >> 1, Screen.width, eventTimer);

          TextRenderer.drawAnchored(Strings.get(eventIds[0]), messageX, messageY, 12);

          if(eventIds[1] >= 0)
          {
            TextRenderer.drawAnchored(Strings.get(eventIds[1]), messageX, messageY + TextRenderer.lineSpacing(), 12);
          }

          break;
        }
        default:
          break;
      }
    }

    if(playerRacer.warningTime > 0)
    {
      // Converts the time to a percentage of 20000 in 12-bit fixed point; for example, 4000 gives
      // 819, then 81900, then 19 percent.
      int percent = (playerRacer.warningTime << 12) / 20000 * 100 >> 12;

      // blinks faster the less time is left
      if(percent < 25)
      {
        // Below 25 percent the warning shows twice per cycle; from 25 to 49 percent only while
        // blinkPhase is above 2048; from 50 percent up it shows on every frame.
        if(blinkPhase > 1024 && blinkPhase < 2048 || blinkPhase > 3072)
        {
          TextRenderer.drawInFont(Strings.get(89), warningX, warningY, (byte)1);
          return;
        }
      }
      else if(percent >= 50 || blinkPhase > 2048)
      {
        TextRenderer.drawInFont(Strings.get(89), warningX, warningY, (byte)1);
      }
    }
  }

  /**
   * Restarts the message slot and picks the string for action codes 1 to 4; nothing happens while
   * the slot is locked.
   */
  private void showActionMessage(byte action)
  {
    if(eventsLocked)
    {
      return;
    }

    eventTimer = 0;
    eventState = 1;
    eventIds[1] = -1;

    switch (action)
    {
      case 1:
        eventIds[0] = 87;
        return;
      case 2:
        eventIds[0] = 90;
        return;
      case 3:
        eventIds[0] = 88;
        return;
      case 4:
        eventIds[0] = 109;
        break;
      default:
        break;
    }
  }

  /**
   * Locks the slot, so the warning replaces the current message, then holds on screen and blocks
   * every later message. In mode 18 it returns without locking.
   */
  private void showTimeWarning()
  {
    if(RaceState.getMode() == 18)
    {
      return;
    }

    eventTimer = 0;
    eventState = 1;
    eventIds[0] = 81;
    eventIds[1] = 82;
    eventsLocked = true;
  }

  /**
   * Shown only in score races.
   */
  private void showBonusMessage()
  {
    if(RaceState.isScoreRace() && !eventsLocked)
    {
      eventTimer = 0;
      eventState = 1;
      eventIds[0] = 85;
      eventIds[1] = 86;
    }
  }

  /**
   * Nothing is drawn at full progress or for a zero value. Start and end points are resolved as in
   * drawPointsText, and the point is eased between them. Only the first four digits become
   * sprites, duplicated from digitSprites for this frame.
   */
  private void drawFloatingNumber(int value, int x, int y, int x2, int y2, int align, int progress, boolean floating)
  {
    if(progress >= 4096 || value == 0)
    {
      return;
    }

    String valueText = String.valueOf(value);
    char[] cs = valueText.toCharArray();
    int textWidth = TextRenderer.stringWidth(valueText, (byte)1);
    int textHeight = TextRenderer.charHeight(1);

    if((align & 32) != 0)
    {
      x = Screen.width - textWidth - x;
    }

    if((align & 2) != 0)
    {
      x = (Screen.width - textWidth >> 1) + x;
    }

    if((align & 64) != 0)
    {
      y = Screen.height - textHeight - y;
    }

    if((align & 4) != 0)
    {
      y = (Screen.height - textHeight >> 1) + y;
    }

    if((align & 32) != 0)
    {
      x2 = Screen.width - textWidth - x2;
    }

    if((align & 2) != 0)
    {
      x2 = (Screen.width - textWidth >> 1) + x2;
    }

    if((align & 64) != 0)
    {
      y2 = Screen.height - textHeight - y2;
    }

    if((align & 4) != 0)
    {
      y2 = (Screen.height - textHeight >> 1) + y2;
    }

    int drawX = Interpolator.lerp(x, x2, progress);
    int drawY = Interpolator.easeLerp(y, y2, progress);

    // The floating path builds second-row digits into one group. Digit offsets convert pixel
    // widths to layer units as width << 12 / 1900, the group grows from scale 4096 toward twice
    // that as progress rises (2048 gives 6144), and screen pixels map to layer x and y by << 12 /
    // 2300 at depth -460.
    if(floating)
    {
      int offsetIndex = 0;

      floatingCount = (byte)Math.min(4, cs.length);

      for(int index = 0; index < cs.length; ++index)
      {
        int digit = digitValue(cs[index]) + 10;

        if(index < floatingDigits.length)
        {
          floatingDigits[index] = digitSprites[digit].duplicate();
          floatingDigits[index].setPosition(offsetIndex, 0, 0);
          floatingDigits[index].drawMode = 2;
          floatingGroup.add(floatingDigits[index]);
        }

        offsetIndex += (TextRenderer.stringWidth(String.valueOf(digit - 10), (byte)1) << 12) / 1900;
      }

      if(floatingCount > 0)
      {
        floatingGroup.setScale(4096 + progress, 4096 + progress, 4096 + progress);
        floatingGroup.setPosition((drawX - (Screen.width >> 1) << 12) / 2300, ((Screen.height >> 1) - drawY << 12) / 2300, -460);
        Screen.renderer.addGroup(floatingGroup);
      }

      return;
    }

    // This path spreads first-row digits outward from the middle. offsetIndex runs from -half and
    // skips 0 for even lengths: four digits get -2, -1, 1, 2 and three get -1, 0, 1. Each digit
    // then rotates and shifts in proportion to its offset and the progress.
    int half = cs.length / 2;
    boolean oddLength = half * 2 != cs.length;
    int offsetIndex = -half;
    int accum = 0;

    floatingCount = (byte)Math.min(4, cs.length);

    for(int index = 0; index < cs.length; ++index)
    {
      floatingCount = 1;

      int digit = digitValue(cs[index]);

      if(index < floatingDigits.length)
      {
        if(floatingDigits[index] != null)
        {
          floatingDigits[index].release();
          floatingDigits[index] = null;
        }

        floatingDigits[index] = digitSprites[digit].duplicate();
        floatingDigits[index].setRotation(0, 0, -offsetIndex * (progress / 5));
        floatingDigits[index].setPosition((drawX - (Screen.width >> 1)) + accum + offsetIndex * (progress / 300), ((Screen.height >> 1) - drawY << 12) / 2300, -460);
        floatingDigits[index].drawMode = 2;
        Screen.renderer.addSprite(floatingDigits[index]);
      }

      accum += (TextRenderer.stringWidth(String.valueOf(digit - 10), (byte)1) << 12) / 1900;

      if(++offsetIndex == 0 && !oddLength)
      {
        ++offsetIndex;
      }
    }
  }

  /**
   * Re-targets hudLayer, queues the animated trick points, renders, and releases the floating
   * sprites queued this frame, so they are rebuilt on every call.
   */
  public final void endFrame()
  {
    Screen.renderer.setLayer(hudLayer);

    if(awardElapsed > 0)
    {
      // Animates the combo's actual score gain when the score has already risen; otherwise it
      // animates the last trick points times the last multiplier.
      if(playerRacer.getScore() > awardBaseline)
      {
        drawTrickPoints(playerRacer.getScore() - awardBaseline, awardElapsed, playerRacer.getScore() > awardBaseline, playerRacer.getMultiplier());
      }
      else
      {
        drawTrickPoints(lastTrickPoints * lastMultiplier, awardElapsed, playerRacer.getScore() > awardBaseline, playerRacer.getMultiplier());
      }
    }

    Screen.renderer.render();

    if(floatingCount > 0)
    {
      for(int index = 0; index < floatingCount; ++index)
      {
        floatingGroup.remove(floatingDigits[index]);
        floatingDigits[index].release();
        floatingDigits[index] = null;
      }

      floatingCount = 0;
    }
  }

  /**
   * The first call after reset picks and wraps the result text for the rank, and rank 0 gets no
   * medal image. Progress rises 400 per call from -1, reaching the 4096 cap on the eleventh call,
   * while the text slides down from y -10 and the medal slides in from the left edge to the
   * centre.
   */
  public final void drawResult()
  {
    if(resultProgress < 0)
    {
      switch (RaceState.getResultRank())
      {
        case 1:
          resultLines = TextRenderer.wrap(Strings.get(106), Screen.width - 24, (byte)1);
          resultRank = 1;
          break;
        case 2:
          resultLines = TextRenderer.wrap(Strings.get(105), Screen.width - 24, (byte)1);
          resultRank = 2;
          break;
        case 3:
          resultLines = TextRenderer.wrap(Strings.get(104), Screen.width - 24, (byte)1);
          resultRank = 3;
          break;
        default:
          resultLines = TextRenderer.wrap(Strings.get(103), Screen.width - 24, (byte)1);
          resultRank = 0;
          break;
      }
    }

    resultProgress += 400;

    if(resultProgress > 4096)
    {
      resultProgress = 4096;
    }

    int centerX = Screen.width >> 1;
    int resultY = Interpolator.lerp(-10, titleY, resultProgress);

    TextRenderer.drawLines(resultLines, centerX, resultY, (byte)1, 12);

    int imageY = titleY + 2 * TextRenderer.charHeight(1);
    int imageX = Interpolator.lerp(0, Screen.width >> 1, resultProgress);

    if(resultRank > 0)
    {
      Screen.graphics.drawImage(awardLargeImages[resultRank], imageX, imageY, Graphics.TOP | Graphics.HCENTER);
    }
  }

  /**
   * Animation timers advance by elapsed time shifted left. Messages move at elapsed * 16 while
   * sliding and elapsed * 4 while holding, so holding lasts four times as long as each slide. The
   * trick-points animation advances only while a banked combo is animating.
   */
  public final void tick(long elapsed)
  {
    if(awardActive && playerRacer.getTrickPoints() == 0)
    {
      awardElapsed += elapsed << 2;
    }

    if(eventState != 0)
    {
      if(eventState == 2)
      {
        eventTimer += elapsed << 2;
      }
      else
      {
        eventTimer += elapsed << 4;
      }
    }

    // While a trick name is active, the name slides toward the centre at elapsed * 8 per call.
    // Otherwise it slides back to the right edge, and titleText keeps the last name so it stays
    // drawn while leaving.
    if(statusText != null)
    {
      titleSlide = Math.max(0, (int)(titleSlide - (elapsed << 3)));
      titleText = statusText;
      return;
    }

    titleSlide = Math.min(4096, (int)(titleSlide + (elapsed << 3)));
  }
}
