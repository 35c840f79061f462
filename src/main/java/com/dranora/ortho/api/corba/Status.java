/*
 * Status is an enum-style value with four shared instances, keyed by the int codes 0 to 3. The
 * codes are what travel over CORBA, and from_int maps a received code back to its shared instance.
 * Equality compares codes, so two Status objects with the same code are equal even when they are
 * not the same instance.
 */
package com.dranora.ortho.api.corba;

/**
 * Interface definition: Status.
 */
public final class Status implements org.omg.CORBA.portable.IDLEntity
{
        /**
         * The code for this value. It is only set by the constructor and is always one of the
         * _STATUS_ constants for the shared instances.
         */
        private        int __value;

        public static final int _STATUS_STARTING = 0;
        public static final Status STATUS_STARTING = new Status(_STATUS_STARTING);
        public static final int _STATUS_IDLE = 1;
        public static final Status STATUS_IDLE = new Status(_STATUS_IDLE);
        public static final int _STATUS_EDITING = 2;
        public static final Status STATUS_EDITING = new Status(_STATUS_EDITING);
        public static final int _STATUS_STOPPING = 3;
        public static final Status STATUS_STOPPING = new Status(_STATUS_STOPPING);

   
        public int value()
        {
            return __value;
        }
        
        public static Status from_int(int value)
        {
                // For example, from_int(2) returns the shared STATUS_EDITING, while from_int(4) or
                // from_int(-1) throws BAD_PARAM.
                switch (value)
                {
                case _STATUS_STARTING:
                    return STATUS_STARTING;
                case _STATUS_IDLE:
                    return STATUS_IDLE;
                case _STATUS_EDITING:
                    return STATUS_EDITING;
                case _STATUS_STOPPING:
                    return STATUS_STOPPING;
                default:
                    throw new org.omg.CORBA.BAD_PARAM();
                }
        }
    
        public String toString()
        {
                // A value outside 0 to 3 can only come from a subclass, because the constructor is
                // protected; such a value throws BAD_PARAM here rather than giving a name.
                switch (__value)
                {
                case _STATUS_STARTING:
                    return "STATUS_STARTING";
                case _STATUS_IDLE:
                    return "STATUS_IDLE";
                case _STATUS_EDITING:
                    return "STATUS_EDITING";
                case _STATUS_STOPPING:
                    return "STATUS_STOPPING";
                default:
                    throw new org.omg.CORBA.BAD_PARAM();
                }
        }
        
        /**
         * The constructor is protected, so outside code gets instances through the constants or
         * from_int.
         */
        protected Status(int value)
        {
                __value = value;
        }
        
        public boolean equals(Object obj)
        {
                if (this == obj)
                        return true;
                if (obj == null)
                        return false;
                if (!(obj instanceof Status))
                        return false;
                // Equality uses the code alone, so an instance made by a subclass with code 1
                // equals STATUS_IDLE.
                return __value == ((Status) obj).__value;
        }
}
