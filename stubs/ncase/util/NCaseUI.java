// Stand-in for ncase.util.NCaseUI of the Pukka-J DICOM toolkit (ncase.jar): the toolkit's property map
// (read by its query UI and services) and its registry of the service thread that owns each port.
package ncase.util;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class NCaseUI
{
    private static final Properties sProperties = new Properties();
    private static final Map<Integer, Thread> sServices = new HashMap<Integer, Thread>();
    private static final Set<Integer> sReserved = new HashSet<Integer>();

    public static void addProperty(String key, String value)
    {
        sProperties.setProperty(key, value);
    }

    public static String getProperty(String key, String defaultValue)
    {
        return sProperties.getProperty(key, defaultValue);
    }

    public static synchronized Thread getService(int port)
    {
        return sServices.get(port);
    }

    /** Claims a port for a service of this process; refused if it is claimed already. */
    public static synchronized void reserveService(int port) throws IOException
    {
        if (sReserved.contains(port) || sServices.containsKey(port))
        {
            throw new IOException("Port " + port + " is already reserved");
        }
        sReserved.add(port);
    }

    public static synchronized void addService(int port, Thread service)
    {
        sServices.put(port, service);
    }

    public static synchronized void removeService(int port)
    {
        sServices.remove(port);
        sReserved.remove(port);
    }
}
