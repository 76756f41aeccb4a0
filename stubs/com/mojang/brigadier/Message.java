// Stand-in for com.mojang.brigadier.Message: a small working replacement for Mojang's brigadier, written for this project.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
