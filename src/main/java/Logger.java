/** Debug output. */
public final class Logger {
    private Logger() {
    }

    /**
     * Prints the message as one standard-output line; a null message prints "null".
     */
    public static void log(String message) {
        System.out.println(message);
    }
}
