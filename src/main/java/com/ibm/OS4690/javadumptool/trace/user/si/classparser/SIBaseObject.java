/*
 * Common base for heap-object parsers. It maps heap class names to parser class names, builds
 * parsers by reflection, and gives subclasses helpers that read words, bytes, Strings and raw
 * bytes from process memory. The class map and the time format are static and set when the class
 * loads, so all parsers share them. createObject builds a parser, and init must then supply the
 * process and heap block before any read helper runs, because every helper reads through process.
 * The helpers print and swallow failures and return fixed fallback values.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import com.ibm.OS4690.javadumptool.Memory;
import com.ibm.OS4690.javadumptool.ProcessInfo;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;

import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public abstract class SIBaseObject
{
  protected HeapInfoJava.HeapBlockInfo hbi;
  protected ProcessInfo process;
  protected Vector objects;
  protected int count;

  /**
   * Keys are class names in slash form as the heap reports them; values are fully qualified parser
   * class names.
   */
  protected static Hashtable classMap;
  /**
   * Shared by subclasses to print record times, in the LONG time style and the default time zone.
   */
  protected static DateFormat timeForm;

  static
  {
     setClassMapping();
     timeForm =  DateFormat.getTimeInstance(DateFormat.LONG);
     timeForm.setTimeZone (TimeZone.getDefault());
  }

  public void init (ProcessInfo process, HeapInfoJava.HeapBlockInfo hbi)
  {
    this.process = process;
    this.hbi = hbi;
  }

  public abstract String getListName ();
  public abstract String getFrameTitle ();
  public abstract StringBuffer getData ();

  //The setClassMapping methods add the supported log handler classes to the hashtable.
  private static void setClassMapping ()
  {
     setClassMapping (null);
  }

  /**
   * A supplied map is used as it is, and null starts a new table; either way the same three
   * entries are put into it, replacing any earlier values for those keys.
   */
  public static void setClassMapping (Hashtable map)
  {
     if (map == null)
          classMap = new Hashtable ();
     else
        classMap = map;

     String path = "com.ibm.OS4690.javadumptool.trace.user.si.classparser.";
     classMap.put ("com/ibm/retail/AEF/util/MemoryFileHandler",    path + "MemoryFileHandler");
     classMap.put ("com/ibm/retail/si/util/SIMemoryFileHandler4690",    path + "SIMemoryFileHandler4690");
     classMap.put ("com/ibm/OS4690/jiop/util/FixedBufferOutputStream",  path + "JIOPBuffer");
  }

  public static Hashtable getClassMapping ()
  {
    return classMap;
  }

  /**
   * Names come in the Hashtable's key enumeration order, which is unspecified.
   */
  public static String[] getSupportedObjects ()
  {
     String classNames[] = new String [classMap.size()];
     int i= 0;
     for (Enumeration e = classMap.keys() ; e.hasMoreElements() ;)
     {
         classNames[i++] = (String) e.nextElement();
     }
     return classNames;
  }

  /**
   * Looks up the parser class for a heap class name and calls its no-argument constructor. An
   * unknown key or a failed instantiation prints the problem and returns null.
   */
  public static SIBaseObject createObject (String key)
  {
    String className = (String) classMap.get (key);
    SIBaseObject object = null;
    try {
        // Instantiate an object based on the fully qualified class name
        Class objClass = Class.forName( className );
        object = (SIBaseObject) objClass.newInstance();
    }
    catch (Exception e )
    {
      System.out.println ("Could not instantiate " + key + "\n");
      e.printStackTrace();
    }
    return object;
  }


  // Reads the char array reference at offset 8 and the length at offset 16
  // of a String heap entry, keeping the low byte of each char.
  public String getString (long stringAddress)
  {
        boolean valid = false;

        long charArray = getLongAtOffset(stringAddress, 8);
        int length = (int) getLongAtOffset(stringAddress, 16);

        long start = charArray + 8;

        byte[] chars = null;
        byte[] temp = null;

        try {
            Memory mem = process.getMemory(start);

            chars = mem.readMemory (length * 2); // char is 2 bytes

            temp = new byte [length];
            for (int i = 0; i < length; i++)
            {
               temp [i] = chars [i*2];
               // valid turns true once any kept byte is positive. If none is positive, or if the
               // read failed, the literal text "null" is returned; for example, all-zero chars
               // give "null".
               if (temp[i] > 0)
                 valid = true;
            }
        }
        catch (Exception e)
        {e.printStackTrace();}

        if (valid)
           return new String (temp );

        return new String ("null");
  }

  public byte getByte (long address)
  {
    return getByteAtOffset(address, 0);
  }

  public byte getByteAtOffset (long address, int offset)
  {
    // 0xff is returned if the read fails.
    byte value = (byte)0xff;
    try {
        Memory mem = process.getMemory(address+offset);
        value = mem.read1Byte();
    }
    catch (Exception e)
    {e.printStackTrace();}

    return value;
  }

  public long getLong (long address)
  {
    return getLongAtOffset(address, 0);
  }

  public long getLongAtOffset (long address, int offset)
  {
    // -1 marks a failed read.
    long value = -1L;
    try {
        Memory mem = process.getMemory(address + offset);
        value = mem.readUInt32 ();
    }
    catch (Exception e)
    {e.printStackTrace();}

    return value;
  }

  public byte[] getMemoryAtOffset (long address, int offset, int length)
  {
    // Stays null if the read fails.
    byte[] data = null;
    try {
        Memory mem = process.getMemory(address + offset);
        data = mem.readMemory(length);
    }
    catch (Exception e)
    {e.printStackTrace();}

    return data;
  }
}
