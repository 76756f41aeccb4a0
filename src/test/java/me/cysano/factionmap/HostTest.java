package me.cysano.factionmap;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import example.ExampleHost;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod in the example host, in a fresh game folder, for each test. */
public abstract class HostTest {

    /**
     * JUnit gives each test its own empty folder, so config and saved data never carry over
     * between tests.
     */
    @TempDir
    protected Path gameDir;
    protected ExampleHost host;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void startHost() {
        // Autoflush is on, so everything printed during run is already in the buffer when it
        // returns.
        host = new ExampleHost(gameDir, new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    /** Runs the typed lines and returns what the host printed for them. */
    protected String run(String... lines) {
        // The buffer is cleared first, so only the output of these lines comes back.
        output.reset();
        for (String line : lines) {
            host.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** A player who founds a faction and claims the land around a beacon at (x, 64, z). */
    protected String foundAndClaim(String player, String faction, int x, int z) {
        // The 3200 diamonds cover 64 for the faction and 3136 for a 49-chunk claim, leaving none.
        // The final tp puts the player on the beacon.
        return run("join " + player, "give " + player + " diamond 3200",
                player + " /create faction " + faction, "give " + player + " faction_beacon",
                "place " + player + " faction_beacon " + x + " 64 " + z, "tp " + player + " " + x + " 64 " + z);
    }
}
