// Stand-in for SAP JCo 2's IFunctionTemplate: not SAP's code, only the member SapClient calls.
package com.sap.mw.jco;

public interface IFunctionTemplate {

  /** A new function, its import parameters unset and its table empty. */
  JCO.Function getFunction();
}
