package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's native core (C++ reached through JNI), which is not in this repository.
 * The shadows in this package replace the project's native methods; each call they receive is
 * recorded here, in one journal that the start and the tests read.
 */
public final class Core {
    /** One native call: the method's name and its arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args).replaceFirst("^\\[(.*)\\]$", "($1)");
        }
    }

    private static final List<Call> journal = new ArrayList<>();
    private static final Set<String> doneNotifications = new HashSet<>();

    private Core() {}

    public static synchronized void record(String name, Object... args) {
        journal.add(new Call(name, args));
    }

    /** Every call so far, in order. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(journal);
    }

    /** The calls of one native method, in order. */
    public static synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : journal)
            if (call.name.equals(name))
                found.add(call);
        return found;
    }

    /** The host's part: marks a notification (identifier and base) as one the core is done with. */
    public static synchronized void markNotificationDone(String identifier, String base) {
        doneNotifications.add(identifier + "\n" + base);
    }

    static synchronized boolean isNotificationDone(String identifier, String base) {
        return doneNotifications.contains(identifier + "\n" + base);
    }

    public static synchronized void reset() {
        journal.clear();
        doneNotifications.clear();
    }
}
