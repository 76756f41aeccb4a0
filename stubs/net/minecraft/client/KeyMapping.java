// Stand-in for net.minecraft.client.KeyMapping: a plain replacement for the game class, written for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private int clickCount;

    /**
     * Only the name is kept; context, type, key and category are ignored.
     */
    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int key, String category) {
        this.name = name;
    }

    /** Pops one queued press. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    // Stand-in extra: queues one press, as the keyboard handler would.
    public void queuePress() {
        clickCount++;
    }

    @Override
    public String toString() {
        return name;
    }
}
