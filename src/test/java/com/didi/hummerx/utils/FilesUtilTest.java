package com.didi.hummerx.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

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

    @Test
    public void aReadFileIsClosedAgain() throws Exception {
        File file = folder.newFile("b.txt");
        FilesUtil.writeString(file.getPath(), "b");
        assertEquals("b\n", FilesUtil.readFile(file.getPath()));

        // no descriptor of this process still points at the file
        long open;
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            open = fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath().toRealPath());
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
        assertEquals(0, open);
    }
}
