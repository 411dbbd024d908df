package me.gall.game;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Vector;
import me.gall.verdandi.ISocial;
import com.game.data.graphics.BaseCanvas;
import com.game.data.graphics.GameGraphics;
import com.game.data.graphics.GameImage;
import com.game.data.storage.CommandRepository;
import com.game.data.storage.SlotRepositories;

/**
 * Nearly every field here is static, so all instances of the class share one copy of this state,
 * and it lasts as long as the class stays loaded.
 */
public class BattleScreen extends BaseCanvas implements Runnable, Updatable {

    /**
     * The declared type is LoadingScreen, even though the field is named mainScreen.
     */
    public static LoadingScreen mainScreen;
    static long startTime = 0L;
    static int lastIndex;
    static String midletVersion;
    public static String[] itemTexts = null;
    public static String[] dropNames = null;
    public static String[] chapterNames = null;
    public static int levelSizes[] = null;
    public static int cursorX = 0;
    static int cursorY = 0;
    
    public static int monsterTable[][] = null;
    
    public static int monsterTable2[][] = null;
    
    
    static int activeIndex;
    public static boolean running = false;
    static boolean soundEnabled;
    static final int BASE_SPEEDX = 13;
    static final int BASE_SPEEDY = 15;
    static boolean advanceCursor = false;
    public static boolean refreshPending = false;
    static int[] pendingHitsA = null;
    static int[] pendingHitsB = null;
    static int[] pendingHitsC = null;
    static int pendingIndex = 0;
    static Layer minimap;
    static boolean hasPreviousFrame = false;
    static boolean frameReady = false;
    static String ownerName = null;
    static String ownerId = null;
    /**
     * This is a byte constant, so any replacement value must stay within -128 to 127.
     */
    static final byte BUFFERSTATE_BATTLE=-2;
    public static int score = 0;
    static long totalTicks = 0L;
    static boolean battleMode = false;
    static String packPath = null;
    static int[] resourceOffsets = null;
    static int resourceCount = 0;
    static DataInputStream resourceStream = null;
    static char[] textBuffer = null;
    public static boolean busy = false;
    static int lockedUnit;
    static int effectCount;
    static boolean actionReady = false;
    static int unitCount = 0;
    public static Layer buildPetButton;
    public static Layer bossItemA;
    public static Layer bossItemB;
    static int activeSide;
    static boolean stateFlag = false;
    static Layer mainMenuStartButton;
    public static Layer buildWeaponButton;
    public static Layer effWeaponButton;
    static GameImage backdropImage=null;
    static GameImage alphaBgImage=null;
    static Layer startButton;
    static Layer mainMenuButton;
    /**
     * Like itemCounts, each element is a short and wraps past 32767 when an int is cast into it.
     */
    public static short[] bonusCounts = null;
    static boolean pendingStart = false;
    static boolean exitRequested2 = false;
    static final int FOG_AMOUNT = 30;
    static final int FOG_BG_BUFF_H = 10;
    /**
     * In hex this is 0x28F5F5F5, which is 0xF5F5F5 with 0x28 in the top byte. Work out edits in
     * hex, because a decimal edit can change all four bytes at once.
     */
    static final int FOG_BG_COLOR = 687207925;
    /**
     * -1056964609 is 0xC0FFFFFF read as a signed int. A decimal int literal cannot go above
     * 2147483647, so any value with the top bit set must be written as a negative number like this
     * one.
     */
    static final int FOG_BG_white = -1056964609;
    /**
     * Equals the three fields fogTile0, fogTile1 and fogTile2. Raising this value does not add a
     * fourth tile field.
     */
    static final int FOG_IMAGE_AMOUNT = 3;
    /**
     * Has the same value as FOG_AMOUNT, 30. They are separate constants, so changing one leaves
     * the other at 30.
     */
    static final int FOG_NUMBER = 30;
    /**
     * This is the only negative value among the fog range constants.
     */
    static final int FOG_POINT_RANGE_X = -200;
    static final int FOG_POINT_RANGE_Y_A = 10;
    static final int FOG_POINT_RANGE_Y_B = 40;
    /**
     * In each A/B pair, A holds the smaller value. Here that is 2 against 6.
     */
    static final int FOG_SPEED_X_A = 2;
    static final int FOG_SPEED_X_B = 6;
    static String statusText;
    static byte lockMode;
    public static Layer bannerA;
    public static Layer bannerB;
    public static Layer bannerC;
    public static Layer bannerD;
    static GameImage sceneLoader;
    static Layer pendingScene;
    /**
     * Declared as a raw ArrayList, so elements come back as Object and must be cast when read.
     */
    public static ArrayList rewardList;
    public static long lastGameTime;
    static String idText;
    static boolean fogEnabled=false;
    public static GameImage currentFogTile=null;
    public static GameImage fogTile0=null;
    public static GameImage fogTile1=null;
    public static GameImage fogTile2=null;
    public static GameImage currentSnowTile=null;
    static int pendingCost;
    static boolean bonusFlag = false;
    static boolean hasBonus2 = false;
    static int smsPhase = 0;
    static int jobType;
    
