/*
 * All the work happens in the constructor. It sorts the tracker's heap blocks into objectTable by
 * type name, then processTable fills objects with one initialized parser per block. size and
 * getObject give indexed access to the parsers afterwards.
 */
package com.ibm.OS4690.javadumptool.trace.user.si.classparser;

import com.ibm.OS4690.javadumptool.Helper;
import com.ibm.OS4690.javadumptool.java.HeapInfoJava;
import com.ibm.OS4690.javadumptool.java.JavaTypeInfo;
import com.ibm.OS4690.javadumptool.trace.user.si.SITrace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Groups the traced heap objects by class name and builds a parser object for each
public class SIObjectTable
{
  protected SITrace.HeapTracker heapTracker;
  protected int count;

  /**
   * Maps each type name to a Vector of the heap blocks that have that name.
   */
  protected Hashtable objectTable;
  /**
   * Holds one parser per heap block, grouped by type name in key enumeration order rather than in
   * tracker order.
   */
  protected SIBaseObject objects[];

  public SIObjectTable (SITrace.HeapTracker heapTracker)
  {
    this.heapTracker = heapTracker;
    Vector objects = heapTracker.getObjects();
    objectTable = new Hashtable();

    int objectCount = heapTracker.getObjects().size();
    if (objectCount > 0)
    {
        System.out.println ("SIObjectTable: Sort " + objectCount + " objects");
        for (int i = 0; i < objectCount; i++)
        {
          HeapInfoJava.HeapBlockInfo hbi = (HeapInfoJava.HeapBlockInfo) objects.get(i);
          JavaTypeInfo jti = hbi.typeInfo;
          String className = jti.getTypeName ();

          System.out.println ("  -> " + className + " @ " + Helper.toHexString ((int) hbi.address));
          Vector v = (Vector) objectTable.get (className);
          if (v == null)
          {
            v = new Vector ();
            objectTable.put(className, v);
          }
          v.add (hbi);
        }
    }
    else
        System.out.println ("SIObjectTable: No objects to parse.");

    processTable (objectCount);
    count = objectCount;
  }


  public int size () {return count;}
  public SIBaseObject getObject (int index)
  {
    return objects[index];
  }

  private void processTable (int count)
  {
    // Sized to the total block count; every slot is filled because each block sits in exactly one
    // Vector.
    objects = new SIBaseObject[count];

    Enumeration e = objectTable.keys();
    int index = 0;

    while (e.hasMoreElements())
    {
       String key = (String)e.nextElement();
       Vector v = (Vector)objectTable.get(key);
       for (int i = 0; i < v.size(); i++)
       {
         objects[index] = processObject (key, v.get(i));
         ++index;
       }
    }
    dumpTable();
  }

  /**
   * The type name is the class map key, so the parser class comes from the mapping in
   * SIBaseObject. init then reads the log header from the block.
   */
  private SIBaseObject processObject (String key, Object object)
  {
    System.out.println ("ObjectTable.processObject: " + key);
    SIBaseObject o = SIBaseObject.createObject(key);
    o.init (heapTracker.getProcessInfo(), (HeapInfoJava.HeapBlockInfo) object);
    return o;
  }

  /**
   * Prints each type name with its block count.
   */
  private void dumpTable ()
  {
    Enumeration e = objectTable.keys();
    System.out.println("Table Keys:");
    while (e.hasMoreElements())
    {
       String key = (String)e.nextElement();
       Vector v = (Vector)objectTable.get(key);
       System.out.println("[" + v.size() +"]" + key);
    }
  }
}
