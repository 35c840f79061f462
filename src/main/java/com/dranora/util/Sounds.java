/*
 * Loads audio from a URL into an opened Clip and plays a clip to its end while blocking the
 * calling thread. On any failure, loadSound prints the stack trace and returns null, so its result
 * must be checked before it is passed to playSound. The Clip class object is looked up by name on
 * first use and kept in a static field for later loads.
 */
package com.dranora.util;

import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

public final class Sounds
{
    /**
     * log10(1.0) * 20 is 0 dB, so the master gain is set to leave the level unchanged.
     */
    private static final float DEFAULT_dB =
        (float)(Math.log(1.0d) / Math.log(10.0d) * 20.0f);

    public static Clip loadSound(URL src)
    {
        try
        {
            AudioInputStream stream = AudioSystem.getAudioInputStream(src);
            AudioFormat format = stream.getFormat();
            // The requested buffer is the frame count times the frame size in bytes; for example,
            // 44100 frames of 4 bytes each give 176400 bytes.
            javax.sound.sampled.DataLine.Info info =
                new javax.sound.sampled.DataLine.Info(clipClass == null
                    ? (clipClass = classForName("javax.sound.sampled.Clip")) : clipClass,
                    stream.getFormat(), (int)stream.getFrameLength() * format.getFrameSize());
            Clip clip = (Clip)AudioSystem.getLine(info);
            clip.open(stream);
            return clip;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public static void playSound(Clip clip)
    {
        try
        {
            // A clip without a master gain control still plays; the exception is printed and the
            // volume step is skipped.
            FloatControl gainControl =
                (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
            gainControl.setValue(DEFAULT_dB);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        clip.start();
        // Polls every 100 ms until the clip is no longer active, so this method returns only when
        // playback ends; any exception thrown during the sleep is ignored.
        while (clip.isActive())
            try
            {
                Thread.currentThread();
                Thread.sleep(100L);
            }
            catch (Exception ex)
            {
            }
        clip.stop();
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A missing class is rethrown as an error that carries the ClassNotFoundException as
            // its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    static Class clipClass;
}
