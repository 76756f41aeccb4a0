// Stand-in for com.mojang.brigadier.arguments.ArgumentType: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This stub has only parse; brigadier's interface also has listSuggestions and getExamples.
 */
public interface ArgumentType<T> {
    /** Reads this argument from the reader's cursor; leaves the cursor just after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
