// Stand-in for the SAP system behind JCO.Client.execute: a plain in-process replacement, not SAP's.
// Each function is a data file on the classpath named after it (NAME.csv): a comment line, the name
// of its table, the table's field names, then its rows, comma-separated. The function's import
// parameters are its table's fields prefixed with I_.
package com.sap.mw.jco;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class SapSystem {

  /** The lines of the function's data file after its comment, or null where there is no such function. */
  private static List<String> read(String function) {
    InputStream in = SapSystem.class.getResourceAsStream("/" + function + ".csv");
    if (in == null) {
      return null;
    }
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      return reader.lines().skip(1).collect(Collectors.toList());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static IFunctionTemplate template(String function) {
    List<String> lines = read(function);
    return lines == null ? null : () -> new JCO.Function(function, lines.get(0), lines.get(1).split(","));
  }

  /** Fills the function's table with the rows whose fields equal every non-blank import value. */
  static void run(JCO.Function function) {
    List<String> lines = read(function.name);
    JCO.Table table = function.getTableParameterList().getTable(lines.get(0));
    Map<String, Object> imports = function.getImportParameterList().values;
    table.rows.clear();
    rows:
    for (String line : lines.subList(2, lines.size())) {
      String[] row = line.split(",", -1);
      for (int i = 0; i < table.fields.length; i++) {
        Object value = imports.get("I_" + table.fields[i]);
        if (value != null && !value.toString().trim().isEmpty() && !value.equals(row[i])) {
          continue rows;
        }
      }
      table.rows.add(row);
    }
  }
}
