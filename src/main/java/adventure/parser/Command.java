package adventure.parser;

import java.util.Objects;

/**
 * A verb, a noun and an optional object. As a map key it ignores case, and a missing object equals
 * an empty one.
 */
public class Command
{
    private String verb;
    private String noun;
    private String object;

    public Command(String verb, String noun)
    {
        this(verb, noun, null);
    }

    public Command(String verb, String noun, String object)
    {
        this.verb = verb;
        this.noun = noun;
        this.object = object;
    }

    private static String key(String s) {
        return s == null ? "" : s.toUpperCase();
    }

    public String getVerb() {
        return verb;
    }

    public String getNoun() {
        return noun;
    }

    public String getObject() {
        return object;
    }

    /**
     * The command as the player chose it, e.g. "USE KEY WITH DOOR".
     */
    public String getText() {
        String text = verb + " " + noun;
        return key(object).isEmpty() ? text : text + " WITH " + object;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Command)) {
            return false;
        }
        Command c = (Command) o;
        return key(verb).equals(key(c.verb)) && key(noun).equals(key(c.noun)) && key(object).equals(key(c.object));
    }

    @Override
    public int hashCode() {
        return Objects.hash(key(verb), key(noun), key(object));
    }
}
