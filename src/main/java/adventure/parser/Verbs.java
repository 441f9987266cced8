/*
 * Supplies the fixed upper-case verb words as static methods, and builds the verb menu from nine
 * of them.
 */
package adventure.parser;

import java.util.ArrayList;

public class Verbs
{
    public Verbs()
    {

    }

    public static String closeVerb() {
        return "CLOSE";
    }

    public static String giveVerb() {
        return "GIVE";
    }

    /**
     * List contains compares exactly and case-sensitively, unlike the parser's compareToIgnoreCase
     * checks. Only the nine words in allVerbs are accepted.
     */
    public static boolean isVerb(String s) {
        return allVerbs().contains(s);
    }

    public static String lookVerb() {
        return "LOOK";
    }

    public static String openVerb() {
        return "OPEN";
    }

    public static String pullVerb() {
        return "PULL";
    }

    public static String pushVerb() {
        return "PUSH";
    }

    public static String readVerb() {
        return "READ";
    }

    public static String takeVerb() {
        return "TAKE";
    }

    public static String talkVerb() {
        return "TALK";
    }

    public static String useVerb() {
        return "USE";
    }

    public static String walkVerb() {
        return "WALK";
    }

    /**
     * Builds a new list on each call, so changes by a caller never reach later calls. Its order is
     * the verb menu's order.
     */
    public static ArrayList<String> allVerbs() {
        ArrayList<String> verbs = new ArrayList<>();
        verbs.add(walkVerb());
        verbs.add(lookVerb());
        verbs.add(takeVerb());
        verbs.add(openVerb());
        verbs.add(closeVerb());
        verbs.add(pushVerb());
        verbs.add(pullVerb());
        verbs.add(readVerb());
        verbs.add(useVerb());
        return verbs;
    }
}
