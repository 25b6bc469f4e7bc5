// Stand-in for SAP JCo 2's JCO class: not SAP's code, only the members SapClient calls. Clients are
// lent from in-process pools and run functions in the stand-in SAP system (SapSystem).
package com.sap.mw.jco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JCO {

  /** Pools by key, each {maximum connections, clients lent}. */
  private static final Map<String, int[]> pools = new HashMap<>();

  /**
   * This stub ignores every connection argument and records only the maximum count, so no logon
   * takes place. Real JCo uses these values to reach the SAP system.
   */
  public static synchronized void addClientPool(String key, int maxConnections, String client, String user,
                                                String password, String language, String host, String sysNr) {
    pools.put(key, new int[] {maxConnections, 0});
  }

  /**
   * Both arguments are ignored here, whereas real JCo reads function metadata through the named
   * pool.
   */
  public static IRepository createRepository(String name, String poolKey) {
    return SapSystem::template;
  }

  public static synchronized Client getClient(String poolKey) {
    int[] pool = pools.get(poolKey);
    if (pool == null) {
      throw new IllegalStateException("No client pool " + poolKey);
    }
    if (pool[1] >= pool[0]) {
      throw new IllegalStateException("All " + pool[0] + " clients of pool " + poolKey + " are in use");
    }
    pool[1]++;
    return new Client(pool);
  }

  public static synchronized void releaseClient(Client client) {
    if (client != null) {
      client.pool[1]--;
    }
  }

  public static synchronized void removeClientPool(String key) {
    pools.remove(key);
  }

  public static class Client {
    private final int[] pool;

    Client(int[] pool) {
      this.pool = pool;
    }

    public void execute(Function function) {
      SapSystem.run(function);
    }
  }

  public static class Function {
    final String name;
    private final ParameterList imports = new ParameterList();
    private final ParameterList tables = new ParameterList();

    Function(String name, String table, String[] fields) {
      this.name = name;
      for (String field : fields) {
        imports.values.put("I_" + field, null);
      }
      tables.values.put(table, new Table(fields));
    }

    public ParameterList getImportParameterList() {
      return imports;
    }

    public ParameterList getTableParameterList() {
      return tables;
    }
  }

  public static class ParameterList {
    final Map<String, Object> values = new HashMap<>();

    public void setValue(String value, String name) {
      values.put(member(name), value);
    }

    public Table getTable(String name) {
      return (Table) values.get(member(name));
    }

    private String member(String name) {
      if (!values.containsKey(name)) {
        throw new IllegalArgumentException("Field " + name + " is not a member of the list");
      }
      return name;
    }
  }

  public static class Table {
    final String[] fields;
    final List<String[]> rows = new ArrayList<>();
    private int row;

    Table(String[] fields) {
      this.fields = fields;
    }

    public int getNumRows() {
      return rows.size();
    }

    public boolean nextRow() {
      if (row + 1 >= rows.size()) {
        return false;
      }
      row++;
      return true;
    }

    public FieldIterator fields() {
      return new FieldIterator(fields, rows.get(row));
    }
  }

  public static class FieldIterator {
    private final String[] names;
    private final String[] values;
    private int next;

    FieldIterator(String[] names, String[] values) {
      this.names = names;
      this.values = values;
    }

    public boolean hasMoreElements() {
      return next < names.length;
    }

    public Field nextField() {
      Field field = new Field(names[next], values[next]);
      next++;
      return field;
    }
  }

  public static class Field {
    private final String name;
    private final String value;

    Field(String name, String value) {
      this.name = name;
      this.value = value;
    }

    public String getName() {
      return name;
    }

    public Object getValue() {
      return value;
    }
  }
}
