/*
 * Pairs a matched item with its score and the text used to break ties when sorting. The score
 * stays mutable so that merging can add to it.
 */
package ch.elvinix.florapp.filter;

public final class MatchInfo {
    public final Object item;
    public float matchStrength;
    public final String text;

    public MatchInfo(Object item, float matchStrength, String text) {
        this.item = item;
        this.matchStrength = matchStrength;
        this.text = text;
    }
}
