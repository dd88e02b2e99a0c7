package com.ralletra.execute;

import com.ralletra.exception.ParameterException;

import java.lang.reflect.Method;

/**
 * This class apply functions of the reflection process.
 */

public final
class Reflection {
  
  /**
   * Get a method out of a object.
   * @param obj     object to check.
   * @param name    name of the method to get.
   * @return        the method / null
   */
  
  public
  static Method getMethod(Object obj, String name) {
    // Returns the first public method with this name, inherited ones included. With overloads,
    // which one is returned follows the order of getMethods.
    Method ret = null;
    
    if ((name == null) || (obj == null))
      return(null);

    Method methods[] = obj.getClass().getMethods();

    for(int i = 0;i < methods.length;i++){
      Method m = methods[i];
      
      if (m.getName().equals(name)) {
	ret = m;
	break;
      }
    }

    return(ret);
  }
  
  /**
   * Invoke a method out of a object.
   * @param obj        object to check
   * @param name       name of the method to get
   * @param params     parameter for the method.
   * @param args       argments to pass.
   * @return           the result
   */
  
  public
  static Object invoke(Object obj, String name, Class params[], Object args[])
  throws ParameterException {
    // Every failure gives null, including a missing method, a null obj, or an exception thrown by
    // the method. A null result cannot be told apart from a method that returns null or is void.
    Object  retData   = null;
    
    try {
      Class cls = obj.getClass();
      Method m  = cls.getMethod(name,params);
      retData = m.invoke(obj,args);
    } catch(Exception e) {
      retData = null;
    }
    
    return(retData);
  }
  
  /**
   * Invoke a method out of a object.
   * @param obj        object to check
   * @param name       name of the method to get.
   * @param params     parameter for the method.
   * @return           the result
   */
  
  public
  static Object invoke(Object obj, String name, Class params[])
  throws ParameterException {
    return(invoke(obj,name,params,null));
  }
  
  /**
   * Invoke a method out of a object.
   * @param obj        object to check
   * @param name       name of the method to get.
   * @return           the result
   */
  
  public
  static Object invoke(Object obj, String name)
  throws ParameterException {
    return(invoke(obj,name,null,null));
  }
  
  /**
   * Invoke a method out of a object.
   * @param obj        object to check
   * @param name       name of the method to get.
   * @param args       argments to pass.
   * @return           the result
   */
  
  public
  static Object invoke(Object obj, String name, Object args[])
  throws ParameterException {
    // Picks a method by name, by argument count and by isInstance on each argument. A null
    // argument never matches. If several methods fit, the last one in getMethods order wins. A
    // null args array fails on its length.
    Object ret = null;
    
    Method methods[] = obj.getClass().getMethods();
    Method mMethod = null;
    
    // Get right method
    
    for(int i = 0;i < methods.length;i++){
      Method m = methods[i];
      
      if (m.getName().equals(name)) {
        Class params[] = m.getParameterTypes();
	
        boolean ok         = true;
        int     paramCount = params.length;

        if (paramCount != args.length)
          ok = false;
        else {
          for(int j = 0;(j < paramCount) && ok;j++){
            // A primitive parameter takes its wrapper, so an Integer fits an int.
            Class mType = params[j].isPrimitive() ? java.lang.invoke.MethodType.methodType(params[j]).wrap().returnType() : params[j];
            if (!mType.isInstance(args[j]))
              ok = false;
          }
        }
        
        if (ok)
          mMethod = m;
      }
    }
    
    // Error in method not found
    
    if (mMethod == null) {
      // The message lists the runtime classes of the arguments, e.g. "Foo.bar(java.lang.String,
      // java.lang.Integer)".
      String parm = "(";
      
      for(int i = 0;i < args.length;i++){
        if (i != 0)
          parm += ", ";

        parm += (args[i] == null) ? "null" : args[i].getClass().getName();
      }
      
      parm += ")";
      throw new ParameterException(obj.getClass().getName() + "." + name + parm);
    }
    
    // Execute method
    
    try {
      ret = mMethod.invoke(obj,args);
    } catch(Exception e) {
      // Failures of the call itself are reported as ParameterException.
      throw new ParameterException("Unable to invoke method: " + e);
    }
    
    return(ret);
  }
}
