package unnamed;

/**
 * The resource ids the sleep detection page reads, by the names it uses.
 */
public final class JLR {
    private JLR() {
    }

    public static final class string {
        public static int sleep_monitor = R.string.sleep_monitor;
        public static int next_day = R.string.next_day;
        public static int start_time = R.string.start_time;
        public static int end_time = R.string.end_time;
        public static int sleep_goal = R.string.sleep_goal;
        public static int sleep_goal_too_short = R.string.sleep_goal_too_short;

        private string() {
        }
    }
}
