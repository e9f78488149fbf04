/*
 * Process-wide static state with no instance fields; h0 stays null until some caller assigns an
 * executor, and i0 starts at 0.
 */
package n3;

import java.util.concurrent.ExecutorService;

/**
 * Shared release executor of audio tracks (MultiActionTask kind 18): g0 guards it, i0 counts the
 * pending releases, h0 is the executor.
 */
public final class J_2 {
    public static final Object g0 = new Object();
    public static ExecutorService h0;
    public static int i0;
}
