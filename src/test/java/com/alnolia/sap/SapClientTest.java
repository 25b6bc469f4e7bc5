package com.alnolia.sap;

import com.sap.mw.jco.JCO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class SapClientTest {

  private SapClient client;

  @After
  public void cleanUp() {
    // Tests that only expect refusals never assign the field, so it can still be null here.
    if (client != null) {
      client.cleanUp();
    }
  }

  private static SapClient open() throws Exception {
    return new SapClient("R3", 2, "200", "rfc", "pw", "EN", "sap-qa.example", "00");
  }

  private static HashMap pernr(String value) {
    HashMap params = new HashMap();
    params.put("I_PERNR", value);
    return params;
  }

  private static void assertRefused(String message, ThrowingRunnable call) {
    assertEquals(message, assertThrows(Exception.class, call).getMessage());
  }

  @Test
  public void mainPrintsEveryFieldOfEveryRow() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    // Output goes to a buffer so it can be compared. The finally block restores the real stream
    // even if main throws, so later tests still print normally.
    System.setOut(new PrintStream(out, true));
    try {
      SapClient.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    // The trailing empty string makes the expected text end with a line separator. Each field is
    // printed on its own line as "NAME: value".
    assertEquals(String.join(System.lineSeparator(),
        "PERNR: 00001001", "ENAME: Anna Berger", "ORGEH: Finance",
        "PERNR: 00001002", "ENAME: Ben Okafor", "ORGEH: Sales",
        "PERNR: 00001003", "ENAME: Chen Li", "ORGEH: Human Resources", ""), out.toString());
  }

  @Test
  public void constructorRefusesBlankMandatoryValues() {
    // A whitespace-only value, null and the empty string are each refused. The exact message names
    // the field, and assertRefused compares it word for word.
    assertRefused("SapClient Error: invalid sapClient", () -> new SapClient("R3", 1, " ", "rfc", "pw", "EN", "h", "00"));
    assertRefused("SapClient Error: invalid username", () -> new SapClient("R3", 1, "200", null, "pw", "EN", "h", "00"));
    assertRefused("SapClient Error: invalid password", () -> new SapClient("R3", 1, "200", "rfc", "", "EN", "h", "00"));
    assertRefused("SapClient Error: invalid host", () -> new SapClient("R3", 1, "200", "rfc", "pw", "EN", " ", "00"));
  }

  @Test
  public void constructorKeepsDefaultsAndOpensPoolUnderR3() throws Exception {
    // Defaults expected here: a blank sid gives R3, an empty language gives ZH, a null sn gives
    // 00, and 0 gives 10. A null parameter map on execute returns all three rows unfiltered.
    client = new SapClient(" ", 0, "200", "rfc", "pw", "", "sap-qa.example", null);
    assertEquals("R3", client.getSid());
    assertEquals("ZH", client.getLanguage());
    assertEquals("00", client.getSn());
    assertEquals(10, client.getConnNumber());
    assertEquals(3, client.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", null).getNumRows());
  }

  @Test
  public void executeReturnsTheMatchingRowsOrNull() throws Exception {
    client = open();
    JCO.Table table = client.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", pernr("00001002"));
    assertEquals(1, table.getNumRows());
    assertEquals("00001002", table.fields().nextField().getValue());
    // A filter that matches no row gives null rather than an empty table.
    assertNull(client.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", pernr("99999999")));
  }

  @Test
  public void executeRefusesBadNamesAndUnknownFunctions() throws Exception {
    client = open();
    assertRefused("invalid function name", () -> client.execute(" ", "ZHRSPERSON_INFO", null));
    assertRefused("invalid table name", () -> client.execute("Z_HRS_GET_PERSON", null, null));
    // The repository has no template for Z_NONE, and SapClient reports this with the function's
    // name in the message.
    assertRefused("Function: Z_NONE was not found in the sap system.", () -> client.execute("Z_NONE", "T", null));
  }

  @Test
  public void executeAfterCleanUpHasNoPool() throws Exception {
    // A local variable is used instead of the field, because this test calls cleanUp itself and
    // the @After hook must not call it a second time.
    SapClient closed = open();
    assertNotNull(closed.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", null));
    closed.cleanUp();
    assertThrows(Exception.class, () -> closed.execute("Z_HRS_GET_PERSON", "ZHRSPERSON_INFO", null));
  }
}
