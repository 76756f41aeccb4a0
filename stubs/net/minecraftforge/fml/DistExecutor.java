// Stand-in for net.minecraftforge.fml.DistExecutor: a plain replacement for the game class, written for this project.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** The stand-in is one JVM holding both sides, and it counts as the client. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == Dist.CLIENT) toRun.get().run();
    }
}
