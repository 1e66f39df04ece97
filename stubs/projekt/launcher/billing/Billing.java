package projekt.launcher.billing;

/**
 * Stand-in for the app store's billing service, which can't be had here: no purchase can be made,
 * so it answers unpaid. Only a test's own call sets it paid.
 */
public final class Billing {

    private static boolean paid;

    public static boolean isPaid() {
        return paid;
    }

    /** For tests only. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
