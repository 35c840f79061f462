/*
 * Base class for the string-typed values. getStrings fetches every stored value of a tag from the
 * data set, and makeStrings splits each value on backslash into separate elements, all gathered in
 * order into one collection. getStrings calls makeStrings with trim false, so subclasses trim or
 * convert the elements themselves. A missing attribute or value gives null, and other toolkit
 * exceptions become IllegalStateException.
 */
package com.dranora.examstorage.dicom.mcw.value;

import com.merge.mcw.MCattributeNotFoundException;
import com.merge.mcw.MCdataSet;
import com.merge.mcw.MCexception;
import com.merge.mcw.MCnoSuchValueException;
import com.merge.mcw.MCtag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractStringValue extends Value {
    /**
     * Searches for each backslash from startPos and adds the text before it, then adds the rest
     * after the last separator. So 'A\B\' gives 'A', 'B' and a trailing empty string, and text
     * with no backslash gives a one-element list. The trim flag only decides whether each piece is
     * trimmed.
     */
    protected Collection
    makeStrings( String raw, boolean trim ) {
        ArrayList
            strings = new ArrayList();

        if( trim ) {
            for( int
                     startPos = 0, sepPos; ; ) {
                sepPos = raw.indexOf( '\\', startPos );

                if( sepPos < 0 ) {
                    strings.add( raw.substring( startPos ).trim() );
                    break;
                }

                strings.add( raw.substring( startPos, sepPos ).trim() );
                startPos = sepPos + 1;
            }
        } else {
            for( int
                     startPos = 0, sepPos; ; ) {
                sepPos = raw.indexOf( '\\', startPos );

                if( sepPos < 0 ) {
                    strings.add( raw.substring( startPos ) );
                    break;
                }

                strings.add( raw.substring( startPos, sepPos ) );
                startPos = sepPos + 1;
            }
        }

        return( strings );
    }

    protected Collection
    getStrings( MCdataSet ds, MCtag tag ) {
        Collection
            strings = null;
        try {
            int
                totalNumberOfValues = ds.getNumberOfValues( tag );

            String
                rawEntry = (String)ds.getFirstValue( tag, (short)204 );
            if( rawEntry != null ) {
                strings = makeStrings( rawEntry, false );
                // Each further value is fetched with getNextValue after getFirstValue, and its
                // pieces are appended, so two values 'A\B' and 'C' give A, B, C. The counter is
                // raised before each fetch, so a count of three makes two fetches.
                if( totalNumberOfValues > 1 ) {
                    for( int currentValueNumber = 1;
                         currentValueNumber != totalNumberOfValues;
                         ) {
                        currentValueNumber++;
                        rawEntry =
                            (String)ds.getNextValue( tag, (short)204 );
                        if( rawEntry != null ) {
                            Collection
                                moreStrings = makeStrings( rawEntry, false );
                            Iterator
                                iterator = moreStrings.iterator();

                            while( iterator.hasNext() ) {
                                strings.add( (String)iterator.next() );
                            }
                        }
                    }
                }
            }
        } catch( MCattributeNotFoundException ex ) {
        } catch( MCnoSuchValueException ex ) {
        } catch( MCexception ex ) {
            throw new IllegalStateException(
                getID() + "Value for tag(" +
                tag.toString() + ") caused Merge exception:\n" + ex );
        }
        return( strings );
    }
}
