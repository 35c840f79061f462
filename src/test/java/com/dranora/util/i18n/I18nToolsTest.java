package com.dranora.util.i18n;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class I18nToolsTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private File mDir;

    @Before
    public void setUp() {
        mDir = mTmp.getRoot();
    }

    private File write(String path, String text) throws Exception {
        File f = new File(mDir, path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    @Test
    public void checkerCountsUntaggedStringsOnly() throws Exception {
        write("A.java", "class A {\n  String a = \"fixed text\";\n  String b = \"ok\"; // NOI18N\n"
            + "  /* \"in a comment\" */\n  String c = \"key\"; // I18NKEY c\n}\n");
        write("sub/B.java", "class B { String d = \"also fixed\"; }\n");
        assertEquals(2, new I18NChecker().checkI18N(mDir));
        assertEquals(-1, new I18NChecker().checkI18N(new File(mDir, "missing")));
    }

    @Test
    public void estimatorCountsStringsAndWords() throws Exception {
        write("A.java", "class A {\n  String a = \"three little words\";\n  String b = \"two words\";\n"
            + "  // \"ignored comment\"\n  void p() { System.out.println(\"ignored too\"); }\n}\n");
        I18nEstimator estimator = new I18nEstimator();
        assertEquals(5, estimator.countWordsInFileObject(mDir));
        assertEquals(2, estimator.getStringCount());
    }

    @Test
    public void generateTestResourcesWrapsEveryValue() throws Exception {
        write("D:/DEV/OV/src/com/foo/MyBundle.properties", "greeting=Hello\n");
        write("D:/DEV/OV/src/com/foo/Other.properties", "x=y\n");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "com.dranora.util.i18n.gentestres.GenerateTestResourcesCLI")
            .directory(mDir).inheritIO().start();
        assertEquals(0, p.waitFor());
        File out = new File(mDir, "D:/DEV/OV/test/com/foo/MyBundle_TEST.properties");
        assertTrue(out.isFile());
        Properties props = new Properties();
        props.load(new FileInputStream(out));
        assertEquals("\u00ABHello\u00BB", props.getProperty("greeting"));
        assertFalse(new File(mDir, "D:/DEV/OV/test/com/foo/Other_TEST.properties").exists());
    }
}
