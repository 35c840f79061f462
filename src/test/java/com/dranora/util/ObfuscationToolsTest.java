package com.dranora.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObfuscationToolsTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private File mDir;

    @Before
    public void setUp() {
        mDir = mTmp.getRoot();
    }

    private void write(String path, String text) throws Exception {
        File f = new File(mDir, path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }

    private String path(String name) {
        return new File(mDir, name).getPath() + File.separator;
    }

    /** Runs the tool's main in mDir; its output, once it has ended with 0. */
    private String run(Class<?> tool, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), tool.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(mDir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void obfuscationToolWritesTheTemplateImportsAsEntryPoints() throws Exception {
        write("src/com/dranora/ortho/manufacturer/acme/Acme.java",
            "package com.dranora.ortho.manufacturer.acme;\nimport com.dranora.ortho.Used;\npublic class Acme { }\n");
        write("cls/com/dranora/ortho/Used.class", "");
        write("obf/DashoPro.dox", "<config>\n    <entrypoints>\n    </entrypoints>\n</config>\n");
        write("obf/DashoPro_Excludes.txt", "com.dranora.ortho.*\n");
        // as started: absolute folders, and a classes folder relative to the working folder
        assertEquals("", run(ObfuscationTool.class, "-o", path("obf"), "-c", "cls", "-s", path("src")).trim());
        String dox = new String(Files.readAllBytes(new File(mDir, "obf/DashoPro.dox").toPath()));
        assertTrue(dox, dox.contains("<unconditional name=\"com.dranora.ortho.Used\"/>"));
        assertTrue(dox, dox.contains("<classes name=\"com.dranora.ortho.Used\"/>"));

        // an import of a template that the exclusions do not cover fails the run
        write("obf/DashoPro_Excludes.txt", "com.dranora.other.*\n");
        assertFalse(new ObfuscationTool(path("obf"), path("cls"), path("src")).createFile());
    }

    @Test
    public void unobfuscationToolListsTheNamesOfTheLog() throws Exception {
        write("obf/DashoPro.log", "# header\ncom.dranora.ortho.Used (a)\ncom.dranora.util.Crypt (b)\n\nother (z)\n");
        String text = run(UnobfuscationTool.class, "-o", path("obf"));
        assertTrue(text, text.contains("a: com.dranora.ortho.Used"));
        assertTrue(text, text.contains("b: com.dranora.util.Crypt"));
        assertFalse(text, text.contains("z:"));
    }
}
