// Stand-in for SAP JCo 2's IRepository: not SAP's code, only the member SapClient calls.
package com.sap.mw.jco;

public interface IRepository {

  /** The template of a function the SAP system holds, or null where it holds none of that name. */
  IFunctionTemplate getFunctionTemplate(String name);
}
