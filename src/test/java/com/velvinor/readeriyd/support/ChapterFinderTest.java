package com.velvinor.readeriyd.support;

import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.pagination.ChapterEntry;
import com.velvinor.readeriyd.pagination.ChapterInfo2;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class ChapterFinderTest {

    // Chapters of 100, 200 and 300 bytes stored one after another.
    private final List chapters = Arrays.asList(new Chapter("a", "一", 100, 0),
            new Chapter("b", "二", 200, 0), new Chapter("c", "三", 300, 0));

    @Test
    public void chapterAnchorAndBookOffsetConvertBothWays() {
        // Chapter "c" starts at 100 + 200 = 300, so offset 50 in it is book offset 350; ids count
        // from 0.
        ChapterEntry entry = ChapterFinder.findChapter(50, "c", chapters);
        assertEquals(2, entry.id);
        assertEquals(350, entry.offset);
        ChapterInfo2 info = ChapterFinder.findChapter(350, 2, chapters);
        assertEquals("c", info.name);
        assertEquals(50, info.length);
        assertNull(ChapterFinder.findChapter(50, "z", chapters));
        // Id 3 is past the last chapter; an unknown name or a null list also gives null.
        assertNull(ChapterFinder.findChapter(50, 3, chapters));
        assertNull(ChapterFinder.findChapter(50, "a", null));
    }

    @Test
    public void fileNameIsTheLastPathPartWithoutExtensionCutAtTwenty() {
        assertEquals("story", ChapterFinder.getFileName("/sd/books/story.txt"));
        // A name longer than 20 characters keeps its first 20 and gains "...".
        assertEquals("abcdefghijklmnopqrst...", ChapterFinder.getFileName("/b/abcdefghijklmnopqrstuvwxyz.txt"));
        // Without a slash the whole string comes back, extension included.
        assertEquals("noslash.txt", ChapterFinder.getFileName("noslash.txt"));
    }
}