    public static String[] texts;
    public static GameImage snowTile0=null;
    public static GameImage snowTile1=null;
    public static GameImage snowTile2=null;
    static GameImage currentRainTile=null;
    public static GameImage rainTile0=null;
    public static GameImage rainTile1=null;
    public static GameImage rainTile2=null;
    static String notice;
    static int chapterIndex;
    static int stageIndex;
    static boolean isSpecialUnit = false;
    /**
     * These are public static final ints with constant values, so Java copies them into any class
     * that reads them. After changing one, those classes must be recompiled. FIRST_EM and
     * SECOND_EM hold the same pair, (160, 245).
     */
    public static final int PRACTISE_UI_FIRST_EM_OFFSET_X = 160;
    public static final int PRACTISE_UI_FIRST_EM_OFFSET_Y = 245;
    public static final int PRACTISE_UI_HERO_OFFSET_X = 80;
    public static final int PRACTISE_UI_HERO_OFFSET_Y = 205;
    public static final int PRACTISE_UI_PLAYER_OFFSET_X = 240;
    public static final int PRACTISE_UI_PLAYER_OFFSET_Y = 245;
    public static final int PRACTISE_UI_SECOND_EM_OFFSET_X = 160;
    public static final int PRACTISE_UI_SECOND_EM_OFFSET_Y = 245;
    static final int RAIN_PIXEL_NUMBER = 150;
    static final String SMS_TYPE_ALL = "all";
    static final String SMS_TYPE_TP = "escrow";
    static final int SNOW_AMOUNT = 200;
    /**
     * Equals the three fields snowTile0, snowTile1 and snowTile2. Raising this value does not add
     * a fourth tile field.
     */
    static final int SNOW_IMAGE_AMOUNT = 3;
    /**
     * Has the same value as SNOW_AMOUNT, 200. They are separate constants, so changing one leaves
     * the other at 200.
     */
    static final int SNOW_NUMBER = 200;
    static final int SNOW_POINT_RANGE = 10;
    /**
     * This is zero, so the A/B pair for snow X speed includes 0. In the other pairs A is 2 or
     * more.
     */
    static final int SNOW_SPEED_X_A = 0;
    static final int SNOW_SPEED_X_B = 4;
    static final int SNOW_SPEED_Y_A = 2;
    static final int SNOW_SPEED_Y_B = 5;
    /**
     * 16384 is 2 to the power 14. A char array of this length takes 32768 bytes, because a Java
     * char is two bytes.
     */
    static final int STRING_BUFFER_ARRY_LEN = 16384;
    static final char UTIL_CHAR_MARK_ICON = 'i';
    /**
     * The letters that can follow this mark ('b', 'c', 'g', 'o', 'p', 'r', 'w', 'n', 'i', and 'v'
     * in "/v") are all different. A new letter that matches an existing one would make the two
     * markers identical.
     */
    static final char UTIL_STRING_MARK = '/';
    static final char UTIL_STRING_MARK_COLOR_BLACK = 'b';
    static final char UTIL_STRING_MARK_COLOR_BLUE = 'c';
    static final char UTIL_STRING_MARK_COLOR_GREEN = 'g';
    static final char UTIL_STRING_MARK_COLOR_KING = 'o';
    static final char UTIL_STRING_MARK_COLOR_PURPLE = 'p';
    static final char UTIL_STRING_MARK_COLOR_RED = 'r';
    
