/*
 * Unit tests that fix two FeedAnalyzer rules: how hashtags are cut from a caption, and how
 * topEntries picks the largest counts. Tags end at '#', '|', '^' or a space, a bare '#' gives
 * nothing, and null gives an empty list. topEntries returns counts in descending order, keeps tied
 * counts under their own keys, and returns one entry even when the limit is 0.
 */
package privateAPI.insights;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import privateAPI.models.output.FalconTagOutput;

public class FeedAnalyzerRulesTest {

    @Test
    public void hashtagsEndAtHashBarCaretOrSpace() {
        // "#sky|x" yields only sky, "#go^y" only go, and "beach" has no '#', so it is not a tag.
        assertEquals(Arrays.asList(new FalconTagOutput("sun"), new FalconTagOutput("sea"), new FalconTagOutput("sky"), new FalconTagOutput("go")),
                FeedAnalyzer.extractHashTags("#sun#sea beach #sky|x #go^y # #"));
        assertEquals(new ArrayList<>(), FeedAnalyzer.extractHashTags(null));
    }

    @Test
    public void topEntriesKeepsTheHighestCountsAndGivesTiesToDifferentKeys() {
        HashMap<FalconTagOutput, Integer> counts = new HashMap<>();
        counts.put(new FalconTagOutput("a"), 3);
        counts.put(new FalconTagOutput("b"), 3);
        counts.put(new FalconTagOutput("c"), 1);
        counts.put(new FalconTagOutput("d"), 5);

        LinkedHashMap<FalconTagOutput, Integer> top = FeedAnalyzer.topEntries(counts, 3);
        assertEquals(Arrays.asList(5, 3, 3), new ArrayList<>(top.values()));
        assertEquals(new FalconTagOutput("d"), top.keySet().iterator().next());
        assertEquals(false, top.containsKey(new FalconTagOutput("c")));
        // A limit of 0 still gives the top entry.
        assertEquals(1, FeedAnalyzer.topEntries(counts, 0).size());
    }
}
