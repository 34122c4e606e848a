/*
 * Ranks items against a free-text filter. normalize trims and lowercases text, filters its NFD
 * form through the diacritical marks pattern and keeps only a-z, digits and whitespace.
 * splitFilter turns a normalized filter into whitespace-separated terms. match(text, terms) scores
 * one normalized text: every term has to be found, in order, within successive words, and hits at
 * the start of a word, hits covering most of a word and hits in earlier words score more. The
 * generic match, and HostFilter, collect MatchInfo records, order them with sortMatches and unwrap
 * them with getItems.
 */
package ch.elvinix.florapp.filter;

import ch.elvinix.florapp.util.extension.StringKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public abstract class Filter {
    public static final Pattern whitespacePattern = Pattern.compile("\\s+");
    /**
     * This runs after lowercasing, so it strips every character outside a-z, 0-9 and whitespace,
     * including punctuation and any letter the NFD step leaves as non-ASCII.
     */
    public static final Pattern unimportantCharactersPattern = Pattern.compile("[^a-z0-9\\s]");

    /**
     * Keeps the list order, so calling sortMatches first yields the items best match first.
     */
    public static ArrayList<Object> getItems(ArrayList<MatchInfo> matches) {
        ArrayList<Object> items = new ArrayList<>(matches.size());
        for (MatchInfo match : matches) {
            items.add(match.item);
        }

        return items;
    }

    /**
     * Returns 1.0 with no terms, and 0 for empty text or when any term goes unmatched. All terms
     * share one scan position, so each term must be found in a word after the one the previous
     * term matched: against "rosa canina", the terms "canina rosa" score 0.
     */
    public static float match(String text, List<String> terms) {
        if (terms.isEmpty()) {
            // no filter, everything matches
            return 1.0f;
        }

        int textLength = text.length();
        if (textLength == 0) {
            // no text, but filter
            return 0.0f;
        }

        float weight = 1.0f;
        float matchStrength = 0.0f;
        // Weight drops by 0.1 for every word examined, at most nine times, so it floors near 0.1
        // and hits in later words add less.
        int maxWeightReductions = 9;
        int weightReductions = 0;

        int fromIndex = 0;

        for (String term : terms) {
            int termLength = term.length();
            boolean match = false;

            // Beyond maxIndex the term can no longer fit in the rest of the text. The search stops
            // there, and the bound also keeps the charAt reads below inside the text.
            int maxIndex = textLength - termLength;

            while (!match && fromIndex <= maxIndex) {
                // Only the space character separates words here; normalize does not turn other
                // whitespace into spaces.
                while (fromIndex <= maxIndex && text.charAt(fromIndex) == ' ') {
                    fromIndex += 1;
                }
                int startIndex = fromIndex;
                boolean isExactWord = true;
                while (startIndex <= maxIndex && text.charAt(startIndex) != ' ') {
                    int hit = 0;
                    // Terms never contain spaces, so a comparison that reaches a space fails,
                    // which keeps each hit inside one word.
                    while (hit < termLength && text.charAt(startIndex) == term.charAt(hit)) {
                        hit += 1;
                        startIndex += 1;
                    }
                    if (hit == termLength) {
                        // Extends to the end of the word, so that searchTextLength, measured from
                        // the word start held in fromIndex, is the full length of the word.
                        while (startIndex < textLength && text.charAt(startIndex) != ' ') {
                            startIndex += 1;
                        }
                        // isExactWord stays true only when the term matched from the first letter
                        // of the word, so a prefix hit counts five times as much as a hit inside
                        // the word.
                        int multiplier = isExactWord ? 5 : 1;
                        int searchTextLength = startIndex - fromIndex;
                        // The factor is 0.5 + 0.5 * termLength / wordLength, running from 1.0 for
                        // a whole-word hit toward 0.5 as the word grows. For example, term "can"
                        // in "rosa canina": "rosa" is scanned at weight 1.0 with no hit, then
                        // "canina" at weight 0.9 gives 0.9 * 5 * (0.5 + 0.5 * 3/6) ≈ 3.375.
                        float factor = 1.0f - (1.0f - (float) termLength / searchTextLength) / 2.0f;
                        matchStrength += weight * multiplier * factor;
                        fromIndex = startIndex;
                        match = true;
                        break;
                    } else {
                        isExactWord = false;
                        // Restarts one character after the previous attempt's start, undoing the
                        // hit characters, so overlapping candidates are still found: term "ab" in
                        // "aab" misses at 0, then matches at 1.
                        startIndex += -hit + 1;
                    }
                }

                // After a word with no hit, startIndex rests on the space ending it (or past
                // maxIndex), so the next pass skips that space and tries the next word.
                fromIndex = startIndex;

                // The weight is also lowered after the matched word, so the next term is scored at
                // the reduced weight.
                if (weightReductions < maxWeightReductions) {
                    weight -= 0.1f;
                }
                weightReductions += 1;
            }

            if (!match) {
                // not all terms matched, fail
                return 0.0f;
            }
        }

        return matchStrength;
    }

    /**
     * For example, " Rosa canina L. " becomes "rosa canina l". Whitespace inside the text is not
     * collapsed.
     */
    public static String normalize(String text) {
        String normalized = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
        String noDiacritics = StringKt.getDiacriticalMarksPattern().replace(Normalizer.normalize(normalized, Normalizer.Form.NFD), "");
        return unimportantCharactersPattern.matcher(noDiacritics).replaceAll("");
    }

    /**
     * The items whose text matches the filter text, best match first; all items, in their order,
     * when the filter text has no terms.
     */
    public static <T> List<T> match(String filter, List<T> items, Function1<T, String> text) {
        // With no terms, the same list instance is returned, not a copy.
        List<String> terms = splitFilter(filter);
        if (terms.isEmpty()) {
            return items;
        }
        ArrayList<MatchInfo> matches = new ArrayList<>();
        for (T item : items) {
            String itemText = text.invoke(item);
            // Only the scored text is normalized; the raw item text goes into MatchInfo and serves
            // as the tie-breaker when sorting.
            float strength = match(normalize(itemText), terms);
            if (strength > 0.0f) {
                matches.add(new MatchInfo(item, strength, itemText));
            }
        }
        sortMatches(matches);
        ArrayList<T> result = new ArrayList<>(matches.size());
        for (MatchInfo match : matches) {
            @SuppressWarnings("unchecked") T item = (T) match.item;
            result.add(item);
        }
        return result;
    }

    public static void sortMatches(ArrayList<MatchInfo> matches) {
        // Strongest match first; equal strengths by text.
        CollectionsKt.sortWith(
                matches,
                ComparisonsKt.<MatchInfo>compareBy(
                        match -> -match.matchStrength,
                        match -> match.text
                )
        );
    }

    /**
     * A filter that normalizes to nothing, such as "  " or "?!", gives an empty list, which
     * callers treat as no filter at all.
     */
    public static List<String> splitFilter(String filter) {
        String normalized = normalize(filter);
        if (normalized.length() == 0) {
            return CollectionsKt.emptyList();
        }

        return ArraysKt.toList(whitespacePattern.split(normalized));
    }
}
