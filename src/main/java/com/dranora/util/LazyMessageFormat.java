package com.dranora.util;

import java.text.MessageFormat;

/**
* Utility methods to make it easier to use MessageFormat.<p>
*
* In using MessageFormat, you are forced to create an array of objects to<br>
* use pass to MessageFormat.format().  This creates an anonymous array, and<br>
* assumes that the object passed in are the only arguments from which to<br>
* format the message.<p>
*
* If you're not going to reuse an object with several calls to<br>
* MessageFormat.format(), it's a waste to create temporary arrays and read<br>
* through the array picking off arguments that you already know because<br>
* you are writing the code.  You might as well use <p>
*<PRE>
*   String s = "My very long sentence with several " +
*               "placeholders. Isn't that " + OK + "?";
*</PRE>
* You know that the MessageFormat.format() call is going to be one fixed
* message, and that the arguments will be static text objects and
* references to the parameters, and that you won't be reformatting this
* text elsewhere.<p>
*
* Why not make the code speak for itself and write it just that way?<br>
* With these "Lazy" format() methods, you can write<p>
*<PRE>
*   String s = LazyMessageFormat.format( "My very long sentence with " +
*               "{0} placeholders.  Isn't that {1}?", times, ok );
*</PRE>
* The code is shorter and clearer.  The text message is still in one place,<br>
* so it's readable and can be internationalised.
*<p>
*   <b>Usage</b>
*<pre><code>
*       String s = "";
*       String times = "several";       // strings can be arguments
*       boolean ok = true;              // booleans too!
*
*       // We can get a string with a MessageFormat often done with
*       // geting Object[] and passing to MessageFormat.format()
*       // as  MessageFormat.format( "The {0} answer is {1}",
*                                    new Object[] {
*                                            new Integer(32), status
*                                    }
*                                  );
*       s = LazyMessageFormat.format( "The {0} answer is {1}:",
*                           times, ok);
*       System.out.println( s );
*</code></pre>
    @see    java.text.MessageFormat#format(java.lang.String, java.lang.Object[])
    *
*/
public abstract class LazyMessageFormat
{
    /**
    *   String formatting with one argument.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0) {
        // Each call builds a new argument array for MessageFormat.
        return MessageFormat.format(pattern, new Object[]{ arg0 });
    }
    

    /**
    *   String formatting with one long argument.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, long arg0) {
        // Primitives are boxed so that MessageFormat applies its number formatting to them.
        return MessageFormat.format(pattern, new Object[]{ new Long(arg0) });
    }


    /**
    *   String formatting with one double argument.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, double arg0) {
        return MessageFormat.format(pattern, new Object[]{ new Double(arg0) });
    }


    /**
    *   String formatting with one float argument.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, float arg0) {
        return MessageFormat.format(pattern, new Object[]{ new Float(arg0) });
    }
    

    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0, Object arg1) {
        // Two-argument forms; number arguments are boxed in the position they are given.
        return MessageFormat.format(pattern, new Object[]{arg0, arg1});
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0, long arg1) {
        return MessageFormat.format(pattern, new Object[] { arg0, new Long(arg1) });
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, long arg0, Object arg1) {
        return MessageFormat.format(pattern, new Object[] { new Long(arg0), arg1 });
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0, double arg1) {
        return MessageFormat.format(pattern, new Object[] { arg0, new Double(arg1) });
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, double arg0, Object arg1) {
        return MessageFormat.format(pattern, new Object[] { new Double(arg0), arg1 });
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0, float arg1) {
        return MessageFormat.format(pattern, new Object[] { arg0, new Float(arg1) });
    }


    /**
    *   String formatting with two arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, float arg0, Object arg1) {
        return MessageFormat.format(pattern, new Object[] { new Float(arg0), arg1 });
    }


    /**
    *   String formatting with three arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @param  arg2        A third argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0, Object arg1, Object arg2) {
        // Three Object arguments, filling {0}, {1} and {2}.
        return MessageFormat.format(pattern, new Object[]{arg0, arg1, arg2});
    }


    /**
    *   String formatting with four arguments.
    *   @param  pattern     A MessageFormat String, e.g. " The value is {0}:"
    *   @param  arg0        One argument.
    *   @param  arg1        Another argument.
    *   @param  arg2        A third argument.
    *   @param  arg3        A fourth argument.
    *   @return             The formatting result String.
    */
    public static String format(String pattern, Object arg0,
                                Object arg1, Object arg2, Object arg3) {
        // Four Object arguments, filling {0} to {3}.
        return MessageFormat.format(pattern, new Object[]{arg0, arg1, arg2, arg3});
    }
}
