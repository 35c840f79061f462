package com.dranora.ortho.env.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Every bundle the code names loads, and holds every key the code reads. bundle_keys.txt lists
 * them, one bundle a line: name (less "com.dranora."), tab, keys; "key/n" is formatted with n
 * arguments. Image bundle values must name an image that exists.
 */
public class BundleKeysTest
{
    @Test
    public void everyBundleHoldsTheKeysTheCodeReads() throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            getClass().getResourceAsStream("bundle_keys.txt"), StandardCharsets.UTF_8));
        List<String> faults = new ArrayList<String>();
        int bundles = 0;
        for (String line; (line = in.readLine()) != null; bundles++)
        {
            String[] fields = line.split("\t", -1);
            String name = "com.dranora." + fields[0];
            ResourceBundle bundle = ResourceBundle.getBundle(name, Locale.UK);
            for (String entry : fields[1].isEmpty() ? new String[0] : fields[1].split(" "))
            {
                String[] key = entry.split("/");
                if (!bundle.containsKey(key[0]))
                {
                    faults.add(name + ": no " + key[0]);
                    continue;
                }
                String value = bundle.getString(key[0]);
                if (name.endsWith("ResImages"))
                {
                    String path = value.startsWith("/") ? value : "/com/dranora/resources/" + value;
                    if (value.matches(".*\\.(png|gif|jpg)") && getClass().getResource(path) == null)
                        faults.add(name + ": no image " + path);
                }
                else if (key.length > 1)
                {
                    int args = Integer.parseInt(key[1]);
                    String text = new MessageFormat(value.replaceAll("'", "''")).format(new Object[] {"a", "b", "c", "d"});
                    if (!value.contains("{" + (args - 1) + "}") || text.contains("{"))
                        faults.add(name + ": " + key[0] + " does not take " + args + " arguments");
                }
            }
        }
        in.close();
        assertEquals(74, bundles);
        assertTrue(faults.toString(), faults.isEmpty());
    }
}
