// Stand-in for com.mojang.brigadier.suggestion.Suggestions: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.TreeSet;

public class Suggestions {
    private final List<String> list;

    /** Keeps the texts sorted case-insensitively, without duplicates. */
    public Suggestions(List<String> texts) {
        TreeSet<String> sorted = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        sorted.addAll(texts);
        this.list = List.copyOf(sorted);
    }

    /** The suggested texts (plain strings here, not Suggestion objects). */
    public List<String> getList() {
        return list;
    }
}