    static final char UTIL_STRING_MARK_COLOR_WHITE = 'w';
    
    static final char UTIL_STRING_MARK_ENTER = 'n';
    /**
     * The "/" is written into the literal, not built from UTIL_STRING_MARK and
     * UTIL_CHAR_MARK_ICON. Changing either char constant leaves this string as it is. The same
     * applies to "/v" below.
     */
    static final String UTIL_STRING_MARK_ICON = "/i";
    static final String UTIL_STRING_MARK_VARIABLE = "/v";
    /**
     * Fixed at 3, and it is compiled into this class as a constant.
     */
    static final int WEAPON_CANUSE_MAX = 3;
    /**
     * The ids are declared out of numeric order: fog 0, snow 1, rain 2. They cover 0 to 2 with no
     * gaps.
     */
    public static final int WEATHER_FOG = 0;
    public static final int WEATHER_RAIN = 2;
    public static final int WEATHER_SNOW = 1;

    /**
     * This is a compile-time constant, so it is inlined into other classes just like the offsets
     * above. The byte type limits it to -128 to 127.
     */
    public static final byte clientCamp = 1;

    /**
     * Gift and weapon messages share the point (80, 240) and the offset 17. Pet and skill messages
     * share (80, 220), but pet uses offset 15 and skill uses 17.
     */
    static final int s_messageGiftPaintOffsetY = 17;
    static final int s_messageGiftPaintX = 80;
    static final int s_messageGiftPaintY = 240;
    static final int s_messagePetPaintOffsetY = 15;
    static final int s_messagePetPaintX = 80;
    static final int s_messagePetPaintY = 220;
    static final int s_messageSkillPaintOffsetY = 17;
    static final int s_messageSkillPaintX = 80;
    static final int s_messageSkillPaintY = 220;
    static final int s_messageWeaponPaintOffsetY = 17;
    static final int s_messageWeaponPaintX = 80;
    static final int s_messageWeaponPaintY = 240;

    static BattleAction activeMenu;
    /**
     * These four fields are shorts, so a coordinate or offset outside -32768 to 32767 cannot be
     * stored without wrapping.
     */
    static short eventX;
    static short eventY;
    static short shakeX;
    static short shakeY;
    static int flashTimer;
    /**
     * Starts null, like every field here without an initializer. Object fields default to null,
     * ints to 0 and booleans to false.
     */
    static byte[] byteCache;
    static short[] scriptWaits;
    static int[][][] stageTable;
    static int[][][][] intTable4;
    static int eventId;
    static ItemNode cardPile;
    static ItemNode listHeadB;
    static ItemNode listHeadC;
    static int[] cardStats;
    static byte[] flagStates;
    static byte[] counters3;
    static byte battleMode2;
    static int barValue;
    static int barTarget;
    static DataInputStream animStream;
    static int[][] levelKeys;
    static int[][][] levelExtras;
    static int[][] dataPanels;
    static int[][] dataRows;
    static int[][] dataCols;
    static int[][] dataMeta;
    static String[][] dataLabels;
    static String[][] dataTags;
    static int[][][] dataGrids;
    static boolean mapFlag;
    static ISocial snsUtil;
    static UiWindow leftPanel=null;
    public static Layer leftButton;
    public static Layer rightButton;
    static Layer upButton;
    static Layer downButton;
    static Layer okButton;
    static Layer cancelButton;
    public static Layer panelFrame;
    public static Layer frameOverlay;
    public static Layer footerButton;
    public static GameImage uiSheet;
    public static Layer frameBackdrop;
    public static Layer[] frames;
    static GameImage background2;
    public static Layer panelDrawer;
    public static GameImage[] iconImages2;
    public static Layer[] iconSprites;
    public static GameImage helpImage;
    public static Layer bottomPanel;
    static int[][] levelGrid;
    static int[][] levelGrid2;

