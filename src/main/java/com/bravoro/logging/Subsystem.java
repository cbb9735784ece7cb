/*
 * Defines a fixed set of named subsystem constants in type-safe enum style. The constructor is
 * private, so only the static instances below exist; each registers itself in a shared table keyed
 * by its name, and toString returns that name.
 */
package com.bravoro.logging;

import java.util.Hashtable;

public class Subsystem
{
    private Subsystem(String s)
    {
        m_name = s;
        // m_subsystems is declared before the constants, so static initialization creates the
        // table before any constructor puts into it; moving it below them would cause a
        // NullPointerException.
        m_subsystems.put(s, this);
    }

    public String toString()
    {
        return m_name;
    }

    private String m_name;
    private static Hashtable m_subsystems = new Hashtable();
    public static final Subsystem NETWORKADMINJSP = new Subsystem("NETWORKADMINJSP");
    public static final Subsystem PARTNERJSP = new Subsystem("PARTNERJSP");
    public static final Subsystem EJB = new Subsystem("EJB");
    public static final Subsystem SQL = new Subsystem("SQL");
    public static final Subsystem SUBSCRIBERJSP = new Subsystem("SUBSCRIBERJSP");
    public static final Subsystem ENTERPRISEJSP = new Subsystem("ENTERPRISEJSP");
    public static final Subsystem JSP = new Subsystem("JSP");
    public static final Subsystem LOG = new Subsystem("LOG");
    public static final Subsystem UTILITIES = new Subsystem("UTILITIES");
    public static final Subsystem CLASSES = new Subsystem("CLASSES");
}
