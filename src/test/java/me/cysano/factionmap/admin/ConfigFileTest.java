/*
 * Checks the JSON config file's life cycle: the first start writes defaults, an edited value takes
 * effect after an admin reload, and unparsable content falls back to the defaults and writes them
 * back to the file.
 */
package me.cysano.factionmap.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import me.cysano.factionmap.HostTest;
import me.cysano.factionmap.manager.EconomyUtil;

import org.junit.jupiter.api.Test;

class ConfigFileTest extends HostTest {

    @Test
    void writesDefaultsUsesAnEditedValueAndFallsBackToDefaultsWhenBroken() throws Exception {
        Path file = gameDir.resolve("config/factionmap.json");
        String written = Files.readString(file);
        assertTrue(written.contains("\"factionCreationCostDiamonds\": 64"), written);
        assertTrue(written.contains("\"claimRadiusChunks\": 3"), written);

        Files.writeString(file, written.replace("\"factionCreationCostDiamonds\": 64", "\"factionCreationCostDiamonds\": 10"));
        String out = run("join op1 op", "join alice", "give alice diamond 64", "op1 /faction admin reload",
                "alice /create faction Red");
        assertTrue(out.contains("[alice] Faction 'Red' created for 10 diamonds."), out);
        // alice had 64 diamonds and paid the edited cost of 10, leaving 54.
        assertEquals(54, EconomyUtil.countDiamonds(host.player("alice")));

        Files.writeString(file, "{ not json");
        out = run("op1 /faction admin reload", "join bob", "give bob diamond 20", "bob /create faction Blue");
        // After the broken file is reloaded, bob is charged the default cost of 64 again, and the
        // file once more holds that value.
        assertTrue(out.contains("[bob] Creating a faction costs 64 diamonds. You have 20."), out);
        assertTrue(Files.readString(file).contains("\"factionCreationCostDiamonds\": 64"));
    }
}
