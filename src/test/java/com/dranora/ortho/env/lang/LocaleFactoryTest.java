package com.dranora.ortho.env.lang;

import static org.junit.Assert.assertEquals;

import com.dranora.gui.fields.NumberParser;

import java.util.Locale;

import org.junit.Test;

public class LocaleFactoryTest
{
    /**
     * The application's locale set as DranoRa.setLocale sets it (-LANG de -COUNTRY DE); asking for the
     * UK English factory afterwards leaves numbers read in that locale.
     */
    @Test
    public void ukEnglishFactoryLeavesTheApplicationsNumberLocale() throws Exception
    {
        Locale jvmDefault = Locale.getDefault();
        try
        {
            LocaleFactory.getInstance().setLocale(Locale.GERMANY, true);
            assertEquals(new Locale("en", "GB"), LocaleFactory.getUKEnglishInstance().getLocale());
            assertEquals(1.5, NumberParser.parseDouble("1,5"), 0);
        }
        finally
        {
            Locale.setDefault(jvmDefault);
        }
    }
}
