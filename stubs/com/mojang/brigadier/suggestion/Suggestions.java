// Stand-in for com.mojang.brigadier.suggestion.Suggestions: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    /**
     * The texts are dropped, so nothing can read the suggestions back.
     */
    public Suggestions(List<String> texts) {
    }
}
