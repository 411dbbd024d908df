package me.gall.game;

import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GameImage;
import java.util.Vector;

/**
 * Holds the game's shared state in static fields. Every value set here lives as long as the class
 * stays loaded and is shared by all instances and threads. A new screen or battle sees earlier
 * values unless they are reset explicitly.
 */
public class BattleScreen extends BaseCanvas implements Runnable, GameListener {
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
    public static long lastTickTime;
    public static boolean soundOn;
    public static boolean vibrateOn;
    public static int actionCounter;
    static long sessionStartTime;
    static byte gameState;
    static byte currentKey;
    static byte nextScreen;
    static byte phaseD;
    static int phase2;
    static int[] flagTable2;
    static Layer[] currentScreen;
    static GameImage[] buttonsA;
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
    static GameImage backgroundImage;
    static GameImage iconFont;
    public static Layer[] buttons;
    public static GameImage uiExImage;
    public static GameImage uiImage;
    public static GameImage infoFont;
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
    static long dispatchTimer;
    static long lastLoadTime;
    static boolean loadingDone;
    public static boolean paused3;
    public static boolean exitRequested3;
    public static boolean loadingDone2;
    public static boolean coverActive;
    public static byte lastScreenState;
    public static int nextSceneId;
    public static Scene activeScreen;
    public static int[][] cardTable2;
    static String[] itemNames;
    static String[] itemDescs;
    static int[][] costTable;
    static int[][] itemPrices;
    static int[][] itemLevels;
    public static int[][] dropTable;
    static String[] hintTable;
    static String[] hintTableB;
    public static int[][] cardData;
    public static String[] labelsA;
    public static String[] itemNames2;
    static int[][] choiceTable;
    static int[][] levelTableB;
    static int[] lastIndexes;
    static int[][] npcData;
    static String[] npcNames;
    static String[] npcLines;
    static int[][] npcPosA;
    static int[][] npcPosB;
    static int[] npcStates;
    public static int[][] copyTable;
    public static String[] mapNames;
    public static String[] descStrings;
    static int[][] mapLayerA;
    static int[][] mapLayerB;
    static int[] mapFlags;
    static String[] aliasStrings;
    static int[] aliasIds;
    static int classIndex;
    static int[][] counters;
    static String[] monsterNames;
    static String[] defaultNames;
    static int[][] monsterDropsA;
    static int[][] monsterDropsB;
    static int[] monsterHp;
    static int[][] actionTable;
    public static int selectedMenuItem;
    static boolean bonusUnlocked;
    static boolean menuAnimating;
    static boolean canTrain;
    public static ResourceLoader helpFile;
    static ResourceLoader helpFileB;
    public static ResourceLoader currentPage;
    public static boolean actionPending;
    static String costText;
    static boolean confirmPending;
    static long lastNetTime;
    public static String lastServerReply;
    public static boolean charSelectPending;
    public static int[] cardSlots;
    public static int[] choiceState;
    public static int pageIndex;
    static boolean forceAdvance;
    static boolean allowStart;
    public static int touchX;
    public static int touchY;
    public static int lastColIndex;
    public static int lastPageIndex;
    static int hoverIndex;
    static Layer lastClickedWidget;
    static int lastTouchedIndexA;
    static int lastTouchedIndexB;
    static int lastTouchedIndexC;
    static boolean dragging;
    public static boolean canReturn;
    static boolean gateFlag;
    static boolean firstRun;
    static long byteCounter;
    static byte[] shortBuffer;
    static byte[] musicBuffer;
    static boolean autoMode;
    public static boolean hasPendingPrompt;
    static int[] pairBuffer;
    static int fadeStep;
    static int actionCount;
    static int fadeCounter;
    static int fadeMode;
    static int fadeY;
    static int maxLines;
    static int fadeWidth;
    static int fadeStart;
    static int fadeEnd;
    static int linesDrawn;
    static int screenHeight;
    static boolean fadeDone;
    static int cursorIndex;
    public static int lastSelectedSlot;
    public static int elapsedTicks;
    static boolean paused;
    public static boolean dataLoaded;
    static String inputText;
    public static int lastInput;
    public static int inputKeyA;
    public static int[] counters2;
    public static boolean hasBonus;
    static String[] logLines;
    static int[] maxCounts;
    static Layer pendingDialog;
    static GameImage dialogFont;
    public static String chatText;
    static int[] chatTimesA;
    static int[] chatTimesB;
    static int activeRow;
    static Layer activeSprite;
    static byte[] actionQueue;
    static int chatPos;
    public static int phase;
    static int[] battleParams;
    static int chatScrollA;
    static int chatScrollB;
    static int chatScrollC;
    static Layer[] units;
    static Layer[][] cellGrid;
    public static Layer[] actors;
    static int activeMask;
    static int cachedMode;
    static int slotCountC;
    static int battleSide;
    static boolean battleActive;
    static int activeCount;
    static int allyCount;
    static int enemyCount;
    static int lastStatus;
    static boolean bossFlag;
    static boolean bossMoving;
    public static boolean compact;
    static String currentMapName;
    static int contestState;
    static int menuState;
    static boolean promptVisible;

