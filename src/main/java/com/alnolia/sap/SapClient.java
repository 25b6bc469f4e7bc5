package com.alnolia.sap;

import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;

import java.util.HashMap;

public class SapClient {

  private int connNumber = 10;
  private String sapClient = "R3";
  private String username = "rfc";
  private String password = "CHANGE_ME";
  private String language = "ZH";
  private String host = "sap-prod.example";
  private String sid = "R3";
  private String sn = "00";

  private IRepository repository = null;

/**
 * call the sap bapi to get the result
 *
 * @param function_name bapi name
 * @param tableName the table that the function return.
 * @param params IMPORT parameters of the function
 * @return JCO.Table the table that the sap return. May be null.
 * @throws Exception function name or table name is invalid, function is not in sap, or execution fails
 */

public JCO.Table execute(String function_name, String tableName,
                            HashMap params) throws
    Exception {

    if (function_name==null || function_name.trim().length() < 1)
    {
      throw new java.lang.Exception("invalid function name");
    }

    if (tableName==null || tableName.trim().length() < 1)
    {
      throw new java.lang.Exception("invalid table name");
    }

       JCO.Function function = null;
       JCO.Client conn = null;
        try {
             IFunctionTemplate template = repository.getFunctionTemplate(function_name);
             if (template == null) {
                throw new Exception("Function: "+function_name+" was not found in the sap system.");
             }
             function = template.getFunction();

              // A client is borrowed from the pool registered under sid, so the pool added in the
              // constructor must still exist; after cleanUp this call has no pool to draw on.
              conn = JCO.getClient(this.sid);

             // copy the map entries into the import parameters (value, name)
             if (params != null && params.size() > 0) {
                JCO.ParameterList pl = function.getImportParameterList();
                // Every key is cast to String, and below every value too; a map holding other
                // types throws ClassCastException before the function runs.
                String[] p_names = (String[]) params.keySet().toArray(new String[0]);
                for (int i = 0; i < p_names.length; i++) {
                    // setValue takes the value first and the parameter name second, the reverse of
                    // the map's key-value order.
                    pl.setValue( (String) params.get(p_names[i]), p_names[i]);
                }
             }

            conn.execute(function);
            JCO.Table table = function.getTableParameterList().getTable(tableName);
            // Only a result table holding at least one row is returned; an empty table yields
            // null, so callers must check for null rather than zero rows.
            if (table.getNumRows() > 0) {
               return table;
            } else {
               System.out.println("There is no result returned.");
            }

            return null;

         } catch (Exception e) {
            throw e;
         } finally {
           // The pooled client is handed back to the pool on every path, including when the
           // template lookup fails before a client is taken and conn is still null.
           JCO.releaseClient(conn);
         }
}

public int getConnNumber() {
  return connNumber;
}

public void setConnNumber(int connNumber) {
  this.connNumber = connNumber;
}

public String getHost() {
  return host;
}

public void setHost(String host) {
  this.host = host;
}

public String getLanguage() {
  return language;
}

public void setLanguage(String language) {
  this.language = language;
}

public String getPassword() {
  return password;
}

public void setPassword(String password) {
  this.password = password;
}

public String getSapClient() {
  return sapClient;
}

public void setSapClient(String sapClient) {
  this.sapClient = sapClient;
}

public String getSid() {
  return sid;
}

public void setSid(String sid) {
  this.sid = sid;
}

public String getSn() {
  return sn;
}

public void setSn(String sn) {
  this.sn = sn;
}

public String getUsername() {
  return username;
}

public void setUsername(String username) {
  this.username = username;
}

public void cleanUp()
{
  // Removes the pool named by sid; execute cannot borrow a client from it afterwards.
  JCO.removeClientPool(sid);
}

  /**
   * general parameters for a sap system
   *
   * @param sid
   * @param nConnections the connect number
   * @param sClient sap client number,e.g. 800, 200
   * @param sUser sap username
   * @param sUserPass sap password
   * @param sLanguage sap logon language
   * @param sSysNo  sap sys number, eg. 00
   * @param sHostName sap system host name
   * @throws Exception null or zero length string
   */
  public SapClient(String sid,
                   int nConnections,
                   String sClient,
                   String sUser,
                   String sUserPass,
                   String sLanguage,
                   String sHostName,
                   String sSysNo            ) throws Exception {
      // Client, user, password and host are mandatory; a null or blank value aborts construction
      // before any pool is registered.
      if (sClient == null || sClient.trim().length() < 1) {
         throw new java.lang.Exception("SapClient Error: invalid sapClient");
      } else {
         sapClient = sClient;
      }

      if (sUser== null || sUser.trim().length() < 1) {
         throw new java.lang.Exception("SapClient Error: invalid username");
      } else {
         username = sUser;
      }

      if (sUserPass == null || sUserPass.trim().length() < 1) {
         throw new java.lang.Exception("SapClient Error: invalid password");
      } else {
         password = sUserPass;
      }

      if (sHostName == null || sHostName.trim().length()< 1 ) {
         throw new java.lang.Exception("SapClient Error: invalid host");
      } else {
         host = sHostName;
      }

      // sid, language, system number and connection count are optional; an empty or non-positive
      // value keeps the field default, e.g. nConnections 0 leaves a pool of 10.
      if (sid != null && sid.trim().length()>0) {
        this.sid = sid;
      }

      if (sLanguage != null && sLanguage.trim().length()>0) {
        language = sLanguage;
      }

      if (sSysNo != null && sSysNo.trim().length()>0) {
        this.sn = sSysNo;
      }

      if (nConnections > 0) {
        this.connNumber = nConnections;
      }

      // The pool is registered under this.sid with the final field values, so the optional
      // arguments must be settled above before this call.
      JCO.addClientPool(this.sid, this.connNumber, this.sapClient, this.username, this.password, this.language, this.host, this.sn);

      // The repository reads function templates through the pool just added, so it has to be
      // created after addClientPool.
      repository = JCO.createRepository("MYRepository", this.sid);
  }

  public static void main(String[] args) throws Exception
    {
        SapClient client;

client = new SapClient("R3", 10,"200","rfc", "CHANGE_ME", "ZH", "sap-qa.example", "00");

 HashMap params = new HashMap();
 params.put("I_PERNR", "");

  JCO.Table table = client.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", params);

           // The pool is removed before the rows are read; the table was already returned by
           // execute, so iterating it afterwards needs no connection.
           client.cleanUp();

           if (table !=null && table.getNumRows() > 0) {
             // do-while prints the current row first, then advances with nextRow until it returns
             // false.
             do {
                JCO.FieldIterator itFields = table.fields();
                while (itFields.hasMoreElements()) {
                   JCO.Field field = itFields.nextField();
                   System.out.println(field.getName() + ": " + field.getValue());
                }
             } while (table.nextRow());
           }

 }

}
