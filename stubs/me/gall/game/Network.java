// Stand-in for the analytics service: every event only logs its name.
package me.gall.game;

public class Network {
    /** Event names per expedition step (ExpeditionController.stepIndex, 0-2). */
    public static String[] closeEvents = {"Expedition_Close_1", "Expedition_Close_2", "Expedition_Close_3"};
    public static String[] payEvents = {"Expedition_Pay_1", "Expedition_Pay_2", "Expedition_Pay_3"};
    public static String[] declineEvents = {"Expedition_Decline_1", "Expedition_Decline_2", "Expedition_Decline_3"};

    public static void send(String event) {
        System.out.println("event: " + event);
    }

    public static void sendCheckin(int days) {
        send("Checkin");
    }

    public static void cancel(int job) {
        send("Cancel");
    }

    public static void logGemPurchase() {
        send("GemPurchase");
    }

    public static void logGoldPurchase() {
        send("GoldPurchase");
    }

    public static void reportUpgrade() {
        send("Upgrade");
    }

    public static void reportEnhance() {
        send("Enhance");
    }

    /** Nothing is queued, so there is nothing to send. */
    public static void sync() {
    }

    public static void flush() {
    }
}