    public static SlotRepositories screenManager=null;
    public static CommandRepository commandHandler=null;
    static UiWindow activeScene=null;
    public static UiWindow eventQueue=null;
    public static UiWindow bottomBar=null;
    public static UiWindow mainScene=null;
    static UiWindow gameScene=null;
    static UiWindow childPanel=null;
    static UiWindow secondaryMenu=null;
    static UiWindow hudPanel=null;
    public static UiWindow dataSelectScreen=null;
    static Layer fallbackUnit=null;
    /**
     * Starts at -1, which is not a valid array index. Using it as an index before it is reassigned
     * throws ArrayIndexOutOfBoundsException. pendingIndex3 below starts the same way.
     */
    static int pendingIndex2=-1;
    /**
     * Holds 13 entries, indices 0 to 12. Every entry is null until it is filled.
     */
    public static ItemNode[] slots=new ItemNode[13];
    static int spawnIndex=0;
    static int pendingIndex3=-1;
    static int panelY=0;
    public static GameGraphics graphics=null;
    static int tickCounter=0;
    static int loadCounter=0;
    static int stepIndex=0;
    static int stepCount2=0;
    static int[] slotBuf=null;
    static int[] slotBuf2=null;
    static byte[] tileBuf=null;
    static int[] tileIndex=null;
    static int[] rowBuf=null;
    static int[] colBuf=null;
    static int[] hpBuf=null;
    static int[] mpBuf=null;
    static short[] posX=null;
    static short[] posY=null;
    static short[] sizeX=null;
    static short[] sizeY=null;
    /**
     * Starts at -1, which is not a valid array index, unlike most of the int fields around it,
     * which start at 0.
     */
    static int lastSlot=-1;
    static int stageIndex2=0;
    static int layerCount=0;
    /**
     * This array and the eight that follow all have length 10 and are created when the class
     * loads. An index that is valid for one is valid for all of them only while their lengths stay
     * equal.
     */
    static int[] baseValues=new int[10];
    static byte[] isCounter=new byte[10];
    static byte[] isAlive=new byte[10];
    static byte[] isCritical=new byte[10];
    static byte[] slotFlagsD=new byte[10];
    static byte[] slotFlagsE=new byte[10];
    static int[] attackBonus=new int[10];
    static int[] defenseBonus=new int[10];
    static byte[] slotFlagsF=new byte[10];
    
    
    /**
     * All table references start out null. Indexing any of them before a value is assigned throws
     * NullPointerException.
     */
    public static int classTable[][]=null;
    
    public static int itemTable[][]=null; 
    
    public static int eventTable[][] = null;
    
    
    public static int  spawnTable[][] = null;
    
    public static int  routeTable[][] = null;
    
    public static int[][] bonusTable3 = null;
    
    
    
    
    public static int cardTable[][] = null;
    
	public static int costTable2[][] = null;
    public static int[][] rewardTable;
    public static int[][] dropTable;
    public static int[][] skillTable;
    public static int[][] petTable;
    public static int[][] weaponTable;
    public static int[][] giftTable;
    public static int[][] upgradeTable;
    public static int[][] shopTable;
    public static int[][] questTable;
    public static int[][] rankTable;
    public static int[][] expTable;
    public static int[][] priceTable;
        
    
    