    static {
        // The static block assigns fields top to bottom. Several sizes below read the length of an
        // array assigned earlier. If one of those lines moves above the array it measures, that
        // array is still null, the block throws a NullPointerException, and class initialization
        // fails with ExceptionInInitializerError.
        frameData = new int[10][10][2];
        dirtyFlags = new int[104];
        keyCodes = new int[10];
        extraCells = new int[10][2];
        // recordLoaded, recordAttributes, recordNames, recordDescriptions and recordTitles below
        // all take their length from this array, so each has two rows. Resizing it here resizes
        // all of them, but not recordSprites.
        dataRecords = new DataPack[2];
        // panelLoaded takes its length from this array, so it gets seven flags.
        battlePanels = new DataPack[7];
        menuPanels = new DataPack[1];
        itemCount2 = 0;
        dataCodes = null;
        dataIndexes = null;
        dataOffsets = null;
        bonusTable = null;
        dataNames = null;
        dataKeys = null;
        dataBlocks = null;
        curFrameIndex = 0;
        paused2 = false;
        dialogTexts = null;
        lastTickTime = 0;
        soundOn = true;
        vibrateOn = false;
        actionCounter = 0;
        sessionStartTime = 0;
        gameState = 0;
        currentKey = 0;
        nextScreen = 0;
        phaseD = 0;
        phase2 = -1;
        flagTable2 = new int[242];
        currentScreen = null;
        buttonsA = null;
        buttonGrid = new GameImage[2][];
        buttonEnabled = new boolean[117];
        numberImage = null;
        fontCache = new GameImage[2];
        psImage = null;
        smallFont = null;
        bigFont = null;
        iconSprite = null;
        dialogStack = new Layer[2];
        numberSprite = null;
        prevScreen = null;
        nextScreen2 = null;
        pendingScreenId = -1;
        centerImage = null;
        backgroundImage = null;
        iconFont = null;
        buttons = new Layer[20];
        uiExImage = null;
        uiImage = null;
        infoFont = null;
        frontCount = 0;
        backCount = 0;
        fieldButtons = new Layer[192];
        players = null;
        background = null;
        battleOverlay = null;
        hoverWidget = null;
        playerTitle = "";
        userId = "";
        userToken = "";
        effectSprites = new Layer[8];
        effectSpriteCount = 0;
        portraitSprites = null;
        errorMessage = "";
        statusText2 = "???";
        lastException = null;
        retryCount = 0;
        lastKeyCode = -1;
        dispatchTimer = 0;
        lastLoadTime = 0;
        loadingDone = false;
        paused3 = false;
        exitRequested3 = false;
        loadingDone2 = false;
        coverActive = false;
        lastScreenState = -1;
        nextSceneId = -1;
        activeScreen = null;
        // primaryItems, secondaryItems and attributeKeys are read here, so they must already be
        // assigned when this block runs. Every table from here to hintTableB gets one row per item
        // across both lists. With 12 and 8 items, each of them has 20 rows, so one item index is
        // valid in all of them.
        cardTable2 = new int[(primaryItems.length + secondaryItems.length)][attributeKeys.length];
        itemNames = new String[(primaryItems.length + secondaryItems.length)];
        itemDescs = new String[(primaryItems.length + secondaryItems.length)];
        // These fixed widths of 25, and 10 for itemLevels, are not tied to any key list. An index
        // at or past the width throws ArrayIndexOutOfBoundsException.
        costTable = new int[(primaryItems.length + secondaryItems.length)][25];
        itemPrices = new int[(primaryItems.length + secondaryItems.length)][25];
        itemLevels = new int[(primaryItems.length + secondaryItems.length)][10];
        dropTable = new int[(primaryItems.length + secondaryItems.length)][attributeKeys.length];
        hintTable = new String[(primaryItems.length + secondaryItems.length)];
        hintTableB = new String[(primaryItems.length + secondaryItems.length)];
        // The six tables in this group all have 60 rows. The groups below use 10, 8, 7 and 20
        // rows, and the tables within each group share that count.
        cardData = new int[60][attributeKeys.length];
        labelsA = new String[60];
        itemNames2 = new String[60];
        choiceTable = new int[60][25];
        levelTableB = new int[60][25];
        lastIndexes = new int[60];
        npcData = new int[10][attributeKeys.length];
        npcNames = new String[10];
        npcLines = new String[10];
        npcPosA = new int[10][25];
        npcPosB = new int[10][25];
        npcStates = new int[10];
        copyTable = new int[8][attributeKeys.length];
        mapNames = new String[8];
        descStrings = new String[8];
        mapLayerA = new int[8][25];
        mapLayerB = new int[8][25];
        mapFlags = new int[8];
        aliasStrings = new String[7];
        aliasIds = new int[7];
        classIndex = 0;
        counters = new int[20][attributeKeys.length];
        monsterNames = new String[20];
        defaultNames = new String[20];
        monsterDropsA = new int[20][25];
        monsterDropsB = new int[20][25];
        monsterHp = new int[20];
        // Each of the 20 rows holds five values, unlike the attribute-wide rows beside it.
        actionTable = new int[20][5];
        selectedMenuItem = -1;
        bonusUnlocked = true;
        menuAnimating = false;
        canTrain = false;
        helpFile = new ResourceLoader();
        helpFileB = new ResourceLoader();
        currentPage = new ResourceLoader();
        actionPending = false;
        costText = "";
        confirmPending = false;
        lastNetTime = 0;
        lastServerReply = "";
        charSelectPending = false;
        // -1 is outside every valid index, so none of the four slots refers to an array position
        // at start.
        cardSlots = new int [] {-1,-1,-1,-1};
        choiceState = new int[4];
        // A new int array starts at zero, so this loop is what gives all four entries the starting
        // value 1.
        for (int i=0; i<4; i++) {
            choiceState[i] = 1;
        }
        pageIndex = 0;
        forceAdvance = false;
        allowStart = false;
        // -1 cannot be a valid index or an on-screen coordinate, so these touch and selection
        // fields start apart from a real position 0.
        touchX = -1;
        touchY = -1;
        lastColIndex = -1;
        lastPageIndex = -1;
        hoverIndex = -1;
        lastClickedWidget = null;
        lastTouchedIndexA = -1;
        lastTouchedIndexB = -1;
        lastTouchedIndexC = -1;
        dragging = false;
        canReturn = false;
        gateFlag = false;
        firstRun = true;
        byteCounter = 0;
        // 16 * 1024 = 16384 bytes here and 30 * 1024 = 30720 for musicBuffer. Both are allocated
        // once at class load and kept for as long as the class stays loaded.
        shortBuffer = new byte[16 * 1024];
        musicBuffer = new byte[30 * 1024];
        autoMode = false;
        hasPendingPrompt = false;
        pairBuffer = new int[1024];
        fadeStep = 0;
        actionCount = 0;
        fadeCounter = 0;
        fadeMode = 0;
        fadeY = 0;
        maxLines = 2;
        fadeWidth = 320;
        fadeStart = 0;
        fadeEnd = 0;
        linesDrawn = 0;
        screenHeight = 200;
        fadeDone = false;
        cursorIndex = 0;
        lastSelectedSlot = -1;
        elapsedTicks = 0;
        paused = false;
        dataLoaded = true;
        inputText = "";
        lastInput = 0;
        inputKeyA = 0;
        counters2 = new int[100];
        hasBonus = false;
        logLines = new String[100];
        maxCounts = new int[] {0, 0, 0};
        pendingDialog = null;
        dialogFont = null;
        chatText = "";
        chatTimesA = new int[5];
        chatTimesB = new int[5];
        activeRow = 0;
        activeSprite = null;
        actionQueue = new byte[10];
        chatPos = 0;
        phase = -1;
        battleParams = null;
        chatScrollA = 0;
        chatScrollB = -1;
        chatScrollC = -1;
        units = null;
        cellGrid = null;
        actors = null;
        activeMask = 0;
        cachedMode = 0;
        slotCountC = 0;
        battleSide = 0;
        battleActive = false;
        activeCount = 0;
        allyCount = 0;
        enemyCount = 0;
        lastStatus = -1;
        bossFlag = false;
        bossMoving = false;
        compact = false;
        currentMapName = null;
        contestState = 0;
        menuState = 0;
        hintShown = false;
        promptVisible = false;
        comboSlots = new int[4];
        comboCount = 0;
        comboTimer = 0;
        comboIndex = 0;
        tileFlags = new int[224];
        tileCount = 0;
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        scrollSpeed = 0;
        scrolling = false;
        questCount = 0;
        questProgress = new int[10][65];
        questCursor = 0;
        taskStates = new int[102];
        selectedTask = -1;
        taskDirty = false;
        frameRate = 60;
        frameCount = 0;
        tickCount = 0;
        idleTicks = 0;
        blinkTicks = 0;
        teamSlots = new int[5];
        rewardCounts = new int[3];
        selectedTeamSlot = -1;
        teamChanged = false;
        teamLocked = false;
        targetIndex = -1;
        targetRow = -1;
        targetColumn = -1;
        sourceIndex = -1;
        sourceRow = -1;
        shakeX = 0;
        shakeY = 0;
        shakeTime = 0;
        // Vector methods are synchronized, so a single add or remove on these queues is atomic
        // across threads. Compound steps, such as checking the size and then removing, still need
        // outside locking.
        messageQueue = new Vector<>();
        messageFont = null;
        messageBox = null;
        messageIcon = null;
        messageArrow = null;
        messageTimer = 0;
        messageShown = false;
        zoomLevel = 1;
        speedLevel = 1;
        speedTicks = 0;
        autoBattle = false;
        skipBattle = false;
        battleWon = false;
        battleLost = false;
        goldText = "0";
        goldChanged = false;
        shopTab = -1;
        shopItem = -1;
        shopPage = -1;
        shopOpen = false;
        shopBusy = false;
        shopRefreshed = false;
        shopLabels = new String[] {"", ""};
        shopIcon = null;
        mailOpen = false;
        mailUnread = false;
        mailIndex = -1;
        mailPage = -1;
        mailLoaded = false;
        mailList = null;
        mailText = null;
        mailTitle = null;
        mailCount = 0;
        // This reads dataRecords.length, so it depends on dataRecords having been assigned above.
        // With the two-element array, it gives two flags.
        recordLoaded = new boolean[dataRecords.length];
        panelLoaded = new boolean[battlePanels.length];
        activeRecord = -1;
        recordDirty = false;
        activePanel = -1;
        previousPanel = -1;
        // This size is fixed at two rather than taken from dataRecords.length. It only matches the
        // record count while that array stays at two.
        recordSprites = new Layer[2];
        recordAttributes = new int[dataRecords.length][attributeKeys.length];
        recordNames = new String[dataRecords.length];
        recordDescriptions = new String[dataRecords.length];
        recordCursor = 0;
        arenaOpen = false;
        arenaRank = 0;
        arenaTarget = -1;
        arenaTickets = 3;
        arenaMessage = "";
        arenaScore = 0;
        arenaWins = 0;
        arenaStarted = false;
        arenaFinished = false;
        arenaRewarded = false;
        rewardGold = 0;
        rewardExp = 0;
        rewardItem = 0;
        soundLoaded = false;
        musicLoaded = false;
        imagesLoaded = false;
        fontsLoaded = false;
        dataReady = false;
        netReady = false;
        maxProgress = 1150;
        loginShown = false;
        registerShown = false;
        noticeShown = false;
        helpShown = false;
        aboutShown = false;
        exitShown = false;
        showTips = true;
        tipsShown = false;
        tipIndex = 0;
        tipPage = 1;
        tipText = null;
        volumeText = "100";
        muted = false;
        musicOn = true;
        volume = 0;
        trackIndex = -1;
        inputBuffer = new StringBuffer();
        inputCursor = 0;
        inputLength = 0;
        inputMode = 0;
        inputActive = false;
        inputTarget = null;
        chatOpen = false;
        chatSending = false;
        chatReceived = false;
        chatChannel = 0;
        chatLines = 0;
        chatOffset = 0;
        friendIndex = -1;
        friendPage = -1;
        friendsLoaded = false;
        friendCounts = new int[3];
        guildOpen = false;
        guildLoaded = false;
        guildJoined = false;
        guildLeader = false;
        guildDirty = false;
        guildIndex = -1;
        guildPage = -1;
        guildLevel = 1;
        guildPageCount = 1;
        guildMembers = 0;
        guildName = null;
        guildRenamed = false;
        guildNotice = "";
        guildStats = new int[] {0, 0, 0, 0};
        donateCount = 0;
        donateTotal = 0;
        signedIn = false;
        signRewarded = false;
        vipShown = false;
        vipRewarded = false;
        firstPayShown = false;
        firstPayRewarded = false;
        monthCardShown = false;
        monthCardActive = false;
        payIndex = -1;
        payType = -1;
        payResult = -1;
        payAmountText = "1";
        payBalanceText = "0";
        payState = -1;
        paying = false;
        payRetry = -1;
        payConfirmed = false;
        payCount = 0;
        recordTitles = new String[dataRecords.length];
        diamondText = "0";
        payImage = null;
        payButton = null;
        tabImages = new GameImage[4];
        tabButtons = new Layer[4];
        mapImage = null;
        mapSprite = null;
        worldImage = null;
        worldSprite = null;
        cityImage = null;
        citySprite = null;
        bagImage = null;
        bagSprite = null;
        skillImage = null;
        skillSprite = null;
        menuButtons = new Layer[8];
        heroImage = null;
        heroSprite = null;
        petImage = null;
        petSprite = null;
        mountImage = null;
        mountSprites = new Layer[1];
        wingImage = null;
        wingSprites = new Layer[1];
        rankImage = null;
        rankSprite = null;
        rankSprites = new Layer[1];
        loadingImage = null;
        loadingSprite = null;
        logoImage = null;
        logoSprite = null;
        storyFlags = new int[199];
        storyIndex = 0;
        storyChapter = -1;
        storySection = -1;
        storyLine = -1;
        storyEnabled = true;
        heroHp = 0;
        heroMaxHp = 0;
        heroMp = 0;
        heroMaxMp = 0;
        heroAttack = 0;
        heroDefense = 0;
        heroSpeed = 0;
        heroCritical = 0;
        heroDodge = 0;
        heroHit = 0;
        heroLevel = 0;
        heroExp = 0;
        heroNextExp = 0;
        heroGold = 0;
        heroDiamond = 0;
        heroVip = 0;
        heroPower = 0;
        heroStamina = 0;
        heroMaxStamina = 0;
        heroSkillPoints = 0;
        heroRank = 0;
        heroHonor = 0;
        heroFame = 0;
        heroTitle = 0;
        heroMount = 0;
        heroWing = 0;
        hpBarImage = null;
        mpBarImage = null;
        expBarImage = null;
        frameImage = null;
        arrowImage = null;
        cursorImage = null;
        starImage = null;
        coinImage = null;
        gemImage = null;
        lockImage = null;
        checkImage = null;
        closeImage = null;
        okImage = null;
        cancelImage = null;
        backImage = null;
        nextImage = null;
        prevImage = null;
        titleImage = null;
        panelImage = null;
        ribbonImage = null;
        slotImage = null;
        badgeImage = null;
        levelImage = null;
        vipImage = null;
        shadowImage = null;
        glowImage = null;
        overlayShown = false;
        overlayText = null;
        overlayBlocking = false;
        noticeText = "";
        noticeScroll = 0;
        noticeImage = null;
        noticeTimer = 0;
        noticeLines = null;
        noticeNew = false;
        noticeRead = false;
        noticeClosed = false;
        statusText = "";
        statusTimer = 0;
        nameBuffer = new StringBuffer();
        passwordBuffer = new StringBuffer();
        serverBuffer = new StringBuffer();
        titleBuffer = new StringBuffer();
        contentBuffer = new StringBuffer();
        replyBuffer = new StringBuffer();
        particleSpeed = 5;
        // The particle arrays share 30 slots and the spark arrays 200, so one index addresses the
        // same element in every array of its group.
        particleX = new int[30];
        particleY = new int[30];
        particleDx = new int[30];
        particleDy = new int[30];
        particleLife = new int[30];
        particleType = new int[30];
        particleColor = new int[30];
        particleFrame = new int[30];
        particlePixels = new int[3200];
        sparkSpeed = 5;
        sparkX = new int[200];
        sparkY = new int[200];
        sparkDx = new int[200];
        sparkDy = new int[200];
        sparkLife = new int[200];
        sparkType = new int[200];
        sparkColor = new int[200];
        sparkFrame = new int[200];
        sparkSize = new int[200];
        // The drop arrays have 150 slots each, so any count used to walk them must stay at or
        // below 150.
        dropX = new int[150];
        dropY = new int[150];
        dropSpeed = new int[150];
        dropType = new byte[150];
        dropFrame = new byte[150];
        dropLimit = 20;
        dropsActive = false;
        // optionKeys must be assigned before this line runs, and rewardKeys before rewardSlots
        // below, for the same reason as the item lengths above.
        optionValues = new int[optionKeys.length];
        optionFlags = new boolean[] {false, false, false, false};
        optionPage = 1;
        helpTexts = null;
        helpTitle = null;
        helpIndex = 0;
        // serverEntries and serverNames both have 21 rows, so one server index is valid in both.
        serverEntries = new String[21][2];
        serverNames = new String[21];
        serversLoaded = false;
        selectedServer = -1;
        // None of the five -1 values is a valid server index.
        recentServers = new int[] {-1, -1, -1, -1, -1};
        rewardSlots = new int[rewardKeys.length][3];
        rewardsLoaded = false;
        rewardTotal = 0;
        rewardChoices = new int[] {-1, -1, -1};
        smsContent = "";
        // SMS payment entries, one per product: service number, price, name, prompt and channel
        smsNumbers = new String[] {"10659811002", "10659811004", "10659811002", "10659811004", "10659811008", "10659811002",
                "10659811002", "10659811002", "10659811002", "10659811002", "10659811002"};
        // All five SMS arrays hold eleven entries. Keeping them equal in length and order keeps
        // one index pointing at the same product in each, so a product must be added or removed in
        // all five at the same position.
        smsPrices = new String[] {"3000", "400", "1000", "2000", "3000", "500", "10000", "30000", "50000", "100000", "5000"};
        smsProductNames = new String[] {"\u9ec4\u94bb1088", "\u5f00\u901a\u8d8a\u7ea7\u88c5\u5907", "\u5f69\u94bb208",
                "\u5f69\u94bb468", "\u5f69\u94bb768", "\u63d0\u5347vip", "\u5f69\u94bb4088", "\u5f69\u94bb14088",
                "\u5f69\u94bb27088", "\u5f69\u94bb66666", "\u5f00\u901a\u6708\u5361"};
        smsPromptTexts = new String[] {"\u60a8\u53ea\u9700\u8981\u652f\u4ed830\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed84\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed810\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed820\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed830\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed85\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed8100\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed8300\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed8500\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed81000\u5143\u8d2d\u4e70",
                "\u60a8\u53ea\u9700\u8981\u652f\u4ed850\u5143\u8d2d\u4e70"};
        smsChannels = new String[] {"all", "all", "all", "all", "all", "all", "escrow", "escrow", "escrow", "escrow", "escrow"};
        // -1 matches no position in the SMS arrays, so no product starts selected.
        smsIndex = -1;
        smsState = 0;
        smsRetries = 0;
        smsTimer = 0;
        pixelBuffer = new int[3072];
        pixelCount = 0;
        pendingRequests = new Vector<>();
        requestCount = 0;
        requestState = -2;
        requestTimer = 0;
        requestData = null;
        responseQueue = new Vector<>();
        // The 3 is only an initial capacity; the Vector grows when more events are added.
        eventQueue = new Vector<>(3);
        eventIndex = -1;
        logBuffer = new StringBuffer();
        logEnabled = false;
        logTitle = null;
        logText = null;
        logVisible = false;
        // Both packet arrays have seven entries, so one field index fits either.
        packetHeader = new short[7];
        packetFields = new int[7];
        packetLength = 0;
        // Layout data per scene
        sceneHotspots = new int[][][] {{{5329, 46}, {0, 0, 80, 70, 2, 90, 87, 51, 160, 187, 46},
                {240, 268, 68, 48, 4, 226, 326, 52, 160, 426, 157}, {248, 150, 54, 230, -1, -1, -1, -1, -1, -1, 110},
                {248, 150, 54, 230, -1, -1, -1, -1, -1, -1, 110}, {248, 150, 54, 230, -1, -1, -1, -1, -1, -1, 110},
                {248, 150, 54, 230, -1, -1, -1, -1, -1, -1, 110}, {6, 388, 92, 52, 3, 90, 380, 53, 97, 305, 110},
                {5271, 46}},
                {{5330, 46}, {270, 430, 50, 50, 5, 265, 430, 37, 160, 310, 46},
                {228, 265, 70, 60, 5, 230, 250, 37, 160, 160, 168}, {65, 72, 68, 40, 1, 100, 120, -1, -1, -1, 74},
                {30, 132, 63, 63, 2, 82, 203, 34, 145, 283, 74}, {126, 338, 72, 54, 0, 160, 322, 47, 160, 227, 75},
                {213, 405, 104, 43, 5, 242, 390, 45, 160, 265, 74}, {264, 426, 57, 57, 5, 260, 425, 45, 160, 317, 168},
                {256, 357, 60, 70, 5, 240, 345, 42, 160, 265, 46}, {150, 330, 90, 33, 0, 190, 322, 42, 180, 215, 115},
                {9, 278, 84, 108, 3, 95, 265, 40, 160, 170, 169}, {127, 342, 65, 50, 0, 160, 325, 50, 160, 225, 96},
                {5273, 169}},
                {{5331, 46}, {270, 430, 50, 50, 5, 265, 430, 37, 160, 310, 46},
                {228, 265, 70, 60, 5, 230, 250, 37, 160, 160, 168}, {120, 79, 55, 40, 1, 153, 120, -1, -1, -1, 74},
                {28, 132, 65, 60, 2, 82, 203, 35, 145, 283, 74}, {126, 338, 72, 54, 0, 160, 322, 49, 160, 227, 75},
                {213, 405, 104, 43, 5, 242, 382, 45, 172, 250, 74}, {264, 426, 57, 57, 5, 260, 425, 45, 160, 317, 168},
                {174, 301, 78, 77, 5, 200, 295, 43, 160, 185, 46}, {100, 285, 90, 33, 0, 142, 293, 43, 160, 175, 117},
                {54, 154, 62, 56, 2, 115, 215, 41, 165, 310, 71}, {220, 330, 70, 40, 0, 250, 308, -1, -1, -1, 95},
                {5272, 71}},
                {{5332, 46}, {270, 435, 50, 50, 5, 265, 430, 37, 160, 310, 46},
                {228, 265, 70, 60, 5, 230, 250, 37, 160, 160, 168}, {10, 75, 55, 40, 1, 40, 120, -1, -1, -1, 74},
                {29, 131, 60, 60, 2, 82, 203, 33, 145, 283, 74}, {126, 338, 72, 54, 0, 160, 322, 48, 160, 227, 75},
                {213, 405, 104, 43, 5, 242, 382, 45, 172, 250, 74}, {264, 426, 57, 57, 5, 260, 425, 45, 160, 317, 168},
                {10, 313, 97, 125, 3, 107, 308, 44, 161, 188, 46}, {85, 309, 90, 33, 0, 123, 295, 44, 160, 185, 116},
                {15, 290, 97, 157, 3, 135, 300, 39, 165, 120, 170}, {11, 165, 102, 157, 2, 123, 296, 39, 165, 410, 171},
                {130, 395, 62, 45, 0, 160, 380, 36, 160, 290, 97}},
                {{5325, 46}, {5326, 46}, {5327, 46}, {5328, 46}, {213, 110, 100, 100, 4, 210, 200, 30, 146, 274, 46},
                {0, 236, 320, 174, 3, 165, 222, 31, 171, 131, 68}, {73, 175, 175, 145, 1, 160, 325, 32, 157, 400, 102},
                {5270, 46}}, {{5269, 46}},
                {{5333, 46}, {69, 428, 62, 52, 3, 140, 400, 37, 160, 305, 72},
                {230, 79, 55, 40, 1, 285, 120, -1, -1, -1, 74}, {21, 140, 60, 60, 2, 82, 203, -1, -1, -1, 74},
                {126, 338, 72, 54, 0, 160, 322, 54, 160, 227, 156}, {34, 254, 85, 56, 1, 160, 300, -1, -1, -1, 163},
                {5334, 158}}};
    }
}
