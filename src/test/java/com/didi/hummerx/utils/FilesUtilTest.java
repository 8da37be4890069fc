package com.didi.hummerx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** readFile gives a file's text line by line, and empty text for a file it can't open. */
public class FilesUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aMissingFileReadsAsEmptyText() throws Exception {
        File file = folder.newFile("a.txt");
        FilesUtil.writeString(file.getPath(), "a\r\nb");
        assertEquals("a\nb\n", FilesUtil.readFile(file.getPath()));
        assertEquals("", FilesUtil.readFile(new File(folder.getRoot(), "missing.txt").getPath()));
    }
}
