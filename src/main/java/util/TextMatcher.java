/*
 * A static check that a recognized utterance equals a configured command, compared as one joined
 * string.
 */
package util;

/**
 * Matches what the user said against a command made of a word and a phrase.
 */
public final class TextMatcher {

    private TextMatcher() {
    }

    /**
     * True when the spoken text equals, ignoring case, word + separator + phrase.
     */
    public static boolean matches(String word, String separator, String phrase, String spoken) {
        // For example, word "allume", separator " " and phrase "salon" match "Allume salon"; a
        // doubled space does not match, and a null spoken throws.
        return spoken.equalsIgnoreCase(word + separator + phrase);
    }
}
