// Stand-in for VisiBroker's com.inprise.vbroker.CORBA.Any, the Any the generated helpers take a
// short cut with; done here through the standard Any streams.
package com.inprise.vbroker.CORBA;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public abstract class Any extends org.omg.CORBA.Any {
    public void extract_Streamable(Streamable holder) {
        holder._read(create_input_stream());
    }

    public void insert_enum(int value, TypeCode type) {
        OutputStream out = create_output_stream();
        out.write_long(value);
        read_value(out.create_input_stream(), type);
    }

    public int extract_enum(TypeCode type) {
        return create_input_stream().read_long();
    }
}