    static int[][][] frameData;
    static int[] dirtyFlags;
    static int[] keyCodes;
    static int[][] extraCells;
    public static DataPack[] dataRecords;
    public static DataPack[] battlePanels;
    public static DataPack[] menuPanels;
    static int itemCount2;
    static int[][] dataCodes;
    static int[][] dataIndexes;
    static int[][] dataOffsets;
    static int[][] bonusTable;
    static String[][] dataNames;
    static String[][] dataKeys;
    static int[][][] dataBlocks;
    static int curFrameIndex;
    static boolean paused2;
    static String[][] dialogTexts;
    public static long lastTickTime=0L;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static int actionCounter=0;
    static long sessionStartTime;
    static byte gameState = 0;
    static byte currentKey;
    static byte nextScreen;
    static byte subPhase;
    static int phase2;
    static int[] flagTable2;
    static Layer[] currentScreen;
    static GameImage[] buttonImages;
    static GameImage[][] buttonGrid;
    static boolean[] buttonEnabled;
    public static GameImage numberImage;
    static GameImage[] fontCache;
    public static GameImage psImage;
    static GameImage smallFont;
    static GameImage bigFont;
    public static Layer iconSprite;
    static Layer[] dialogStack;
    public static Layer numberSprite;
    static Layer prevScreen;
    static Layer nextScreen2;
    static int pendingScreenId;
    public static GameImage centerImage;
    static GameImage centerOkButton;
    static GameImage backgroundImage;
    public static Layer[] bgSprites;
    public static GameImage uiImage;
    public static GameImage infoFont;
    public static GameImage iconFont;
    static int frontCount;
    static int backCount;
    static Layer[] fieldButtons;
    public static Layer[] players;
    static GameImage background;
    static Layer battleOverlay;
    static Layer hoverWidget;
    static String playerTitle;
    static String userId;
    static String userToken;
    static Layer[] effectSprites;
    static int effectSpriteCount;
    static Layer[] portraitSprites;
    public static String errorMessage;
    static String statusText2;
    public static Exception lastException;
    public static int retryCount;
    static int lastKeyCode;
    static long lastLoadTime;
    static long dispatchTime;
    static boolean barActive;
    public static boolean loadingDone;
    public static boolean gamePaused;
    public static boolean quitRequested;
    public static boolean coverActive;
    public static byte screenMode;
    public static int selectedIndex;
    public static UiWindow overlayWindow;
    public static int[][] statTable;
    static String[] menuLabels;
    static String[] menuHints;
    static int[][] menuLayout;
    static int[][] menuValues;
    static int[][] menuLimits;
    public static int[][] heroTable;
    static String[] heroNames;
    static String[] heroDescriptions;
    public static int[][] petStatTable;
    public static String[] petNames;
    public static String[] petDescriptions;
    static int[][] equipStats;
    static int[][] equipCosts;
    static int[] equipIds;
    static int[][] taskTable;
    static String[] taskNames;
    static String[] taskDescriptions;
    static int[][] achieveTable;
    static int[][] achieveRewards;
    static int[] achieveIds;
    public static int[][] cardStatTable;
    public static String[] cardNames;
    public static String[] cardDescriptions;
    static int[][] stageRewards;
    static int[][] stageCosts;
    static int[] stageIds;
    static String[] stageNames;
    static int[] stageFlags;
    static int stageTotal;
    static int[][] mapTable;
    static String[] mapNames;
    static String[] mapDescriptions;
    static int[][] mapLinks;
    static int[][] mapCosts;
    static int[] mapIds;
    static int[][] npcTable;
    public static int npcCount;
    static boolean menuOpen;
    static boolean menuLocked;
    static boolean dialogOpen;
    public static Popup messagePopup;
    static Popup confirmPopup;
    public static Popup tipPopup;
    public static boolean onlineMode;
    static String serverMessage;
    static boolean loginDone;
    static long loginTime;
    public static String playerName;
    public static boolean newPlayer;
    public static int[] teamSlots;
    public static int[] teamLevels;
    public static int teamSize;
    static boolean autoBattle;
    static boolean fastBattle;
    public static int gold;
    public static int gems;
    public static int stamina;
    public static int maxStamina;
    static int staminaTimer;
    static Layer staminaBar;
    static int rankScore;
    static int rankIndex;
    static int rankTotal;
    static boolean rankLoaded;
    public static boolean rankOpen;
    static boolean chatOpen;
    static boolean chatLoaded;
    static long chatTime;
    static byte[] sendBuffer;
    static byte[] receiveBuffer;
    static boolean sending;
    public static boolean receiving;
    static int[] inputKeys;
    static int inputIndex;
    static int inputLength;
    static int inputCursor;
    static int inputMode;
    static int scrollX;
    static int scrollY;
    static int scrollMax;
    static int scrollStep;
    static int touchX;
    static int touchY;
    static int touchState;
    static boolean dragging;
    static int dragDistance;
    public static int frameCount;
    public static int fps;
    static boolean showFps;
    public static boolean debugMode;
    static String versionText;
    public static int screenWidth;
    public static int screenHeight;
    public static int[] clipRect;
    public static boolean fullScreen;
    static String[] helpTexts;
    static int[] helpPages;
    static Layer helpArrow;
    static GameImage helpBackground;
    public static String channelId;
    static int[] shopPrices;
    static int[] shopItems;
    static int shopIndex;
    static Layer shopCursor;
    static byte[] shopFlags;
    static int shopPage;
    public static int shopTotal;
    static int[] bagItems;
    static int bagIndex;
    static int bagPage;
    static int bagCount;
    static Layer[] bagIcons;
    static Layer[][] bagGrid;
    public static Layer[] equipIcons;
    static int equipIndex;
    static int targetIndex;
    static int targetCount;
    static int targetTimer;
    static boolean targetLocked;
    static int comboCount;
    static int comboTimer;
    static int maxCombo;
    static int hitCount;
    static boolean bossStage;
    static boolean bossDefeated;
    public static boolean stageCleared;
    static String stageTitle;
    static int stageTimer;
    static int stageTimeLimit;
    static boolean timeUp;
    static boolean stageFailed;
    static int[] starRatings;
    static int reviveCount;
    static int reviveCost;
    static int reviveTimer;
    static int[] killCounts;
    static int killTotal;
    public static int enemyCount;
    static int enemyIndex;
    static int enemyTimer;
    static boolean waveActive;
    static int waveIndex;
    static int[][] waveTable;
    static int waveCount;
    public static int[] waveEnemies;
    static int waveTimer;
    static boolean tutorialActive;
    static int tutorialStep;
    static int tutorialTimer;
    static int tutorialX;
    static int tutorialY;
    static int tutorialIndex;
    static int[] tutorialFlags;
    static int[] tutorialSteps;
    static int tutorialCount;
    static boolean tutorialDone;
    static boolean tutorialSkipped;
    static int guideIndex;
    public static int guideStep;
    static int guideX;
    static int guideY;
    static int guideWidth;
    static int guideHeight;
    static int guideTimer;
    static int guideFrame;
    /**
     * Vector's methods are synchronized. rewardList is an ArrayList, which is not.
     */
    static Vector messageQueue;
    public static GameImage loginImage;
    public static GameImage logoImage;
    public static Layer loginButton;
    public static Layer logoSprite;
    public static byte loginState;
    static boolean loginFailed;
    static int loginTimer;
    static int loginRetries;
    static int loginStep;
    public static boolean loggedIn;
    static boolean registering;
    static boolean accountLoaded;
    static boolean accountSaved;
    static String accountName;
    static boolean payPending;
    static int payAmount;
    static int payItem;
    static int payResult;
    static boolean payDone;
    static boolean payFailed;
    static boolean payCanceled;
    static String[] payTexts;
    public static GameImage payImage;
    static boolean mailOpen;
    static boolean mailLoaded;
    static int mailIndex;
    static int mailCount;
    static boolean mailRead;
    static ItemNode mailList;
    public static GameImage mailImage;
    public static GameImage friendImage;
    public static int friendCount;
    public static boolean[] friendOnline;
    public static boolean[] friendSelected;
    public static int friendIndex;
    public static boolean friendLoaded;
    public static int friendPage;
    public static int friendPageCount;
    static Layer[] friendIcons;
    public static int[][] friendStats;
    public static String[] friendNames;
    public static String[] friendIds;
    static int arenaIndex;
    static boolean arenaOpen;
    static int arenaRank;
    static int arenaPoints;
    static int arenaTimes;
    public static String arenaOpponent;
    static int arenaTimer;
    public static int arenaResult;
    static boolean arenaLoaded;
    static boolean arenaWon;
    static boolean arenaLost;
    public static int vipLevel;
    static int vipExp;
    static int vipMaxExp;
    public static boolean signedIn;
    public static boolean firstCharge;
    public static boolean monthCard;
    public static boolean growthFund;
    public static boolean dailyGift;
    public static boolean onlineGift;
    static short giftTimer;
    static boolean giftReady;
    public static boolean activityOpen;
    public static boolean activityLoaded;
    public static boolean noticeShown;
    public static boolean updateChecked;
    public static boolean rateShown;
    public static boolean shareDone;
    static boolean shareLoaded;
    static int shareTimer;
    static int shareCount;
    static int[] shareRewards;
    static String shareText;
    static boolean inputActive;
    static boolean inputDone;
    static int inputMaxLength;
    static int inputType;
    static StringBuffer inputBuffer;
    public static int lotteryIndex;
    public static int lotteryCount;
    public static int lotteryResult;
    static boolean lotteryRunning;
    static int[] lotteryItems;
    static boolean weatherActive;
    static boolean rainActive;
    static boolean snowActive;
    static int weatherType;
    static int weatherTimer;
    static int windSpeed;
    static int fogOffset;
    static int rainOffset;
    static boolean shakeActive;
    static int[] shakeOffsets;
    static boolean flashActive;
    static boolean fadeIn;
    static boolean fadeOut;
    static boolean transitionActive;
    static boolean transitionDone;
    static int fadeAlpha;
    static int fadeStep;
    static int transitionTimer;
    static int transitionType;
    static int transitionTarget;
    static int[] fadeColors;
    static boolean textScrolling;
    static String scrollText;
    static int[] textOffsets;
    static int textLines;
    public static int textPage;
    static boolean textVisible;
    static boolean textDone;
    static boolean choiceOpen;
    static boolean choiceMade;
    static boolean skipRequested;
    static boolean autoPlay;
    public static boolean musicOn;
    public static boolean effectsOn;
    static int musicIndex;
    static int musicVolume;
    static int effectVolume;
    static String musicPath;
    static String effectPath;
    static int loopCount;
    static boolean musicPlaying;
    static int soundEffectIndex;
    static boolean soundEffectPlaying;
    public static int volumeLevel;
    static String[] soundFiles;
    public static String soundFile;
    static GameImage cursorImage;
    static Layer cursorSprite;
    static GameImage[] arrowImages;
    static Layer[] arrowSprites;
    public static GameImage titleImage;
    public static Layer titleSprite;
    static GameImage menuImage;
    static Layer menuSprite;
    static GameImage tabImage;
    static Layer tabSprite;
    public static Layer okSprite;
    public static Layer cancelSprite;
    public static Layer closeSprite;
    public static Layer backSprite;
    public static Layer[] tabSprites;
    public static GameImage starImage;
    public static Layer starSprite;
    public static GameImage coinImage;
    public static Layer coinSprite;
    public static GameImage gemImage;
    public static Layer[] gemSprites;
    public static GameImage hpImage;
    public static Layer[] hpSprites;
    public static GameImage mpImage;
    public static Layer mpSprite;
    public static Layer[] mpSprites;
    public static GameImage expImage;
    public static Layer expSprite;
    public static GameImage levelImage;
    public static Layer levelSprite;
    static int[] effectTimers;
    static int effectX;
    static int effectY;
    static int effectFrame;
    static int effectStep;
    static boolean effectVisible;
    public static int effectType;
    static int effectWidth;
    static int effectHeight;
    static int effectSpeed;
    public static int effectLayer;
    static int heroX;
    static int heroY;
    static int heroFrame;
    static int heroAction;
    static int heroDir;
    static int heroSpeed;
    static int heroHp;
    static int heroMaxHp;
    static int heroMp;
    static int heroMaxMp;
    static int heroAttack;
    static int heroDefense;
    static int heroLevel;
    static int heroExp;
    static int heroMaxExp;
    static int heroState;
    static int heroTimer;
    static int heroTarget;
    static int heroSkill;
    static int heroCooldown;
    static int heroCombo;
    static Effect[] hitEffects;
    static Effect[] missEffects;
    static Effect[] critEffects;
    static Effect[] healEffects;
    static Effect[] buffEffects;
    static Effect[] debuffEffects;
    static Effect[] fireEffects;
    static Effect[] iceEffects;
    static Effect[] thunderEffects;
    static Effect[] poisonEffects;
    static Effect[] windEffects;
    static Effect[] earthEffects;
    static Effect[] lightEffects;
    static Effect[] darkEffects;
    static Effect[] bloodEffects;
    static Effect[] dustEffects;
    static Effect[] sparkEffects;
    static Effect[] smokeEffects;
    static Effect[] explosionEffects;
    static Effect[] shieldEffects;
    static Effect[] auraEffects;
    static Effect[] reviveEffects;
    static Effect[] levelUpEffects;
    public static Effect[] skillEffects;
    static Effect[] petEffects;
    static Effect[] weaponEffects;
    static boolean effectsPaused;
    static Effect[] weatherEffects;
    static boolean weatherPaused;
    static String tipText;
    static int tipTimer;
    static int[] tipColors;
    static int tipIndex;
    static String tipTitle;
    static boolean tipVisible;
    static boolean tipLocked;
    static boolean tipClosed;
    static String hintText;
    static int hintTimer;
    static StringBuffer lineBuffer;
    static StringBuffer wordBuffer;
    static StringBuffer nameBuffer;
    static StringBuffer valueBuffer;
    static StringBuffer messageBuffer;
    static StringBuffer logBuffer;
    static int logCount;
    static int[] lineStarts;
    static int[] lineEnds;
    static int[] lineColors;
    static int[] lineWidths;
    static int[] wordStarts;
    static int[] wordEnds;
    static int[] iconPositions;
    static int[] iconIds;
    /**
     * This field is private, so only this class can read or change it. rankValues below is the
     * same.
     */
    private static int[] valueSlots;
    static int valueCount;
    static int[] snowX;
    static int[] snowY;
    static int[] snowSpeedX;
    static int[] snowSpeedY;
    static int[] snowTypes;
    static int[] fogX;
    static int[] fogY;
    static int[] fogSpeeds;
    static int[] fogTypes;
    static int[] rainX;
    static int[] rainY;
    static int[] rainSpeeds;
    /**
     * This array and rainStates below are bytes, so each element holds -128 to 127.
     */
    static byte[] rainTypes;
    static byte[] rainStates;
    static int rainCount;
    static boolean rainVisible;
    public static int[] questIds;
    static boolean[] questDone;
    static int questIndex;
    static String[][] questTexts;
    static int[] questRewards;
    static int questCount;
    public static String[][] storyTexts;
    static String[] storyTitles;
    static boolean storyPlaying;
    static int storyIndex;
    static int[] storyFlags;
    public static int[][] storyTable;
    static boolean storyDone;
    static int storyTimer;
    static int[] storyScenes;
    static String smsCode;
    static String[] smsTexts;
    /**
     * These are blank finals. Java requires each one to be assigned exactly once in a static
     * initializer. Only the array reference is fixed; its elements can still be overwritten.
     */
    static final String[] PROMPT_TEXTS;
    static final String[] TITLE_TEXTS;
    static final String[] BUTTON_TEXTS;
    static final String[] ERROR_TEXTS;
    static int smsIndex;
    static int smsState;
    static int smsTimer;
    static int smsPrice;
    static int[] smsPrices;
    public static int smsResult;
    static Vector smsQueue;
    static int noticeIndex;
    static int noticeCount;
    static int noticeTimer;
    static UiWindow noticeWindow;
    static Vector noticeList;
    static Vector eventList;
    static int eventCount;
    static StringBuffer eventBuffer;
    static boolean eventPending;
    static GameImage noticeImage;
    static Layer noticeSprite;
    public static boolean hasNotice;
    /**
     * Each element is a short, so it holds -32768 to 32767. A larger int cast into it wraps around
     * to a negative number.
     */
    public static short[] itemCounts;
    private static int[] rankValues;
    static byte rankState;
    public static int[][][] rankHistory;

}
