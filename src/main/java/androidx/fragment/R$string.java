/*
 * Exposes one string resource ID as a constant, held in a class that cannot be instantiated.
 */
package androidx.fragment;

public final class R$string {
    private R$string() {}

    public static final int status_bar_notification_info_overflow = 0x7f0f00aa;
}
