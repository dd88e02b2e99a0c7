package com.ralletra.execute;

import com.ralletra.exception.ExecutionException;
import com.ralletra.system.Convert;

import java.lang.reflect.Method;

/**
 * The class Internal handle re execution of methods as a generic way.
 */

public final
class Internal {

  /**
   * Execute an internal method
   * @param name   name of the class and the method ("class.method")
   * @param params parameter types of the method
   * @param args   arguments to pass
   * @return result of the method
   */

  public final static
  Object execute(String name, Class params[], Object args[])
  throws ExecutionException {
    // A null name returns null without an exception.
    if (name == null)
      return(null);

    if (params == null)
      params = new Class[0];

    if (args == null)
      args = new Object[0];

    Object  retData   = null;
    Class   impClass  = null;
    String  functName = null;
    String  className = null;

    // Splits at the last dot, so "a.b.C.run" gives class "a.b.C" and method "run".
    int pos = name.lastIndexOf('.');

    if (pos == -1) {
      throw new ExecutionException("Internal.execute: \"" + name + "\" not executable");
    }

    className = name.substring(0,pos);
    functName = name.substring(pos + 1);
        
    // Drops a trailing "(...)" or, if there is none, a trailing ";...". Both "run(x)" and "run;"
    // give "run".
    pos = functName.lastIndexOf('(');

    if (pos != -1) {
      functName = functName.substring(0,pos);
    } else {
      pos = functName.lastIndexOf(';');

      if (pos != -1) {
        functName = functName.substring(0,pos);
      }
    }
    
    // The method is looked up on the runtime class of the object returned here, and a null result
    // means not executable.
    retData = Convert.stringToObject(className);
  
    if (retData == null)
      throw new ExecutionException("Internal.execute: \"" + name + "\" not executable");

    try {
      impClass  = retData.getClass();
      // Finds only public methods whose parameter types match exactly.
      Method m  = impClass.getMethod(functName, params);
      retData = m.invoke(retData,args);
    } catch(Exception e) {
      throw new ExecutionException("Internal.execute: Unable to exceute command\n" + e);
    }

    return(retData);
  }

  /**
   * Execute an internal method
   * @param name name of the class and the method ("class.method")
   * @return result of the method
   */
  
  public final static
  Object execute(String name)
  throws ExecutionException {
    return(execute(name,null,null));
  }
}
